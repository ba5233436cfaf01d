/*
 * Exercises the mosaic bar on the gradient photo, where a pixelated block shows up as copies of
 * its top-left pixel. show is also used by BodyBarsTest. touch turns image coordinates into a
 * multi-pointer touch event on the paint view. openBar paints the photo, builds the bar and
 * records its apply and cancel callbacks in applied and cancelled.
 */
package com.nordavia.libfuncview.masicview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.nordavia.libfuncview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mosaic panel on a 100x100 photo whose every pixel differs: rgb(2x, 2y, 0). */
@RunWith(RobolectricTestRunner.class)
public class MasicBarViewTest {
    private final Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    private Bitmap applied;
    private boolean cancelled;

    /** Shows the bar in the activity it was built for, laid out. */
    public static <T extends View> T show(T bar) {
        ((Activity) bar.getContext()).setContentView(bar);
        // Runs pending main-thread work so the bar is measured and laid out before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return bar;
    }

    /** Touches the paint view at image points (x, y pairs), one pointer per pair. */
    public static void touch(MasicView view, int action, float... image) {
        SgImageView.ImageLocation location = view.imageView.getImageLocation();
        // Screen pixels per image pixel: with a 100-pixel source shown 300 wide at left 0, image x
        // 20 lands at view x 60.
        float scale = location.getScaledWidth() / location.getSourceWidth();
        // Values come in x, y pairs, and an odd last value is dropped by the integer division.
        int count = image.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = location.getLeft() + image[2 * i] * scale;
            coords[i].y = location.getTop() + image[2 * i + 1] * scale;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private MasicBarView openBar() {
        // Red is 2x and green is 2y, so (50, 50) holds rgb(100, 100, 0).
        for (int y = 0; y < 100; y++) for (int x = 0; x < 100; x++) photo.setPixel(x, y, Color.rgb(2 * x, 2 * y, 0));
        MasicBarView bar = new MasicBarView(Robolectric.buildActivity(Activity.class).setup().get(), photo);
        bar.setonMasicBarViewClickLinstener(new MasicBarView.OnMasicBarViewClickListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                applied = bitmap;
            }

            @Override
            public void onCancel() {
                cancelled = true;
            }
        });
        return show(bar);
    }

    @Test
    public void strokePixelatesWhereDrawnAndApplyHandsOverANewBitmap() {
        MasicBarView bar = openBar();
        MasicView paint = bar.findViewById(R.id.bmptools_paint);
        touch(paint, MotionEvent.ACTION_DOWN, 20, 50);
        touch(paint, MotionEvent.ACTION_MOVE, 50, 50);
        touch(paint, MotionEvent.ACTION_MOVE, 80, 50);
        touch(paint, MotionEvent.ACTION_UP, 80, 50);
        bar.findViewById(R.id.bmptools_apply).performClick();

        // Apply hands over a new bitmap instead of the source photo.
        assertNotSame(photo, applied);
        // 4-pixel blocks take their top-left colour: (50, 50) lies in the block at (48, 48)
        assertEquals(Color.rgb(96, 96, 0), applied.getPixel(50, 50));
        assertEquals(Color.rgb(96, 96, 0), applied.getPixel(51, 49));
        // (50, 10) is far from the stroke along y = 50, so it keeps its own colour, 2*50 and 2*10.
        assertEquals(Color.rgb(100, 20, 0), applied.getPixel(50, 10));
        assertEquals(Color.rgb(100, 100, 0), photo.getPixel(50, 50));
    }

    @Test
    public void afterTwoFingersZoomAStrokeStillLandsWhereTouched() {
        MasicBarView bar = openBar();
        MasicView paint = bar.findViewById(R.id.bmptools_paint);
        float fitted = paint.imageView.getImageLocation().getScaledWidth();
        touch(paint, MotionEvent.ACTION_DOWN, 40, 40);
        // The second pointer, index 1, goes down at (60, 60).
        touch(paint, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 40, 60, 60);
        // the fingers spread to twice their distance around (50, 50)
        touch(paint, MotionEvent.ACTION_MOVE, 30, 30, 70, 70);
        touch(paint, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 30, 70, 70);
        touch(paint, MotionEvent.ACTION_UP, 30, 30);
        // The distance between the fingers went from about 28.3 to 56.6 image pixels, so the scale
        // doubled.
        assertEquals(2 * fitted, paint.imageView.getImageLocation().getScaledWidth(), 0.01f);

        // touch reads the current location on each call, so these coordinates still mean image
        // pixels after the zoom.
        touch(paint, MotionEvent.ACTION_DOWN, 60, 45);
        touch(paint, MotionEvent.ACTION_UP, 60, 45);
        bar.findViewById(R.id.bmptools_apply).performClick();
        // (60, 45) falls in the block at (60, 44), giving rgb(120, 88, 0). (45, 60) keeps its own
        // rgb(90, 120, 0), so the stroke landed at the touched point and not at swapped or
        // zoom-shifted coordinates.
        assertEquals(Color.rgb(120, 88, 0), applied.getPixel(60, 45));
        assertEquals(Color.rgb(90, 120, 0), applied.getPixel(45, 60));
    }

    @Test
    public void cancelTellsTheListenerAndLeavesThePhoto() {
        MasicBarView bar = openBar();
        bar.findViewById(R.id.masic_blur).performClick();
        MasicView paint = bar.findViewById(R.id.bmptools_paint);
        touch(paint, MotionEvent.ACTION_DOWN, 50, 50);
        touch(paint, MotionEvent.ACTION_UP, 50, 50);
        bar.findViewById(R.id.bmptools_cancel).performClick();
        assertTrue(cancelled);
        assertEquals(null, applied);
        // The photo still holds its original colour where the stroke was drawn.
        assertEquals(Color.rgb(100, 100, 0), photo.getPixel(50, 50));
    }
}
