/*
 * Singleton holding a fixed pool of five threads. loadBitmap returns null for any input, so
 * callers get no bitmap back from it.
 */
package app.sticker.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.resource.LoadListener;

public class StickerImageLoader {
    public static StickerImageLoader instance;
    public ExecutorService executor;

    public StickerImageLoader() {
        // The Handler is created on the calling thread and not kept, so the first getInstance call
        // needs a thread with a Looper.
        this.executor = Executors.newFixedThreadPool(5);
        new Handler();
    }

    public Bitmap loadBitmap(Context context, String imagePath, LoadListener listener, int reqLen) {
        return null;
    }

    /**
     * Lazily creates the single instance. The class lock is held twice here, once by the
     * synchronized modifier and once by the inner block.
     */
    public static synchronized StickerImageLoader getInstance() {
        synchronized (StickerImageLoader.class) {
            if (instance == null) {
                instance = new StickerImageLoader();
            }
            return instance;
        }
    }
}
