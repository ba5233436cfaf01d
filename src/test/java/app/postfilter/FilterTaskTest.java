/*
 * Runs the framing step of the filter task on a red picture and reads pixels of the result to see
 * where frame and picture landed. framed() hands the task a picture and a border, waits for the
 * callback and records the thread it ran on. frame() writes a 10 px PNG to a temporary file and
 * describes it as a border with 20% insets.
 */
package app.postfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static testsupport.Wait.waitFor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.nordavia.lib.border.TBorderRes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.nordavia.lib.resource.DMWBRes;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The filter, adjust, border pipeline with a frame: the picture shows inside the frame's insets. */
@RunWith(RobolectricTestRunner.class)
public class FilterTaskTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by the callback so a test can check which thread delivered the result.
     */
    private Thread heardOn;

    /** A 10 px frame picture: green, transparent in the middle; the picture shows 20% in from each edge. */
    private TBorderRes frame() throws Exception {
        Bitmap frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        // Pixels 2 to 7 are cleared, leaving a green band 2 of 10 px wide, the same 20% as the
        // insets.
        for (int x = 2; x < 8; x++) for (int y = 2; y < 8; y++) frame.setPixel(x, y, Color.TRANSPARENT);
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TBorderRes border = new TBorderRes();
        border.setName("frame");
        border.setImageFileName(file.getPath());
        // CACHE with a file path makes the border image load from that file.
        border.setImageType(DMWBRes.LocationType.CACHE);
        border.setInsets(0.2f, 0.2f, 0.2f, 0.2f);
        return border;
    }

    /** A red picture of the size, framed. */
    private Bitmap framed(Bitmap picture, TBorderRes border) throws Exception {
        picture.eraseColor(Color.RED);
        final Bitmap[] out = new Bitmap[1];
        // Only the border argument is set; the two before it are null.
        FilterTask.execute(RuntimeEnvironment.getApplication(), picture, null, null, border, bitmap -> {
            heardOn = Thread.currentThread();
            out[0] = bitmap;
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void thePictureIsDrawnInsideTheFrame() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Bitmap out = framed(picture, frame());
        // With 20% insets on 40 px the picture starts 8 px in, so (2,2) shows the frame's green
        // and (20,20) the red picture.
        assertEquals(Color.GREEN, out.getPixel(2, 2));
        assertEquals(Color.RED, out.getPixel(20, 20));
        // The input stays unchanged; the framed result is a separate bitmap.
        assertEquals(Color.RED, picture.getPixel(2, 2));

        // a frame already at the picture's size
        out = framed(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), frame());
        // At the frame's own size the band is 2 px, so (0,0) is green and (5,5) shows the picture.
        assertEquals(Color.GREEN, out.getPixel(0, 0));
        assertEquals(Color.RED, out.getPixel(5, 5));
    }

    @Test
    public void aFrameThatCannotBeReadGivesThePictureBackOnTheMainThread() throws Exception {
        TBorderRes border = frame();
        // Points the border at a file that does not exist.
        border.setImageFileName(new File(tmp.getRoot(), "missing.png").getPath());
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // When the frame cannot be read, the task returns the very same picture object and still
        // calls back on the main thread.
        assertSame(picture, framed(picture, border));
        assertSame(Looper.getMainLooper().getThread(), heardOn);
    }
}
