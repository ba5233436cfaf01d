package lib.core.common.image;

import android.graphics.Bitmap;

public interface OnBitmapLoadListener {
    /** bitmap is null when loading failed; key is the cache key of the item. */
    void onBitmapLoaded(Bitmap bitmap, String key);
}
