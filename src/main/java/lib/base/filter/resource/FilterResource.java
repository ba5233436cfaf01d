package lib.base.filter.resource;

import android.graphics.Bitmap;

import org.nordavia.lib.resource.DMWBRes;

import app.imagecache.BitmapCache.BitmapCallback;

/**
 * An entry of a filter list: its icon is a source picture shown through the entry's filter.
 */
public abstract class FilterResource extends DMWBRes {

    private Bitmap src;

    public Bitmap getSRC() {
        return src;
    }

    public void setSRC(Bitmap src) {
        this.src = src;
    }

    /** Hands the filtered icon to the callback, on the main thread. */
    public abstract void getAsyncIconBitmap(BitmapCallback callback);

    /** Frees the icon; the source picture is left to its owner. */
    public abstract void dispose();
}
