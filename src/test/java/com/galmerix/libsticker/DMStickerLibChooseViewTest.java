/*
 * Drives the sticker chooser, the two-icon row and the sticker bar inside a real activity,
 * recording what reaches their listeners as strings in one list. Each chosen sticker is written as
 * its name and the hex colour at (24, 24) of its loaded image. The assertions therefore check both
 * which sticker came out and which picture it carries. Main-thread work runs by advancing the
 * looper 100 ms between steps.
 */
package com.galmerix.libsticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.galmerix.libsticker.sticker2.DMLibStickerBarView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.resource.DMWBImageRes;
import org.nordavia.lib.resource.DMWBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sticker chooser and the sticker bar hand the chosen sticker to their listeners; the two-icon row splits its width. */
@RunWith(RobolectricTestRunner.class)
public class DMStickerLibChooseViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Filled by a test's callbacks in call order; JUnit makes a new instance for each test, so the
     * list starts empty.
     */
    private final List<String> events = new ArrayList<>();

    private void idle() {
        // Runs main-thread tasks due within the next 100 ms, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The sticker's name and the colour at its image's centre. */
    private String describe(DMWBRes res) {
        // image[0] is read straight after getImageBitmap returns, so the listener must have been
        // called by then; otherwise the pixel read fails on null.
        Bitmap[] image = {null};
        ((DMWBImageRes) res).getImageBitmap(activity, new DMWBImageRes.ImageLoadListener() {
            public void onImageLoadFinish(Bitmap bitmap) {
                image[0] = bitmap;
            }

            public void onImageLoadFail() {
            }
        });
        // Integer.toHexString gives all eight digits, alpha first, for an opaque colour.
        return res.getName() + " " + Integer.toHexString(image[0].getPixel(24, 24));
    }

    @Test
    public void chooserCategoryIconsSwitchTheGridAndATapChoosesASticker() {
        DMStickerLibChooseView chooser = new DMStickerLibChooseView(activity);
        chooser.setOnStickerChooseListener(new DMStickerLibChooseView.OnStickerChooseListener() {
            public void onBackClick() {
                events.add("back");
            }

            public void onStickerSelected(DMWBRes sticker) {
                events.add(describe(sticker));
            }
        });
        activity.setContentView(chooser);
        idle();
        // Category icon 3 switches the grid to its stickers, which number 4.
        chooser.findViewById(R.id.img_imoji_3).performClick();
        idle();
        GridView grid = chooser.findViewById(R.id.sticker_gridView);
        assertEquals(4, grid.getCount());
        // Item 1 is the second sticker; it is recorded before the back click.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        chooser.findViewById(R.id.vChooseStickerBack).performClick();
        assertEquals("[STICKER3_2.png ffffeb3b, back]", events.toString());
    }

    @Test
    public void twoIconRowSharesItsWidthBetweenTwoIcons() {
        DMStickerLibChooseView2 row = new DMStickerLibChooseView2(activity);
        activity.setContentView(row);
        idle();
        // at least 100dp wide (mdpi: 100 px), half each
        assertEquals(2, row.container.getChildCount());
        assertEquals(100, row.container.getWidth());
        assertEquals(50, row.container.getChildAt(1).getLeft());
        assertEquals(50, row.container.getChildAt(1).getWidth());
    }

    @Test
    public void barGroupTabMovesThePagerAndATapChoosesASticker() {
        DMLibStickerBarView bar = new DMLibStickerBarView(activity);
        bar.setOnStickerChooseListener(new DMLibStickerBarView.StickerChooseListener() {
            public void onStickerSelected(DMWBRes res) {
                events.add(describe(res));
            }

            public void onBarClick() {
                events.add("bar");
            }
        });
        activity.setContentView(bar);
        idle();
        // Tapping group tab 4 must move the pager to page 4.
        bar.stickerGroupList.performItemClick(bar.stickerGroupList.getChildAt(4), 4, 4);
        idle();
        ViewPager pager = bar.viewPager;
        assertEquals(4, pager.getCurrentItem());
        // The pager's children are only the pages it keeps alive, in no fixed order, so the
        // STICKER5 page is found by its tag.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView page = (GridView) pager.getChildAt(i);
            if ("STICKER5".equals(page.getTag().toString())) {
                page.performItemClick(page.getChildAt(0), 0, 0);
            }
        }
        // A click on the bar's root reaches onBarClick, recorded as "bar".
        bar.findViewById(R.id.rl_root).performClick();
        assertEquals("[STICKER5_1.png ff2196f3, bar]", events.toString());
    }
}
