/*
 * Saves a bitmap through BitmapCache.saveAsync and reads it back with loadAsync three times. The
 * first read happens while the bitmap is in the in-memory map. The second follows clearing that
 * map, so the file in the cache directory is decoded. The last follows clear, when the callback
 * receives null. Each load polls, sleeping and idling the main looper, because the callback
 * arrives only after work off the test thread.
 */
package app.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The editor's undo steps are kept through this cache: in memory first, then on disk. */
@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    private Bitmap load(Context context, String key) throws InterruptedException {
        AtomicReference<Bitmap> result = new AtomicReference<>();
        boolean[] called = {false};
        BitmapCache.loadAsync(context, key, bitmap -> {
            result.set(bitmap);
            called[0] = true;
        });
        // Up to 200 rounds of 10 ms, about two seconds; sleeping gives the background work time
        // and idling runs a callback posted to the main looper.
        for (int i = 0; i < 200 && !called[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("callback ran", called[0]);
        return result.get();
    }

    @Test
    public void savedStepLoadsFromMemoryThenFromDisk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap step = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        step.eraseColor(Color.RED);

        BitmapCache.saveAsync(context, "step1", step);
        // Straight after saving, the same instance comes back from memory.
        assertSame(step, load(context, "step1"));

        File file = new File(BitmapCache.getCacheDir(context), "step1");
        // Waits up to about two seconds for the file to appear, but its existence alone does not
        // mean it is fully written.
        for (int i = 0; i < 200 && !file.exists(); i++) {
            Thread.sleep(10);
        }
        // Entering the bitmap's monitor waits until the writer releases it, so the file is
        // complete before the memory entry is dropped.
        synchronized (step) {
            // the writer holds the bitmap while the file is written
        }
        // Emptying the shared static map forces the next load to read from disk.
        BitmapCache.cache.clear();
        Bitmap fromDisk = load(context, "step1");
        assertNotNull(fromDisk);
        assertEquals(4, fromDisk.getWidth());
        // The disk copy keeps size and colour: 4 pixels wide and red at (1, 1).
        assertEquals(Color.RED, fromDisk.getPixel(1, 1));

        BitmapCache.clear(context);
        // After clear, neither memory nor disk has the key, and the callback gets null.
        assertNull(load(context, "step1"));
    }
}
