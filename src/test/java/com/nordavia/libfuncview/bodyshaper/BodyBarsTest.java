/*
 * Drives three body-shaping bars through their own widgets on a 100x100 bitmap and checks the
 * bitmap they hand back. open stores whatever the bar passes to onLoaded in the shared field
 * loaded, then shows and lays out the bar. apply sets the strength seek bar, clicks apply and
 * returns loaded. Each test also checks that the source photo is left unchanged.
 */
package com.nordavia.libfuncview.bodyshaper;

import static com.nordavia.libfuncview.masicview.MasicBarViewTest.show;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.listener.BarViewControlListener;
import com.nordavia.libfuncview.slimbody.SlimBodyBar;
import com.nordavia.libfuncview.stretchlegs.StretchLegsBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The body bars on 100x100 photos, driven as the editor drives them. */
@RunWith(RobolectricTestRunner.class)
public class BodyBarsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    /**
     * Set only by the listener from open, so it stays null if the bar reports nothing.
     */
    private Bitmap loaded;

    private BodyShaperBar open(BodyShaperBar bar) {
        bar.setBarViewControlListener(new BarViewControlListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                loaded = bitmap;
            }

            @Override
            public void onBarCancel() {
            }
        });
        return show(bar);
    }

    /** Sets the strength, then applies. */
    private Bitmap apply(BodyShaperBar bar, int strength) {
        ((SeekBar) bar.findViewById(R.id.bmptools_seekbar)).setProgress(strength);
        // loaded is read right after the click, so apply only sees a result that reaches onLoaded
        // before performClick returns.
        bar.findViewById(R.id.bmptools_apply).performClick();
        return loaded;
    }

    @Test
    public void bodyShaperEnlargesAroundTheTappedPoint() {
        // a black dot of radius 5 at (30, 30) on white
        photo.eraseColor(Color.WHITE);
        // A pixel is black where dx*dx + dy*dy <= 25, so (35, 30) is black and (36, 30), at
        // distance 6, stays white.
        for (int y = 25; y <= 35; y++) for (int x = 25; x <= 35; x++) if ((x - 30) * (x - 30) + (y - 30) * (y - 30) <= 25) photo.setPixel(x, y, Color.BLACK);
        BodyShaperBar bar = open(new BodyShaperBar(activity, photo));
        ImageView preview = bar.findViewById(R.id.bmptools_preview);
        float[] at = {30, 30};
        // Maps the image point to preview view coordinates in place, which is where the touch
        // events must land.
        preview.getImageMatrix().mapPoints(at);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0], at[1], 0));

        Bitmap out = apply(bar, 100);
        // (36, 30) started white, so black there means the dot grew around the tap.
        assertEquals(Color.BLACK, out.getPixel(36, 30));
        assertEquals(Color.WHITE, photo.getPixel(36, 30));
        assertEquals(Color.WHITE, out.getPixel(80, 80));
    }

    @Test
    public void slimBodyNarrowsTheMiddle() {
        // a black band x 40..59 on white
        photo.eraseColor(Color.WHITE);
        for (int y = 0; y < 100; y++) for (int x = 40; x < 60; x++) photo.setPixel(x, y, Color.BLACK);
        Bitmap out = apply(open(new SlimBodyBar(activity, photo)), 100);
        // Columns 58 and 41 lie just inside the band's edges, so white there means both sides
        // moved inwards.
        assertEquals(Color.WHITE, out.getPixel(58, 50));
        assertEquals(Color.WHITE, out.getPixel(41, 50));
        assertEquals(Color.BLACK, out.getPixel(45, 50));
        assertEquals(Color.BLACK, photo.getPixel(58, 50));
    }

    @Test
    public void stretchLegsMakesTheLowerHalfTaller() {
        photo.eraseColor(Color.RED);
        for (int y = 50; y < 100; y++) for (int x = 0; x < 100; x++) photo.setPixel(x, y, Color.BLUE);
        Bitmap out = apply(open(new StretchLegsBar(activity, photo)), 100);
        // The result is 25 rows taller than the source, and row 124, its new last row, is blue.
        assertEquals(125, out.getHeight());
        assertEquals(Color.RED, out.getPixel(50, 45));
        assertEquals(Color.BLUE, out.getPixel(50, 60));
        assertEquals(Color.BLUE, out.getPixel(50, 124));
        assertEquals(100, photo.getHeight());
    }
}
