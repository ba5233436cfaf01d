/*
 * Checks that cancelling the filter bar after a filter has been applied reports only the cancel
 * and frees the preview bitmap, but not the caller's picture. tapFilter builds a fresh activity
 * and bar on a red 40x30 picture and attaches the recording Host as listener. It then taps the
 * filter at the given index and waits until the bar has a result.
 */
package com.nordavia.libfuncview.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.listener.BarViewControlListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The filter bar as the editor opens it: a bitmap, the bar listener, taps. */
@RunWith(RobolectricTestRunner.class)
public class FilterBarStyle2Test {

    /**
     * Records the last bitmap passed to onLoaded and whether onBarCancel was called.
     */
    static class Host implements BarViewControlListener {
        Bitmap loaded;
        boolean cancelled;

        @Override public void onLoaded(Bitmap bitmap) { loaded = bitmap; }

        @Override public void onBarCancel() { cancelled = true; }
    }

    private final Host host = new Host();
    private final Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    private FilterBarStyle2 bar;

    private void tapFilter(int index) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        picture.eraseColor(Color.RED);
        bar = new FilterBarStyle2(activity, picture);
        bar.setBarViewControlListener(host);
        activity.setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) bar.findViewById(R.id.filter_recycler)).getChildAt(index).performClick();
        // Waits until the tapped filter has produced bar.result.
        waitFor(() -> bar.result != null);
    }

    @Test
    public void cancelLeavesThePicture() throws Exception {
        tapFilter(2);
        Bitmap shown = bar.result;
        bar.findViewById(R.id.ly_filter_cancel).performClick();
        assertTrue(host.cancelled);
        assertNull(host.loaded);
        // The preview result is recycled on cancel, while the picture passed in is not.
        assertTrue(shown.isRecycled());
        assertFalse(picture.isRecycled());
    }
}
