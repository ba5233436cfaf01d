/*
 * Drives VerStickerView in a bare activity under the StickerFixture rule. Its listener stores
 * selected stickers in chosen and records the other callbacks as strings in events. openPanel
 * attaches the panel, waits for its page controller and lets the main looper run, so tabs, pager
 * and grids are ready before any tap. tabs, currentPage and tapSticker read the panel's adapter,
 * pager and five shared grid adapters to describe the groups, find the visible page and load the
 * tapped sticker's image. The tests cover group order and page counts with downloaded packs, a
 * second data load, and a group passed in at construction.
 */
package com.mirino.libstickercollage.stickervertical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import app.sticker.list.Sticker;
import app.sticker.store.StickerFixture;
import app.sticker.store.StickerStore;

import com.mirino.libstickercollage.R;
import com.mirino.libstickercollage.stickervertical.sticker.StickerGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.resource.DMWBImageRes;
import org.nordavia.lib.resource.DMWBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editor's sticker panel, driven as SnapPicMain2Activity.addSticker drives it. */
@RunWith(RobolectricTestRunner.class)
public class VerStickerViewTest {
    @Rule
    public final StickerFixture fixture = new StickerFixture();
    /**
     * The non-selection callbacks, in the order they were called.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Every sticker the panel hands over, most recent last.
     */
    private final List<DMWBRes> chosen = new ArrayList<>();

    private VerStickerView openPanel(Activity activity, VerStickerView panel) throws InterruptedException {
        panel.setOnStickerNewChooseListener(new VerStickerView.StickerActionListener() {
            public void onStickersSelected(List<DMWBRes> stickers) {
                chosen.addAll(stickers);
            }

            public void onBack() {
                events.add("back");
            }

            public void onOpenLibrary() {
                events.add("library");
            }

            public void onOpenGroupDetail(StickerGroup group) {
                events.add("detail " + group.getName());
            }
        });
        activity.setContentView(panel);
        // pageController is set once the groups have loaded; the looper time then lets the pager
        // lay out its pages.
        waitFor(() -> panel.pageController != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return panel;
    }

    private static String tabs(VerStickerView panel) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < panel.adapter.getCount(); i++) {
            // Each entry reads name:pageCount, for example Hearts:2 for a group spanning two
            // pages.
            names.add(panel.adapter.getItem(i).getName() + ":" + panel.adapter.getItem(i).getPageCount());
        }
        return String.join(" ", names);
    }

    /** The view the pager shows for its current page: a grid of the five, or a banner page. */
    private static View currentPage(VerStickerView panel) {
        ViewPager pager = panel.viewPager;
        // Grid pages share five adapters, chosen by page index modulo 5.
        Object gridAdapter = panel.gridAdapters.get(pager.getCurrentItem() % 5);
        // A recommended group shows a banner page instead of a grid, so for it any child that is
        // not a grid is taken to be the page.
        boolean banner = panel.adapter.getItem(panel.adapter.groupIndexOf(pager.getCurrentItem())).isRecommendGroup();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (banner ? !(child instanceof GridView) : child instanceof GridView && ((GridView) child).getAdapter() == gridAdapter) {
                return child;
            }
        }
        throw new AssertionError("no page at " + pager.getCurrentItem());
    }

    private Bitmap tapSticker(VerStickerView panel, int cell) {
        // The cast fails on a banner page, so only grid pages can be tapped.
        GridView grid = (GridView) currentPage(panel);
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        Bitmap[] bitmap = {null};
        ((Sticker) chosen.get(chosen.size() - 1)).getImageBitmap(panel.getContext(), new DMWBImageRes.ImageLoadListener() {
            public void onImageLoadFinish(Bitmap b) {
                bitmap[0] = b;
            }

            public void onImageLoadFail() {
            }
        });
        assertNotNull("sticker image", bitmap[0]);
        return bitmap[0];
    }

    @Test
    public void tabsOfGroupsPagesOfStickersAndATapAddsOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = activity.getApplicationContext();
        fixture.fetch(context).download(context, "Dogs", "Birds");
        // Saves the packs' order, which the tab order below follows.
        StickerStore.getInstance().saveToPrefs(context, "[\"Dogs\",\"Birds\"]");
        VerStickerView panel = openPanel(activity, new VerStickerView(activity, true));

        // asset groups, packs in the saved order, the recommended group not downloaded (8 a page)
        assertEquals("Hearts:2 Stars:1 Dogs:1 Birds:1 Cats:1", tabs(panel));
        // Six pages: Hearts 2, plus 1 each for Stars, Dogs, Birds and Cats.
        assertEquals(6, panel.viewPager.getAdapter().getCount());
        assertEquals(5, panel.tabList.getChildCount());

        // the tab of a downloaded pack jumps to its page; a tap hands over one of its unzipped files
        panel.tabList.performItemClick(panel.tabList.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, panel.viewPager.getCurrentItem());
        assertEquals(2, panel.adapter.selectedIndex);
        // The Dogs grid holds two stickers.
        assertEquals(2, ((GridView) currentPage(panel)).getCount());
        int pixel = tapSticker(panel, 1).getPixel(4, 4);
        // The tapped file must show one of the fixture's first two colours.
        assertTrue(pixel == StickerFixture.COLORS[0] || pixel == StickerFixture.COLORS[1]);

        // the recommended group shows a banner page whose button opens the pack's detail
        panel.tabList.performItemClick(panel.tabList.getChildAt(4), 4, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        currentPage(panel).findViewById(R.id.rec_download).performClick();
        panel.findViewById(R.id.btn_addmore).performClick();
        panel.findViewById(R.id.fl_sure).performClick();
        // The detail, library and back callbacks fire in the order their buttons were clicked.
        assertEquals("[detail Cats, library, back]", events.toString());

        // back and forth to the banner page: the pager holds one banner page, not one per visit
        for (int i = 0; i < 3; i++) {
            panel.tabList.performItemClick(panel.tabList.getChildAt(0), 0, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Then position 4, the recommended group, passing the tab list's first child as the
            // view.
            panel.tabList.performItemClick(panel.tabList.getChildAt(0), 4, 4);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        int banners = 0;
        for (int i = 0; i < panel.viewPager.getChildCount(); i++) {
            banners += panel.viewPager.getChildAt(i) instanceof GridView ? 0 : 1;
        }
        // Only one child of the pager may be a non-grid page after three visits.
        assertEquals(1, banners);
    }

    @Test
    public void aSecondLoadCountsThePagesAfresh() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerStickerView panel = openPanel(activity, new VerStickerView(activity, true));
        // With no packs downloaded, only the two asset groups are listed.
        assertEquals("Hearts:2 Stars:1", tabs(panel));
        boolean[] loaded = {false};
        // Reloads the data directly; the callback runs once the load is done.
        panel.stickerData.load(() -> loaded[0] = true);
        waitFor(() -> loaded[0]);
        // 3 again, counted from zero rather than added to the first load's total, and the second
        // group still starts at page 2, after Hearts' two pages.
        assertEquals(3, panel.stickerData.getStickerCount());
        assertEquals(2, panel.stickerData.getItem(1).getStartPage());
    }

    @Test
    public void aGroupHandedInIsSelected() throws Exception {
        // as the store's "sticker_home" hands it to the editor
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerGroup stars = new StickerGroup();
        stars.setName("Stars");
        // Stars is passed in at construction, and the pager opens on its page 2, after Hearts' two
        // pages.
        assertEquals(2, openPanel(activity, new VerStickerView(activity, stars)).viewPager.getCurrentItem());
    }
}
