/*
 * Exercises the singleton CameraSizeChooser with lists of Camera.Size built from width-height
 * pairs. It checks which picture size it picks for a minimum width and a 16:9 ratio, and which
 * preview size for a width limit, a portrait surface and the same ratio. It also checks that null
 * comes back when no size qualifies.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class CameraSizeChooserTest {

    /**
     * Camera.Size is an inner class, so a Camera instance is needed to create sizes; Robolectric's
     * Shadow makes one without opening a camera.
     */
    private final Camera camera = Shadow.newInstanceOf(Camera.class);

    private List<Camera.Size> sizes(int... wh) {
        List<Camera.Size> list = new ArrayList<>();
        // Reads the arguments two at a time as width then height, so an odd count would index past
        // the end.
        for (int i = 0; i < wh.length; i += 2) {
            list.add(camera.new Size(wh[i], wh[i + 1]));
        }
        return list;
    }

    @Test
    public void pictureSizeIsTheNarrowestWideEnoughWithTheRatio() {
        CameraSizeChooser chooser = CameraSizeChooser.getInstance();
        // The 16:9 sizes are 1920x1080, 1280x720 and 4096x2304 (3264x2448 is 4:3); of those at
        // least 1500 wide, 1920 and 4096, the narrower 1920 is picked.
        Camera.Size size = chooser.chooseBestPictureSize(
                sizes(3264, 2448, 1920, 1080, 1280, 720, 4096, 2304), 1500, 16f / 9f);
        assertEquals(1920, size.width);
        // 640x480 is neither 16:9 nor 1500 wide, so nothing is chosen.
        assertNull(chooser.chooseBestPictureSize(sizes(640, 480), 1500, 16f / 9f));
    }

    @Test
    public void previewSizeFitsThePortraitSurfaceAndTheLimit() {
        CameraSizeChooser chooser = CameraSizeChooser.getInstance();
        List<Camera.Size> list = sizes(2560, 1440, 1920, 1080, 1280, 720, 640, 480);
        // a 1080x1920 portrait surface admits 1920x1080 but not 2560x1440
        Camera.Size size = chooser.chooseBestPreviewSize(list, 2000, 0, 1080, 1920, 16f / 9f);
        assertEquals(Arrays.asList(1920, 1080), Arrays.asList(size.width, size.height));
        // the limit keeps the widest size at most that wide
        assertEquals(1280, chooser.chooseBestPreviewSize(list, 1500, 0, 1080, 1920, 16f / 9f).width);
        // Every 16:9 size here is wider than 600, and 640x480 is not 16:9, so none qualifies.
        assertNull(chooser.chooseBestPreviewSize(list, 600, 0, 1080, 1920, 16f / 9f));
    }
}
