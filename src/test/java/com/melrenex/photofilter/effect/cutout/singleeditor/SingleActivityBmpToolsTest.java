/*
 * Runs three bitmap tools, one after another, in a single test on one 400x200 photo, so each step
 * starts from the picture and undo list the previous step left. A mosaic blur stroke across the
 * middle is applied and checked pixel by pixel. The square tool then pads that result to a square.
 * The slim-body tool is opened and cancelled. The undo list grows from one entry to two and then
 * three, and the cancel must leave both the bitmap instance and the count as they were.
 */
package com.melrenex.photofilter.effect.cutout.singleeditor;

import static com.nordavia.libfuncview.masicview.MasicBarViewTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.masicview.MasicBarView;
import com.nordavia.libfuncview.masicview.MasicView;
import com.nordavia.libfuncview.slimbody.SlimBodyBar;
import com.nordavia.snappic.widget.SquareBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bitmap tools opened from the editor's tool strip, on a 400x200 photo. */
@RunWith(RobolectricTestRunner.class)
public class SingleActivityBmpToolsTest extends EditorTestSupport {
    @Test
    public void mosaicBlurThenSquareAreUndoStepsAndACancelledSlimKeepsThePicture() throws Exception {
        open(new Intent().setData(photo(400, 200)));
        tool("mosaic");
        // Each tool puts its bar as the first child of toolLayout, and applying or cancelling
        // removes it again, which the child-count checks rely on.
        MasicBarView mosaic = (MasicBarView) activity.toolLayout.getChildAt(0);
        mosaic.findViewById(R.id.masic_blur).performClick();
        MasicView paint = mosaic.findViewById(R.id.bmptools_paint);
        // The stroke runs along y=100 from x=150 to x=250 and crosses the red/blue boundary at
        // x=200, so only that band mixes colours.
        touch(paint, MotionEvent.ACTION_DOWN, 150, 100);
        touch(paint, MotionEvent.ACTION_MOVE, 250, 100);
        touch(paint, MotionEvent.ACTION_UP, 250, 100);
        mosaic.findViewById(R.id.bmptools_apply).performClick();
        // Two entries: the opened photo plus the mosaic result.
        assertEquals(2, activity.undoList.size());
        assertEquals(0, activity.toolLayout.getChildCount());
        // blurred across the red-blue edge, untouched away from the stroke
        int edge = main().getPixel(200, 100);
        assertTrue(Color.red(edge) > 50 && Color.blue(edge) > 50);
        // Row 10 is 90 pixels above the stroke, so the pixels on either side of x=200 keep their
        // pure colours.
        assertEquals(Color.RED, main().getPixel(199, 10));
        assertEquals(Color.BLUE, main().getPixel(200, 10));

        tool("square");
        SquareBar square = (SquareBar) activity.toolLayout.getChildAt(0);
        square.findViewById(R.id.bmptools_apply).performClick();
        Bitmap squared = main();
        assertEquals(squared.getWidth(), squared.getHeight());
        // Padding 400x200 to a square leaves (200,10) outside the photo, and the test expects that
        // fill to be white.
        assertEquals(Color.WHITE, squared.getPixel(200, 10));
        assertEquals(3, activity.undoList.size());

        tool("slimbody");
        assertTrue(activity.toolLayout.getChildAt(0) instanceof SlimBodyBar);
        activity.toolLayout.getChildAt(0).findViewById(R.id.bmptools_cancel).performClick();
        // assertSame rather than equals: cancelling must keep the very bitmap the square step
        // produced.
        assertSame(squared, main());
        assertEquals(3, activity.undoList.size());
        assertEquals(0, activity.toolLayout.getChildCount());
    }
}
