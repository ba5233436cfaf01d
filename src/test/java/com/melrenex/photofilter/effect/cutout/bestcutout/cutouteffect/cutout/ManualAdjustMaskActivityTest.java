/*
 * Drives the manual mask editor end to end under Robolectric. A solid green 400x100 PNG is written
 * to the cache and opened through an intent that carries its Uri. Brush strokes are sent as touch
 * events, and the result goes to the paste screen. The cut-out travels through the static
 * BitmapHolder.bitmap, while its bounding box goes as the serializable "person_rect" extra. The
 * test then reopens the same Uri to show the mask was cached, and last opens with
 * "for_adjust_mask" to show that a new stroke returns RESULT_OK and replaces the shared bitmap.
 * Each stage relies on state left by the one before, so the order of the steps matters.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.PasteActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.anim.net.BitmapHolder;

/** Job 1: the user paints the person's mask; the cut-out and its box go to the paste screen. */
@RunWith(RobolectricTestRunner.class)
public class ManualAdjustMaskActivityTest {

    /**
     * Sends one straight stroke along screen row y: DOWN at x0, then MOVE and UP both at x1, all
     * with the same timestamp, so the view gets no points in between. Each event is recycled after
     * dispatch because MotionEvent.obtain hands out pooled objects.
     */
    public static void drag(View view, float x0, float y, float x1) {
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            // step[1] picks the x: 0 means the start x0 and 1 means the end x1.
            MotionEvent e = MotionEvent.obtain(t, t, step[0], step[1] == 0 ? x0 : x1, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Starts the screen and waits until the photo shows in the editor. */
    public static SplashView open(Activity activity) throws InterruptedException {
        SplashView splash = activity.findViewById(R.id.earser_blur_view);
        waitFor(() -> !splash.isEmpty());
        // If waiting ends with no photo shown, this assertion fails here with the message "photo
        // shown".
        assertFalse("photo shown", splash.isEmpty());
        return splash;
    }

    /**
     * Only the alpha channel is compared, so unpainted or erased pixels read 0 whatever their RGB.
     */
    static int alpha(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y));
    }

    @Test
    public void paintedMaskIsCutOutHandedOnCachedAndReadjusted() throws Exception {
        // a 400x100 photo fills the 320 px wide editor at scale 0.8, its middle row at mid-height
        Bitmap photo = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "person.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);
        // The Uri goes both as data and as the "uri" extra, the same pair the gallery's pick hands
        // to the next screen.
        Intent fromGallery = new Intent().setData(uri).putExtra("uri", uri);
        ManualAdjustMaskActivity activity = Robolectric.buildActivity(ManualAdjustMaskActivity.class, fromGallery).setup().get();
        SplashView splash = open(activity);
        // Screen y of photo row 50, so the strokes below hit the photo whatever height the view
        // was laid out at.
        float middle = splash.getHeight() / 2f;

        // Done with no painting must toast and start nothing.
        activity.findViewById(R.id.cutout_done).performClick();
        assertEquals("Paint over the person first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        SeekBar brushSize = activity.findViewById(R.id.cutout_brush_size);
        brushSize.setProgress(25); // 20 px on screen, 25 photo pixels
        drag(splash, 80, middle, 240); // photo x 100..300 on row 50
        // Switches the brush to erasing, so the next stroke removes mask from the right end of the
        // first one.
        activity.findViewById(R.id.cutout_erase).performClick();
        brushSize.setProgress(75); // 50 px
        drag(splash, 200, middle, 240); // clears photo x from about 219 on
        assertTrue(activity.findViewById(R.id.cutout_undo).isEnabled());
        activity.findViewById(R.id.cutout_done).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasteActivity.class.getName(), next.getComponent().getClassName());
        CutoutPicRect box = (CutoutPicRect) next.getSerializableExtra("person_rect");
        // The box is in photo pixels, checked with a tolerance of 3 because brush edges are
        // rasterised.
        assertEquals(82, box.getLeft(), 3);
        assertEquals(32, box.getTop(), 3);
        assertEquals(67, box.getBottom(), 3);
        // The right edge is where the eraser cut the stroke, near photo x 219, so it is only
        // bounded by a range.
        assertTrue("erased end: " + box.getRight(), box.getRight() > 210 && box.getRight() < 230);
        // The cut-out is read from the static holder, not from the intent.
        Bitmap cutout = BitmapHolder.bitmap;
        // (150,50) is inside the kept part of the stroke, so it keeps the photo's green; (280,50)
        // was erased; (150,10) lies above the stroke's band.
        assertEquals(Color.GREEN, cutout.getPixel(150, 50));
        assertEquals(0, alpha(cutout, 280, 50));
        assertEquals(0, alpha(cutout, 150, 10));

        // the same photo picked again opens with its cached mask
        ManualAdjustMaskActivity again = Robolectric.buildActivity(ManualAdjustMaskActivity.class, fromGallery).setup().get();
        open(again);
        // No stroke is painted this time, so a successful hand-on shows that the mask from the
        // first run was restored for the same Uri.
        again.findViewById(R.id.cutout_done).performClick();
        assertEquals(PasteActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Color.GREEN, BitmapHolder.bitmap.getPixel(150, 50));
        // Row 85 was never painted, so it is still transparent.
        assertEquals(0, alpha(BitmapHolder.bitmap, 150, 85));

        // re-adjust from the paste screen: a stroke lower down adds to the mask
        ManualAdjustMaskActivity adjust = Robolectric.buildActivity(ManualAdjustMaskActivity.class,
                new Intent().putExtra("for_adjust_mask", true)).setup().get();
        // This intent has no Uri; the editor reopens on the photo already loaded.
        SplashView readjust = open(adjust);
        // 28 screen px at scale 0.8 is 35 photo rows below row 50, which gives row 85.
        drag(readjust, 80, middle + 28, 240); // photo row 85
        adjust.findViewById(R.id.cutout_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
        assertTrue(adjust.isFinishing());
        // Re-adjusting puts a new bitmap object in the holder rather than drawing into the old
        // one.
        assertNotSame(cutout, BitmapHolder.bitmap);
        assertEquals(Color.GREEN, BitmapHolder.bitmap.getPixel(150, 85));
        // Row 50 is still green, so the new stroke is added to the cached mask, not put in its
        // place.
        assertEquals(Color.GREEN, BitmapHolder.bitmap.getPixel(150, 50));
    }
}
