/*
 * Drives NativeAdAdapter's native ad slots on a bare activity, writing slot events from an
 * AdSlotListener into a list of strings. createSlotView returns null while a slot has no ad and
 * starts a load. Once onSlotLoaded has fired, it returns the TemplateView. The first test sets
 * fb_ad_mask so taps on some cells of a 4 x 4 grid over the slot are swallowed, and taps along the
 * row of the cta view. The second checks that an ad arriving while the adapter is locked is
 * dropped, so the slot loads again.
 */
package ads.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrenex.photofilter.effect.cutout.libads.R;
import com.melrenex.photofilter.effect.cutout.libads.admob.TemplateView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.core.AdSlotManager;
import ads.core.AdTestState;

@RunWith(RobolectricTestRunner.class)
public class NativeAdAdapterTest {

    /**
     * A down and an up at the same spot, 50 ms apart, make one tap. The idle lets click handling
     * posted to the main looper run.
     */
    private void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A visible adapter whose slot events are written to calls. */
    private NativeAdAdapter visibleAdapter(Activity activity, List<String> calls) {
        NativeAdAdapter adapter = new NativeAdAdapter(activity);
        adapter.setSlotListener(new AdSlotManager.AdSlotListener() {
            @Override
            public void onSlotLoaded(int slotId) {
                calls.add("loaded " + slotId);
            }

            @Override
            public void onSlotClosed(int slotId) {
                calls.add("closed " + slotId);
            }
        });
        adapter.setVisible(true);
        return adapter;
    }

    @Test
    public void slotShowsTemplateOnceLoadedAndMaskedCellsSwallowTaps() {
        AdTestState.reset("fb_ad_mask", "1,2");
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> calls = new ArrayList<>();
        NativeAdAdapter adapter = visibleAdapter(activity, calls);
        // The first call gives null and starts the load. The idle delivers it.
        assertNull(adapter.createSlotView(5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded 5]", calls.toString());

        View slot = adapter.createSlotView(5);
        assertTrue(slot instanceof TemplateView);
        activity.setContentView(slot, new ViewGroup.LayoutParams(400, 400));
        shadowOf(Looper.getMainLooper()).idle();
        View cta = slot.findViewById(R.id.cta);
        int[] slotAt = new int[2];
        int[] ctaAt = new int[2];
        slot.getLocationInWindow(slotAt);
        cta.getLocationInWindow(ctaAt);
        // y is the cta's vertical centre relative to the slot. The 400-wide slot has 100-wide
        // cells, so x 50 falls in cell 1 and x 350 in cell 4.
        float y = ctaAt[1] - slotAt[1] + cta.getHeight() / 2f;

        tap(slot, 50, y); // cell 1 of the 4 x 4 grid, masked
        assertEquals("[loaded 5]", calls.toString());
        tap(slot, 350, y); // cell 4
        // A tap on an unmasked cell reaches the ad, which closes the slot.
        assertEquals("[loaded 5, closed 5]", calls.toString());
        assertNull("a clicked ad is replaced by a new load", adapter.createSlotView(5));
    }

    @Test
    public void adArrivingWhileLockedLeavesTheSlotFreeToLoadAgain() {
        AdTestState.reset();
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> calls = new ArrayList<>();
        NativeAdAdapter adapter = visibleAdapter(activity, calls);
        assertNull(adapter.createSlotView(2));
        // locked is true only while the looper delivers the pending load, so the ad arrives while
        // the adapter is locked.
        adapter.locked = true;
        shadowOf(Looper.getMainLooper()).idle();
        adapter.locked = false;
        // null again shows the slot kept no ad and starts a new load.
        assertNull(adapter.createSlotView(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the slot loads anew once unlocked", "[loaded 2]", calls.toString());
    }
}
