/*
 * Downloads one sticker pack through the fixture, then gives each of TabManager's tabs one
 * TextView page in a ViewPager. A horizontal RecyclerView of TabListAdapter is joined to that
 * pager by the tab listener, which moves the pager to the tapped index. A click on the sticker tab
 * must select pager page 1. It must also give that tab's label the main text color, while tab 0
 * keeps the hint color. The sticker tab's resource provider must then list the downloaded pack.
 */
package ui.picker.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nordavia.libfuncview.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.resource.ResourceProvider;
import app.sticker.store.StickerFixture;
import app.tabs.ResourceTab;
import app.tabs.TabManager;

/** A library piece: the bg / sticker / effect tabs over a pager of one page per tab. */
@RunWith(RobolectricTestRunner.class)
public class TabListAdapterTest {
    /**
     * As a JUnit rule, its setup and teardown run around each test.
     */
    @Rule public final StickerFixture fixture = new StickerFixture();

    /**
     * Drains the main looper so the strip has bound its rows; a row that is not bound yet gives a
     * null holder and throws here. The label's parent is what the test clicks.
     */
    private static TextView tab(RecyclerView strip, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textView);
    }

    @Test
    public void aTappedTabShowsItsPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The pack is downloaded before TabManager is built, so the sticker tab has a group to
        // list at the end.
        fixture.fetch(activity).download(activity, "Dogs");
        TabManager tabs = new TabManager(activity);
        List<View> pages = new ArrayList<>();
        // One page per tab keeps pager indices equal to tab indices, which the listener below
        // relies on.
        for (ResourceTab tab : tabs.getTabs()) {
            pages.add(new TextView(activity));
        }
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        pager.setAdapter(new ViewPagerAdapter(activity, pages));
        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        TabListAdapter adapter = new TabListAdapter(activity, tabs.toResources());
        // The listener gets the tapped index and passes it unchanged to the pager.
        adapter.setTabListener((view, index) -> pager.setCurrentItem(index));
        strip.setAdapter(adapter);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(strip);
        screen.addView(pager);
        activity.setContentView(screen);

        assertEquals("Sticker", tab(strip, 1).getText().toString());
        ((View) tab(strip, 1).getParent()).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The tapped tab takes the main text color, and tab 0, which was not tapped, the hint
        // color.
        assertEquals(activity.getResources().getColor(R.color.libui_main_color_text), tab(strip, 1).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.libui_main_color_texthint), tab(strip, 0).getCurrentTextColor());
        // the sticker tab's resources: the downloaded pack and its two stickers
        ResourceProvider stickers = tabs.getTabs().get(1).getGroup();
        assertEquals("Dogs", stickers.getGroups().get(0).getName());
        assertEquals(2, stickers.getGroups().get(0).getResList().size());
    }
}
