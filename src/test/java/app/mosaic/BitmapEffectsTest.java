/*
 * Checks three bitmap helpers on inputs small enough to work by hand: block pixelation, one
 * box-blur pass that writes its output transposed, and a square centred on a point.
 */
package app.mosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapEffectsTest {

    @Test
    public void pixelateFillsEachBlockWithItsTopLeftColour() {
        Bitmap src = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLUE);
        src.setPixel(0, 0, Color.RED);
        src.setPixel(8, 8, Color.GREEN);

        // Blocks of 4 on a 10 px side start at 0, 4 and 8, so (3,3) takes the red of (0,0) and
        // (4,4) the blue of (4,4).
        Bitmap out = BitmapEffects.pixelate(10, 10, 4, src);

        assertEquals(Color.RED, out.getPixel(3, 3));
        assertEquals(Color.BLUE, out.getPixel(4, 4));
        // the last, clipped block starts at 8
        assertEquals(Color.GREEN, out.getPixel(9, 9));
        // A zero width gives null.
        assertNull(BitmapEffects.pixelate(0, 10, 4, src));
    }

    @Test
    public void boxBlurAveragesAlongRowsAndTransposes() {
        // one row of 3 pixels: black, white, black; radius 1 with edges repeated
        int[] pix = {0xff000000, 0xffffffff, 0xff000000};
        int[] dv = new int[3];
        // Width 3, height 1, radius 1; with edges repeated, dv[0] averages black, black, white:
        // 255 / 3 = 85 per channel, 0x55.
        BitmapEffects.boxBlur(pix, dv, 3, 1, 1);
        assertEquals(0xff555555, dv[0]);
        assertEquals(0xff555555, dv[1]);

        // two rows: output is transposed, so row 1 pixel 0 lands at index 1
        int[] two = {0xff000000, 0xff000000, 0xffffffff, 0xffffffff};
        int[] out = new int[4];
        // Radius 0 copies each pixel, and input (x, y) lands at out[x * 2 + y].
        BitmapEffects.boxBlur(two, out, 2, 2, 0);
        assertEquals(0xffffffff, out[1]);
        assertEquals(0xff000000, out[2]);
    }

    @Test
    public void rectAroundAPointHasTheGivenSize() {
        // Half the size, 2, on each side of (10, 20).
        assertEquals(new Rect(8, 18, 12, 22), BitmapEffects.getRectAround(10, 20, 4));
    }
}
