/*
 * Encodes a 4 x 3 bitmap with one red pixel through CutoutCacheUtil.bitmapToBase64 and decodes it
 * back. It checks the width, the red pixel and a transparent corner, so transparency must survive
 * the round trip. A string that is not a picture decodes to null.
 */
package app.anim.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CutoutCacheUtilTest {

    @Test
    public void aCutoutSurvivesTheBase64RoundTripAndGarbageGivesNull() {
        Bitmap cutout = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        cutout.setPixel(1, 2, Color.RED);

        Bitmap back = CutoutCacheUtil.base64ToBitmap(CutoutCacheUtil.bitmapToBase64(cutout));

        assertEquals(4, back.getWidth());
        assertEquals(Color.RED, back.getPixel(1, 2));
        assertEquals(Color.TRANSPARENT, back.getPixel(0, 0));
        assertNull(CutoutCacheUtil.base64ToBitmap("not a picture"));
    }
}
