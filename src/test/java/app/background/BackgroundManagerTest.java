/*
 * Checks how BackgroundManager assembles its groups. Groups found under its background directory
 * come ahead of the built-in colour and gradient groups. Item counts turn into page counts of ten
 * items each. The gradient resources draw pixels close to expected colours. The static download
 * helper writes a group to disk in the layout the manager reads, before the manager under test is
 * constructed.
 */
package app.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.nordavia.libfuncview.res.GroupRes;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.resource.DMWBImageRes;
import org.nordavia.lib.resource.DMWBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundManagerTest {
    /**
     * Built and set up once per test instance; its Context locates the background directory.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A downloaded group as the store leaves it: info.json, its icon, one image and its icon. */
    public static File download(Context context, String name, int color) throws Exception {
        // The group sits two levels deep, name/name, under the manager's background directory, and
        // images and icons are subfolders of the inner folder.
        File dir = new File(new BackgroundManager(context).getBackgroundDir(), name + "/" + name);
        new File(dir, "images").mkdirs();
        new File(dir, "icons").mkdirs();
        // The JSON gives the group's name, an order of 2, and a display text made of the name
        // followed by an exclamation mark.
        Files.write(new File(dir, "info.json").toPath(),
                ("{\"name\":\"" + name + "\",\"order\":2,\"showText\":\"" + name + "!\"}").getBytes(StandardCharsets.UTF_8));
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // All three .data files hold a PNG of the same 8x8 single-colour bitmap, whatever the
        // extension says.
        for (String file : new String[]{"icon.data", "images/1.data", "icons/1.data"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return dir;
    }

    private static String names(List<GroupRes> groups) {
        StringBuilder names = new StringBuilder();
        for (GroupRes group : groups) names.append(group.getName()).append(' ');
        // Names are joined by single spaces and the trailing space is trimmed, so three groups
        // read as one space-separated line.
        return names.toString().trim();
    }

    @Test
    public void downloadedGroupsComeFirstThenColoursAndGradientsTenToAPage() throws Exception {
        File sea = download(activity, "Sea", Color.BLUE);
        BackgroundManager manager = new BackgroundManager(activity);
        assertEquals("Sea color_group gradient_group", names(manager.getGroups()));
        // One image in Sea, 60 colours and 22 gradients; at ten per page, rounded up, these give
        // 1, 6 and 3 pages (22 / 10 = 2.2, rounded up to 3).
        assertArrayEquals(new int[]{1, 60, 22}, manager.itemCounts);
        assertArrayEquals(new int[]{1, 6, 3}, manager.getPageCounts());
        // The first item of the downloaded group points at its image file inside the group folder
        // and is typed ONLINE.
        DMWBImageRes image = (DMWBImageRes) manager.getGroups().get(0).getResList().get(0);
        assertEquals(new File(sea, "images/1.data").getPath(), image.getImageFileName());
        assertEquals(DMWBRes.LocationType.ONLINE, image.getImageType());
    }

    @Test
    public void gradientsDrawLinearFromTheFirstColourAndRadialFromTheSecondAtTheCentre() {
        // No group is downloaded in this test, so index 0 is the colour group and index 1 the
        // gradient group.
        List<DMWBRes> gradients = new BackgroundManager(activity).getGroups().get(1).getResList();
        Bitmap linear = draw((GradientBgRes) gradients.get(0));
        // At x = 50, the top row is compared with one end of the linear gradient and the bottom
        // row with the other.
        assertClose(-9706779, linear.getPixel(50, 0));
        assertClose(-1251145, linear.getPixel(50, 99));
        // Item 4 is radial; its centre pixel at (50, 50) is compared.
        assertClose(-544298, draw((GradientBgRes) gradients.get(4)).getPixel(50, 50));
    }

    private static Bitmap draw(GradientBgRes res) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Drawable drawable = res.buildDrawable();
        // Bounds must be set before drawing; a drawable's default bounds are empty, and the bitmap
        // would stay blank.
        drawable.setBounds(0, 0, 100, 100);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertClose(int expected, int actual) {
        // Compares only red, green and blue, each within 7, ignoring alpha, so small interpolation
        // differences pass; on failure the message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }
}
