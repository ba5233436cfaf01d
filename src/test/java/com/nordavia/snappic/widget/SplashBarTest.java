/*
 * Checks that SplashBar keeps colour only along a brushed stroke and greys the rest. It paints a
 * 100x100 photo red on the left and blue on the right, then sends a horizontal stroke at y=50
 * across both halves. It presses apply and samples the bitmap handed to onApply, on and off the
 * stroke. Last, it checks that the source photo was left unchanged.
 */
package com.nordavia.snappic.widget;

import static com.nordavia.libfuncview.masicview.MasicBarViewTest.show;
import static com.nordavia.libfuncview.masicview.MasicBarViewTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.nordavia.libfuncview.masicview.MasicView;
import com.nordavia.stylesnappic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashBarTest {

    @Test
    public void colourStaysOnlyWhereBrushed() {
        // left half red, right half blue
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Columns 50 to 99 become blue; columns 0 to 49 keep the red from eraseColor.
        for (int y = 0; y < 100; y++) for (int x = 50; x < 100; x++) photo.setPixel(x, y, Color.BLUE);
        // A one-element array lets the anonymous listener store the result in a local.
        Bitmap[] applied = new Bitmap[1];
        SplashBar bar = new SplashBar(Robolectric.buildActivity(Activity.class).setup().get(), photo);
        bar.setonSplashBarClickListner(new SplashBar.ClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onApply(Bitmap bitmap) {
                applied[0] = bitmap;
            }
        });
        MasicView paint = show(bar).findViewById(R.id.bmptools_paint);
        // The stroke runs along y=50 from x=10 to x=95, so it crosses both the red and blue
        // halves.
        touch(paint, MotionEvent.ACTION_DOWN, 10, 50);
        touch(paint, MotionEvent.ACTION_MOVE, 50, 50);
        touch(paint, MotionEvent.ACTION_MOVE, 95, 50);
        touch(paint, MotionEvent.ACTION_UP, 95, 50);
        bar.findViewById(R.id.bmptools_apply).performClick();

        // (30,50) lies on the stroke in the red half and keeps its colour. (70,50) does the same
        // in the blue half.
        assertEquals(Color.RED, applied[0].getPixel(30, 50));
        assertEquals(Color.BLUE, applied[0].getPixel(70, 50));
        // (30,10) and (70,90) are off the stroke. Each must be grey: all three channels equal and
        // not zero, so not black.
        for (int[] p : new int[][]{{30, 10}, {70, 90}}) {
            int c = applied[0].getPixel(p[0], p[1]);
            assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c) && Color.red(c) > 0);
        }
        // The result is a separate bitmap; the input photo still holds red off the stroke.
        assertEquals(Color.RED, photo.getPixel(30, 10));
    }
}
