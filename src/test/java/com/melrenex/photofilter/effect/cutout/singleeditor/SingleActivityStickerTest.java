/*
 * Drives the editor's sticker tool on a 300x300 photo, with the sticker catalogue provided by the
 * StickerFixture rule. The private open() waits until the sticker panel and its page controller
 * exist, then lets the main looper run, because the pages are built asynchronously. startPage and
 * tapSticker read the panel's adapter and pager to find a group's first page and a cell on the
 * visible grid. One test fills the photo from the Hearts group up to the limit of ten and confirms
 * it into an undo step. The other opens the material library and checks that its result rebuilds
 * the panel on the applied group.
 */
package com.melrenex.photofilter.effect.cutout.singleeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;

import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.sticker.store.StickerFixture;

/** The sticker tool in the editor; the catalogue from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SingleActivityStickerTest extends EditorTestSupport {
    /**
     * As a JUnit rule it is set up before each test, so the catalogue exists before open() runs.
     */
    @Rule
    public final StickerFixture fixture = new StickerFixture();

    /** Opens the editor's sticker tool. */
    private void open() throws Exception {
        open(new Intent().putExtra("uri", photo(300, 300)));
        tool("sticker");
        // Both fields must be set before tapping: stickerView appears when the tool opens, and
        // pageController appears once the groups have loaded.
        waitFor(() -> activity.stickerView != null && activity.stickerView.pageController != null);
        // Half a second of looper time lets the posted page setup run, so the pager has children
        // to search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The first page of a group: with no pack downloaded the recommended groups come first. */
    private int startPage(String group) {
        // indexOfName maps a group name to its tab position, and that tab's start page is the
        // pager index where the group's stickers begin.
        return activity.stickerView.adapter.getItem(activity.stickerView.adapter.indexOfName(group)).getStartPage();
    }

    /** Taps a sticker of the current page. */
    private void tapSticker(int cell) {
        GridView grid = null;
        // Grid pages cycle through five adapters, so page n uses adapter n % 5; for example, page
        // 6 uses adapter 1.
        Object adapter = activity.stickerView.gridAdapters.get(activity.stickerView.viewPager.getCurrentItem() % 5);
        // Only pages the pager has created are its children, so the grid is found by matching its
        // adapter rather than by its position.
        for (int i = 0; i < activity.stickerView.viewPager.getChildCount(); i++) {
            if (activity.stickerView.viewPager.getChildAt(i) instanceof GridView
                    && ((GridView) activity.stickerView.viewPager.getChildAt(i)).getAdapter() == adapter) {
                grid = (GridView) activity.stickerView.viewPager.getChildAt(i);
            }
        }
        // The current page must already be laid out; if no child matched, grid is still null here
        // and the test fails.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        // Idling runs the work the click posted, so the sticker count is up to date for the
        // assertions.
        idle();
    }

    @Test
    public void aTappedStickerIsDrawnIntoThePhotoAndMoreThanTenAreRefused() throws Exception {
        open();
        int hearts = activity.stickerView.adapter.indexOfName("Hearts");
        // The tab is clicked at the Hearts index for both the child view and the position, which
        // should move the pager to that group's start page.
        activity.stickerView.tabList.performItemClick(activity.stickerView.tabList.getChildAt(hearts), hearts, hearts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(startPage("Hearts"), activity.stickerView.viewPager.getCurrentItem());
        tapSticker(1);
        assertEquals(1, activity.showTextStickerView.getStickerCount());
        // Eleven more taps after the first make twelve attempts; only ten stickers are kept, and
        // the refusal shows the max-count toast.
        for (int i = 0; i < 11; i++) {
            tapSticker(i % 8);
        }
        assertEquals(10, activity.showTextStickerView.getStickerCount());
        assertEquals(String.format(activity.getString(com.nordavia.stylesnappic.R.string.max_selected_sticker_cnt), 10),
                ShadowToast.getTextOfLatestToast());

        // Confirming draws the stickers into the photo as a new undo step and clears them from the
        // overlay, as the last assertion checks.
        activity.addBar.findViewById(com.nordavia.stylesnappic.R.id.addbar_confirm).performClick();
        waitFor(() -> activity.undoList.size() == 2);
        // hearts/2.png is #E02814
        assertTrue(anyPixel(main(), c -> Math.abs(Color.green(c) - 0x28) < 12 && Color.red(c) > 0xC0));
        assertEquals(0, activity.showTextStickerView.getStickerCount());
    }

    @Test
    public void moreOpensTheLibraryAndItsResultResetsThePanel() throws Exception {
        open();
        // The test pins request code 1638 and the for_result flag on the intent that the more
        // button starts.
        activity.stickerView.findViewById(com.mirino.libstickercollage.R.id.btn_addmore).performClick();
        ShadowActivity.IntentForResult library = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MaterialLibraryActivity.class.getName(), library.intent.getComponent().getClassName());
        assertEquals(1638, library.requestCode);
        assertTrue(library.intent.getBooleanExtra("for_result", false));

        // Written before the result is delivered, so that the rebuilt panel finds Stars as the
        // applied group.
        activity.getSharedPreferences("sp_smd", 0).edit().putString("key_smd_apply", "Stars").commit();
        // The result code passed here is 1638 as well, and the result data is null.
        shadowOf(activity).receiveResult(library.intent, 1638, null);
        // reset() drops the pages; they come back with the applied group selected
        waitFor(() -> activity.stickerView.gridAdapters.size() == 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Stars must be the selected page once the pages are back.
        assertEquals(startPage("Stars"), activity.stickerView.viewPager.getCurrentItem());
    }
}
