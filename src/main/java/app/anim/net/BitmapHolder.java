package app.anim.net;

import android.graphics.Bitmap;

/**
 * Holds one shared bitmap in a static field.
 */
public class BitmapHolder {
    /**
     * Stays reachable until reassigned; nothing here clears or recycles it.
     */
    public static Bitmap bitmap;
}
