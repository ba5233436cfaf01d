/*
 * Checks that the tool-strip adapter shows each item's name and the icon read from its file, and
 * that a tap reports the item's position to the strip's click listener. Three items get 8 px icons
 * in red, green and blue, written to temporary PNG files. The strip is laid out in a real activity
 * before its second child is inspected and tapped.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import meltavik.best.libcamera.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.nordavia.lib.resource.DMWBImageRes;
import org.nordavia.lib.resource.DMWBRes;
import org.nordavia.lib.ui.DMHorizontalListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The camera's tool strip: items with their icons side by side; a tap picks one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolbarItemAdapterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsEachIconFromItsFileAndATapPicksThatItem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        DMWBImageRes[] items = new DMWBImageRes[3];
        for (int i = 0; i < 3; i++) {
            Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            icon.eraseColor(colors[i]);
            // The file names match the item names, so child 1's text can be checked against
            // frame_01.
            File file = tmp.newFile("frame_0" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            items[i] = new DMWBImageRes();
            items[i].setName("frame_0" + i);
            items[i].setIconFileName(file.getPath());
            // CACHE makes the icon load from the file path.
            items[i].setIconType(DMWBRes.LocationType.CACHE);
        }
        DMHorizontalListView strip = new DMHorizontalListView(activity, null);
        strip.setAdapter(new ToolbarItemAdapter(activity, items));
        int[] picked = {-1};
        strip.setOnItemClickListener((parent, view, position, id) -> picked[0] = position);
        activity.setContentView(strip);
        // Runs pending main-thread work so the strip has measured and laid out its children before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Child 1 is item 1 only because the strip starts unscrolled, with item 0 as its first
        // child.
        View second = strip.getChildAt(1);
        assertEquals("frame_01", ((TextView) second.findViewById(R.id.item_text)).getText().toString());
        // Native graphics mode keeps the decoded icon's pixels, so its centre (4,4) reads green.
        Bitmap shown = ((BitmapDrawable) ((ImageView) second.findViewById(R.id.img_item)).getDrawable()).getBitmap();
        assertEquals(Color.GREEN, shown.getPixel(4, 4));

        // Aims at the child's horizontal centre in the strip's own coordinates, so the scroll
        // offset is subtracted.
        float x = second.getLeft() + second.getWidth() / 2f - strip.getScrollX();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(1, picked[0]);
    }
}
