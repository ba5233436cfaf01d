/*
 * Tests the square panels on a 100x50 photo, white on the left and black on the right. open
 * repaints the photo and attaches a listener that records apply and cancel into fields. It then
 * shows the bar. pickGreen stands in for the gallery's answer by writing a small green PNG and
 * handing its Uri to setBgBitmap. Each test then samples the bitmap the bar applies.
 */
package com.nordavia.snappic.widget;

import static com.nordavia.libfuncview.masicview.MasicBarViewTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.stylesnappic.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The square panels on a 100x50 photo, left half white and right half black. */
@RunWith(RobolectricTestRunner.class)
public class SquareBarTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own activity and photo.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Bitmap photo = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
    private Bitmap applied;
    private boolean cancelled;

    /**
     * The photo is repainted on each call, so any earlier test's changes cannot carry over.
     */
    private <T extends SquareBar> T open(T bar) {
        photo.eraseColor(Color.WHITE);
        for (int y = 0; y < 50; y++) for (int x = 50; x < 100; x++) photo.setPixel(x, y, Color.BLACK);
        // The listener type is SquareBlurBar.ClickListener, and the same setter serves both
        // SquareBar and SquareBlurBar.
        bar.setOnSquareBarClickListner(new SquareBlurBar.ClickListener() {
            @Override
            public void onCancel() {
                cancelled = true;
            }

            @Override
            public void onApply(Bitmap bitmap) {
                applied = bitmap;
            }

            @Override
            public void onPickBackground() {
            }
        });
        return show(bar);
    }

    /** Picks a 10x10 green photo as the editor does after the gallery answers. */
    private void pickGreen(SquareBar bar) throws Exception {
        Bitmap green = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File file = new File(activity.getFilesDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bar.setBgBitmap(Uri.fromFile(file));
        // setBgBitmap loads the picked file later, so the test waits for the background field to
        // fill.
        waitFor(() -> bar.background != null);
    }

    @Test
    public void squareFitsThePhotoOnAColour() throws Exception {
        SquareBar bar = open(new SquareBar(activity, photo));
        RecyclerView colors = bar.findViewById(R.id.bmptools_colors);
        // Taps the colour swatch at adapter position 5.
        colors.findViewHolderForAdapterPosition(5).itemView.performClick();
        bar.findViewById(R.id.bmptools_apply).performClick();
        // The 100x50 photo sits in a 100x100 square. Its 50 rows are centred, leaving 25 coloured
        // rows above and below.
        assertEquals(100, applied.getHeight());
        // (50,10) lies in the band above the photo, so it shows the swatch colour.
        assertEquals(0xFFE53935, applied.getPixel(50, 10));
        // Row 50 falls inside the photo. x=20 is in its white half and x=80 in its black half, so
        // the photo is not scaled.
        assertEquals(Color.WHITE, applied.getPixel(20, 50));
        assertEquals(Color.BLACK, applied.getPixel(80, 50));
    }

    @Test
    public void squareBlurFitsThePhotoOnItsBlurAndOnAPickedPhoto() throws Exception {
        SquareBlurBar bar = open(new SquareBlurBar(activity, photo));
        bar.setDefalutValue(60);
        bar.findViewById(R.id.bmptools_apply).performClick();
        assertEquals(100, applied.getWidth());
        assertEquals(100, applied.getHeight());
        // above the photo: its white and black halves blurred into grey where they meet
        int edge = applied.getPixel(50, 10);
        // Above the photo the blurred copy mixes white and black into a grey. Red strictly between
        // 40 and 215 and equal to blue rules out pure white, pure black and any tint.
        assertTrue(Color.red(edge) > 40 && Color.red(edge) < 215 && Color.red(edge) == Color.blue(edge));
        assertEquals(Color.WHITE, applied.getPixel(20, 50));
        assertEquals(Color.BLACK, applied.getPixel(80, 50));

        pickGreen(bar);
        bar.findViewById(R.id.bmptools_apply).performClick();
        // (50,90) lies below the photo, where the picked green photo now forms the background.
        assertEquals(Color.GREEN, applied.getPixel(50, 90));
    }

    @Test
    public void cancelTellsTheListenerAndLeavesThePhoto() {
        open(new SquareBar(activity, photo)).findViewById(R.id.bmptools_cancel).performClick();
        assertTrue(cancelled);
        // Cancel hands back no bitmap.
        assertEquals(null, applied);
        // Still 100x50 with black on the right, so cancel left the input photo untouched.
        assertEquals(50, photo.getHeight());
        assertEquals(Color.BLACK, photo.getPixel(80, 10));
    }
}
