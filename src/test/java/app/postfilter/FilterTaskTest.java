package app.postfilter;

import static org.junit.Assert.assertEquals;
import static testsupport.Wait.waitFor;

import android.graphics.Bitmap;
import android.graphics.Color;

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

    @Test
    public void thePictureIsDrawnInsideTheFrame() throws Exception {
        // a 10 px frame picture: green, transparent in the middle
        Bitmap frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        for (int x = 2; x < 8; x++) for (int y = 2; y < 8; y++) frame.setPixel(x, y, Color.TRANSPARENT);
        File file = tmp.newFile("frame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TBorderRes border = new TBorderRes();
        border.setName("frame");
        border.setImageFileName(file.getPath());
        border.setImageType(DMWBRes.LocationType.CACHE);
        border.setInsets(0.2f, 0.2f, 0.2f, 0.2f);
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);

        final Bitmap[] out = new Bitmap[1];
        FilterTask.execute(RuntimeEnvironment.getApplication(), picture, null, null, border, bitmap -> out[0] = bitmap);
        waitFor(() -> out[0] != null);
        assertEquals(Color.GREEN, out[0].getPixel(2, 2));
        assertEquals(Color.RED, out[0].getPixel(20, 20));
        assertEquals(Color.RED, picture.getPixel(2, 2));
    }
}
