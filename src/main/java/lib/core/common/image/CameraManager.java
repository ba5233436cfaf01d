package lib.core.common.image;

import android.content.Context;
import android.graphics.Bitmap;

import app.imagecache.BitmapCache;
import lib.base.common.bitmap.BitmapLoader;

import org.nordavia.lib.service.DMImageMediaItem;

import java.util.LinkedHashMap;

/** Gallery thumbnails, decoded off the main thread and kept in a small cache (main thread only). */
public class CameraManager {
    private static CameraManager instance;
    private final LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<>(16, 0.75f, true);

    public static synchronized CameraManager getInstance() {
        if (instance == null) instance = new CameraManager();
        return instance;
    }

    /**
     * Returns the cached thumbnail (longer side at most size), or null and hands it to the listener
     * on the main thread once decoded; at most maxCached thumbnails are kept.
     */
    public Bitmap loadBitmap(Context context, DMImageMediaItem item, int size, final int maxCached, final OnBitmapLoadListener listener) {
        final String key = item.getUri() + "#" + size;
        Bitmap cached = cache.get(key);
        if (cached != null && !cached.isRecycled()) return cached;
        BitmapLoader.load(context, item.getUri(), size, new BitmapCache.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    cache.put(key, bitmap);
                    while (cache.size() > maxCached) cache.remove(cache.keySet().iterator().next());
                }
                listener.onBitmapLoaded(bitmap, key);
            }
        });
        return null;
    }

    /** Forgets the cached thumbnails (they may still be on screen, so they are not recycled). */
    public void clear() {
        cache.clear();
    }

    public void release() {
        clear();
    }
}
