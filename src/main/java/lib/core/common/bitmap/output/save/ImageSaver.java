/*
 * Saves a bitmap as an image named after the current milliseconds into a shared-storage folder, on
 * a pool thread. It adds the image to the media store and then reports the path and Uri, or the
 * caught exception, to a SaveCallback on the main thread. Both public save overloads only work out
 * the folder relative to the storage root and pass it to saveTo. saveTo lets the media store
 * create the file on Android Q and later, and writes the file itself on older versions. write
 * compresses the bitmap and closes the stream.
 */
package lib.core.common.bitmap.output.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.async.ThreadPools;

import org.nordavia.lib.bitmap.output.save.DMSaveDIR;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap into the shared pictures folders off the main thread, adds it to the media
 * store, and hands the file path and content Uri (or the error) to the callback on the main thread.
 */
public class ImageSaver {

    /** Saves under Pictures/dirName. */
    public static void save(Context context, Bitmap bitmap, String dirName, Bitmap.CompressFormat format, SaveCallback callback) {
        // A dirName of "Pics Cut" gives the relative folder Pictures/Pics Cut; a dirName
        // containing slashes gives nested folders.
        saveTo(context, bitmap, Environment.DIRECTORY_PICTURES + "/" + dirName, format, callback);
    }

    /** PICTURESAPPDIR saves under Pictures/<app name>, DCIM under DCIM/Camera. */
    public static void save(Context context, Bitmap bitmap, DMSaveDIR saveDir, Bitmap.CompressFormat format, SaveCallback callback) {
        // Any value other than DCIM falls through to Pictures/ plus the app label that the package
        // manager loads.
        String dir = saveDir == DMSaveDIR.DCIM ? Environment.DIRECTORY_DCIM + "/Camera"
                : Environment.DIRECTORY_PICTURES + "/" + context.getApplicationInfo().loadLabel(context.getPackageManager());
        saveTo(context, bitmap, dir, format, callback);
    }

    /** relativeDir is relative to the shared storage root, e.g. "Pictures/Pics Cut". */
    private static void saveTo(final Context context, final Bitmap bitmap, final String relativeDir, final Bitmap.CompressFormat format, final SaveCallback callback) {
        // Everything below runs on the pool executor, so save returns at once and the result
        // arrives later through the callback.
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                String path = null;
                // The callback gets onError if error is set, even if a row was already inserted
                // before the failing step. Otherwise it gets onSaved with the path and Uri.
                Exception error = null;
                try {
                    // Any format other than JPEG or PNG is given the webp type and extension.
                    String type = format == Bitmap.CompressFormat.JPEG ? "jpeg" : format == Bitmap.CompressFormat.PNG ? "png" : "webp";
                    // JPEG gets the .jpg extension; every other format reuses its type as the
                    // extension, such as .png.
                    String name = System.currentTimeMillis() + (format == Bitmap.CompressFormat.JPEG ? ".jpg" : "." + type);
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + type);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // scoped storage: the media store makes the file and tells its path
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir);
                        // The row is inserted first, so openOutputStream writes into the file that
                        // the media store created under RELATIVE_PATH.
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        write(bitmap, format, resolver.openOutputStream(uri));
                        // The file's absolute path is read back from the DATA column of the new
                        // row.
                        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                            cursor.moveToFirst();
                            path = cursor.getString(0);
                        }
                    } else {
                        // Before Q the file goes under the external storage root, such as
                        // <root>/Pictures/Pics Cut/<name>.
                        File file = new File(Environment.getExternalStorageDirectory(), relativeDir + "/" + name);
                        // The mkdirs result is not checked; if the folder is missing, the
                        // FileOutputStream below throws and the exception goes to onError.
                        file.getParentFile().mkdirs();
                        write(bitmap, format, new FileOutputStream(file));
                        path = file.getAbsolutePath();
                        // Before Q the row is inserted after the file is written, with DATA
                        // pointing at that existing file.
                        values.put(MediaStore.MediaColumns.DATA, path);
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                } catch (Exception e) {
                    // Any exception ends here, including the IOException for a failed compress,
                    // and is reported through onError.
                    error = e;
                }
                // The results are copied into final locals because the inner Runnable can only
                // capture effectively final variables.
                final Uri savedUri = uri;
                final String savedPath = path;
                final Exception savedError = error;
                // The callback is posted to the main thread so it can touch views.
                ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (savedError != null) callback.onError(savedError);
                        else callback.onSaved(savedPath, savedUri);
                    }
                });
            }
        });
    }

    /**
     * Quality 100 is passed for every format. A false return from compress becomes an IOException,
     * and try-with-resources closes the stream whether compress succeeds, fails or throws.
     */
    private static void write(Bitmap bitmap, Bitmap.CompressFormat format, OutputStream out) throws IOException {
        try (OutputStream o = out) {
            if (!bitmap.compress(format, 100, o)) throw new IOException("compress failed");
        }
    }
}
