package meltavik.best.libcamera.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The media store's images: one file per row (_id, _data), newest (highest id) first. */
public class MediaStoreProvider extends ContentProvider {
    public final Map<Long, File> files = new LinkedHashMap<>();
    private long nextId = 1;

    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Adds a photo of one colour. */
    public Uri add(int color) throws IOException {
        Uri uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(files.get(ContentUris.parseId(uri)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    private static long id(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : -1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media/" + id + ".jpg");
        file.getParentFile().mkdirs();
        files.put(id, file);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(files.get(id(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<Long> ids = new ArrayList<>(files.keySet());
        for (int i = ids.size() - 1; i >= 0; i--) {
            String path = files.get(ids.get(i)).getPath();
            if ((id(uri) == -1 || id(uri) == ids.get(i)) && (args == null || args[0].equals(path))) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < row.length; c++) {
                    row[c] = projection[c].equals(MediaStore.MediaColumns.DATA) ? path : ids.get(i);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        File file = files.remove(id(uri));
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
