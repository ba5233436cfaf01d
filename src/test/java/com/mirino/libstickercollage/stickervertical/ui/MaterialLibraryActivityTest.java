/*
 * Each test gets a catalogue from the StickerFixture rule, starts the library activity and drains
 * the main looper before reading views. The first test reads the banner pager in row 0 and the
 * rows after it, then clicks a pack cell. It checks the extras of the detail request and feeds
 * back code 1640 to see the pack passed on with 1638. The second test covers the settings gear and
 * back. The third writes a catalogue that stops inside its first category and checks that the list
 * still builds.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.sticker.store.StickerFixture;
import app.sticker.store.StickerGroupManager;
import app.sticker.store.ThreadPools;

import com.mirino.libstickercollage.R;
import com.mirino.libstickercollage.stickervertical.sticker.StickerGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The sticker library: banners and categories from the catalogue; a cell opens the pack. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MaterialLibraryActivityTest {
    @Rule
    public final StickerFixture fixture = new StickerFixture();
    /**
     * The application context, shared by the fixture calls and the intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Dogs is downloaded before the activity starts, so its cell reads Apply while the others read
     * Free. for_result true makes the cell start the detail for a result, which the first test
     * reads back.
     */
    private MaterialLibraryActivity open() throws Exception {
        fixture.fetch(context).download(context, "Dogs");
        Intent intent = new Intent(context, MaterialLibraryActivity.class).putExtra("for_result", true);
        MaterialLibraryActivity activity = Robolectric.buildActivity(MaterialLibraryActivity.class, intent).setup().get();
        // Runs the work posted to the main thread during setup, so the list is filled before any
        // view holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Each row's text: a title, or a pack's name and label. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView title = holder.itemView.findViewById(R.id.group_name);
            rows.add(title != null ? title.getText().toString()
                    : ((TextView) holder.itemView.findViewById(R.id.sticker_g_name)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.item_tv_hint)).getText());
        }
        return rows;
    }

    @Test
    public void bannersCategoriesAndACellThatOpensThePack() throws Exception {
        MaterialLibraryActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.fm_rv);
        ViewPager banners = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sticker_view_pager);
        assertEquals(2, banners.getAdapter().getCount());
        // Each category title is followed by its packs. Dogs reads Apply because open downloaded
        // it.
        assertEquals("[Cute, Cats Free, Dogs Apply, Fun, Birds Free]", rows(list).toString());

        // Position 2 is the Cats cell: 0 is the banners, 1 the Cute title, 2 Cats.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StickerMaterialDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("Cats", ((StickerGroup) detail.intent.getSerializableExtra("sticker")).getName());
        assertTrue(detail.intent.getBooleanExtra("for_result", false));

        // the detail applied the pack (1640): the library hands it to the editor with 1638
        Intent applied = new Intent().putExtra("for_result", StickerFixture.group("Cats"));
        // The reply uses the detail's own request intent and the applied code 1640, with the pack
        // under the "for_result" key.
        shadowOf(activity).receiveResult(detail.intent, 1640, applied);
        assertEquals(1638, shadowOf(activity).getResultCode());
        assertEquals("Cats", ((StickerGroup) shadowOf(activity).getResultIntent().getSerializableExtra("for_result")).getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturns1638AndTheGearOpensTheSettings() throws Exception {
        MaterialLibraryActivity activity = open();
        activity.findViewById(R.id.material_setting).performClick();
        assertEquals(MaterialSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.material_img_back).performClick();
        assertEquals(1638, shadowOf(activity).getResultCode());
        // Back sets 1638 but attaches no intent, unlike the apply path above.
        assertNull(shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCatalogueCutShortInItsFirstCategoryStillOpens() throws Exception {
        // the second pack has no material: Cats is parsed, its category is not
        fixture.write(StickerFixture.CATALOGUE, ("{\"status\":1,\"data\":[{\"id\":1,\"name\":\"Cute\",\"sort_num\":1,\"conf\":["
                + "{\"is_m_banner\":0,\"material\":{\"name\":\"Cats\"}},{\"is_m_banner\":0}]}]}").getBytes());
        // Reloads the groups from the cut catalogue just written, so the activity sees it instead
        // of the fixture's full one.
        StickerGroupManager.getInstance().fetchGroups(context);
        // Waits until one group is loaded and the pool has no active task, so no background parse
        // is still running when the activity is built.
        waitFor(() -> StickerGroupManager.getInstance().getAllGroups().size() == 1 && ((ThreadPoolExecutor) ThreadPools.getExecutor()).getActiveCount() == 0);
        MaterialLibraryActivity activity = Robolectric.buildActivity(MaterialLibraryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Only two items: the banner row and one more, and the activity still comes up from the
        // cut catalogue.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.fm_rv)).getAdapter().getItemCount());
    }
}
