package lib.core.common.bitmap.output.save;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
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
        save(context, bitmap, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName), format, callback);
    }

    /** PICTURESAPPDIR saves under Pictures/<app name>, DCIM under DCIM/Camera. */
    public static void save(Context context, Bitmap bitmap, DMSaveDIR saveDir, Bitmap.CompressFormat format, SaveCallback callback) {
        File dir = saveDir == DMSaveDIR.DCIM
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        save(context, bitmap, dir, format, callback);
    }

    private static void save(final Context context, final Bitmap bitmap, final File dir, final Bitmap.CompressFormat format, final SaveCallback callback) {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                String path = null;
                Exception error = null;
                try {
                    String type = format == Bitmap.CompressFormat.JPEG ? "jpeg" : format == Bitmap.CompressFormat.PNG ? "png" : "webp";
                    dir.mkdirs();
                    File file = new File(dir, System.currentTimeMillis() + (format == Bitmap.CompressFormat.JPEG ? ".jpg" : "." + type));
                    try (OutputStream out = new FileOutputStream(file)) {
                        if (!bitmap.compress(format, 100, out)) throw new IOException("compress failed: " + file);
                    }
                    path = file.getAbsolutePath();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, path);
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + type);
                    uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri == null) uri = Uri.fromFile(file);
                } catch (Exception e) {
                    error = e;
                }
                final Uri savedUri = uri;
                final String savedPath = path;
                final Exception savedError = error;
                ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (savedError != null) callback.onError(savedError);
                        else callback.onSaved(savedPath, savedUri);
                    }
                });
            }
        });
    }
}
