/*
 * Holds one bitmap in a static field shared across the whole process.
 */
package app.mosaic.cache;

import android.graphics.Bitmap;

public class BitmapHolder {
    public static Bitmap bitmap;
}
