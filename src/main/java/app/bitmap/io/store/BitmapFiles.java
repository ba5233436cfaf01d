package app.bitmap.io.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps kept as PNG files under a key in the app's private files, so one screen can hand a
 * picture to the next by its key.
 */
public class BitmapFiles {

    private static File getFile(Context context, String key) {
        File dir = new File(context.getFilesDir(), "bitmapio");
        dir.mkdirs();
        return new File(dir, key);
    }

    /** Null when nothing is stored under the key. */
    public static Bitmap loadBitmap(Context context, String key) {
        return BitmapFactory.decodeFile(getFile(context, key).getPath());
    }

    public static void saveBitmap(Context context, String key, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(getFile(context, key))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void deleteBitmap(Context context, String key) {
        getFile(context, key).delete();
    }
}
