/*
 * Builds a GlitchBarView on a 16x16 blue bitmap inside a plain activity, with a LoadListener that
 * records what the bar reports. tapGlitch taps the first effect and waits until processedBitmap is
 * set, since that result arrives later. Apply must hand a separate blue bitmap to onLoaded. Cancel
 * must call onLoadStart, hand nothing over and recycle the processed bitmap. In both tests the
 * source picture must not be recycled.
 */
package com.melrenex.photofilter.effect.cutout.singleeditor.glitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resource.LoadListener;

/** The glitch panel SingleActivity opens: tap an effect, then apply or cancel. */
@RunWith(RobolectricTestRunner.class)
public class GlitchBarViewTest {

    /**
     * Handed to the bar as its source; it is blue so the apply test can read the colour back.
     */
    private final Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
    private Bitmap loaded;
    private boolean cancelled;

    private GlitchBarView tapGlitch() throws InterruptedException {
        picture.eraseColor(Color.BLUE);
        GlitchBarView bar = new GlitchBarView(Robolectric.buildActivity(Activity.class).setup().get(), picture);
        bar.setListener(new LoadListener() {
            // onLoadStart sets cancelled, and the cancel test checks that flag.
            @Override public void onLoadStart() { cancelled = true; }

            @Override public void onLoaded(Bitmap bitmap) { loaded = bitmap; }
        });
        bar.effectView.getChildAt(0).performClick();
        waitFor(() -> bar.processedBitmap != null);
        assertNotNull(bar.processedBitmap);
        return bar;
    }

    @Test
    public void applyHandsOverTheFilteredPicture() throws Exception {
        GlitchBarView bar = tapGlitch();
        bar.findViewById(2131297070).performClick();
        // without GL the filter's output is a copy of the picture, never the picture itself
        assertNotSame(picture, loaded);
        // The handed-over copy keeps the picture's blue at (3,3).
        assertEquals(Color.BLUE, loaded.getPixel(3, 3));
        assertFalse(picture.isRecycled());
    }

    @Test
    public void cancelDropsIt() throws Exception {
        GlitchBarView bar = tapGlitch();
        // Kept before cancelling so the test can check afterwards that the bar recycled it.
        Bitmap shown = bar.processedBitmap;
        bar.findViewById(2131297065).performClick();
        assertTrue(cancelled);
        assertNull(loaded);
        // The processed bitmap on show is recycled on cancel, while the caller's picture survives.
        assertTrue(shown.isRecycled());
        assertFalse(picture.isRecycled());
    }
}
