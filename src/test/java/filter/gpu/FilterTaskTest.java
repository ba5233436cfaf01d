/*
 * Runs FilterTask on an 8x6 red bitmap with a pixelation filter under Robolectric, where EGL
 * cannot render. It polls until the task's callback fires. It expects the callback to receive the
 * very same input bitmap.
 */
package filter.gpu;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.filter.gpu.normal.GPUImagePixelationFilter;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTaskTest {

    @Test
    public void withoutGlTheListenerGetsTheInputBack() throws Exception {
        Bitmap src = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        // the mosaic as PasteView sets it up; EGL has no native side under Robolectric
        GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
        filter.setOutBitmap(true);
        filter.setFractionalWidthOfPixel(.04f);
        final Bitmap[] out = new Bitmap[1];
        FilterTask task = new FilterTask();
        task.setup(src, filter, bmp -> out[0] = bmp);
        task.execute();
        // Up to 100 rounds of 20 ms, about two seconds. Idling the main looper each round lets a
        // result posted to the main thread reach the callback.
        for (int i = 0; i < 100 && out[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // assertSame needs the identical object, not just an equal bitmap.
        assertSame(src, out[0]);
    }
}
