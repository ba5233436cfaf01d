/*
 * Puts an AdjustBar over a 30×20 green picture into an activity and records any picture handed to
 * its listener. The test moves the contrast slider to 80, fires its stop-tracking callback and
 * waits for bar.result to appear. It then checks the stored slider values, clicks apply, and
 * checks that the listener got a new bitmap with the same green pixel.
 */
package com.nordavia.libfuncview.adjust;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.listener.BarViewControlListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adjust ("curve" in the tool strip): a slider let go renders, apply hands the picture over. */
@RunWith(RobolectricTestRunner.class)
public class AdjustBarTest {

    @Test
    public void aMovedSliderIsAppliedAsANewPicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        AdjustBar bar = new AdjustBar(activity, picture);
        // A one-slot array, so the anonymous listener can store the bitmap it gets.
        final Bitmap[] loaded = new Bitmap[1];
        bar.setBarViewControlListener(new BarViewControlListener() {
            @Override public void onLoaded(Bitmap bitmap) { loaded[0] = bitmap; }

            @Override public void onBarCancel() { }
        });
        activity.setContentView(bar);

        SeekBar contrast = bar.findViewById(R.id.seek_adjust_contrast);
        contrast.setProgress(80);
        // setProgress alone doesn't fire onStopTrackingTouch, so the test calls the listener the
        // bar registered on the slider by hand.
        shadowOf(contrast).getOnSeekBarChangeListener().onStopTrackingTouch(contrast);
        // The render runs in the background, so the test polls for bar.result before it applies.
        waitFor(() -> bar.result != null);
        // Only the contrast value, the middle slot, moved from 50 to 80.
        assertArrayEquals(new int[]{50, 80, 50}, bar.values);
        bar.findViewById(R.id.ly_adjust_apply).performClick();
        assertNotSame(picture, loaded[0]);
        // Pixel (5,5) of the handed-over copy is still the original green.
        assertEquals(Color.GREEN, loaded[0].getPixel(5, 5));
    }
}
