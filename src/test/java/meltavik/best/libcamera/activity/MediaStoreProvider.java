/*
 * Stands in for the media store's image table as a ContentProvider under the authority "media".
 * insert assigns rising ids and maps each one to a backing file, placed by the row's relative path
 * and display name when given. add writes a plain-colour PNG into that file. query lists rows
 * newest first and can filter by one id in the Uri or by one "column=?" match. openFile and delete
 * use the same id-to-file map.
 */
package meltavik.best.libcamera.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The media store's images: one file per row (_id, _data and the values inserted; a relative path
 * and display name place the file in shared storage), newest (highest id) first.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Insertion order equals id order, because ids only ever grow; query relies on this to walk
     * newest first. It is public so tests can reach the backing files.
     */
    public final Map<Long, File> files = new LinkedHashMap<>();
    /**
     * The ContentValues given to insert, by id, read by value for columns other than _id and
     * _data.
     */
    private final Map<Long, ContentValues> values = new HashMap<>();
    /**
     * Starts at 1 and is never reused, even after a delete.
     */
    private long nextId = 1;

    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Adds a photo of one colour. */
    public Uri add(int color) throws IOException {
        return add(color, null);
    }

    /** Adds a photo of one colour to a folder (bucket). */
    public Uri add(int color, String folder) throws IOException {
        ContentValues row = new ContentValues();
        // folder may be null, which stores a null bucket name.
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        Uri uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Writes into the file insert chose for this id. The name ends in .jpg, but the content is
        // a 120x90 PNG.
        try (FileOutputStream out = new FileOutputStream(files.get(ContentUris.parseId(uri)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    private static long id(Uri uri) {
        // Yields -1 for a collection Uri whose last segment is not a number, meaning "all rows".
        return uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : -1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues row) {
        long id = nextId++;
        // A null row, or one without RELATIVE_PATH, sends the file into the app's private media
        // folder.
        String dir = row == null ? null : row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        // Example: id 3 with no relative path becomes files/media/3.jpg. With a relative path, the
        // file is external storage/relative path/display name.
        File file = dir == null ? new File(RuntimeEnvironment.getApplication().getFilesDir(), "media/" + id + ".jpg")
                : new File(Environment.getExternalStorageDirectory(), dir + "/" + row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // Creates the parent folder so add and openFile can write the file directly.
        file.getParentFile().mkdirs();
        files.put(id, file);
        values.put(id, row == null ? new ContentValues() : row);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(files.get(id(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Without a projection, rows carry _id, _data and the bucket name.
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<Long> ids = new ArrayList<>(files.keySet());
        // Walks the ids backwards so the highest id, the newest row, comes first.
        for (int i = ids.size() - 1; i >= 0; i--) {
            long id = ids.get(i);
            // a selection is one "column=?"
            if ((id(uri) == -1 || id(uri) == id) && (args == null || args[0].equals(String.valueOf(value(id, selection.split("=")[0].trim()))))) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < row.length; c++) {
                    row[c] = value(id, columns[c]);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    private Object value(long id, String column) {
        // _data is the backing file's path and _id the boxed id. Any other column comes from the
        // inserted row; a column never put yields null.
        return column.equals(MediaStore.MediaColumns.DATA) ? files.get(id).getPath()
                : column.equals(MediaStore.MediaColumns._ID) ? (Object) id : values.get(id).get(column);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Only the file map loses the id; the stored values stay. The method returns 1 only when a
        // file was mapped and its deletion succeeded.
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
        // Changes nothing and reports no rows updated.
        return 0;
    }
}
