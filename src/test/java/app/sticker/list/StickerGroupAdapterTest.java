/*
 * Checks that a group tab's lock icon follows a preference: the lock shows until "1" is stored
 * under the group's name in the sticker config, and a tab view built after that hides it.
 */
package app.sticker.list;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mirino.libstickercollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.resource.DMWBRes;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.base.common.util.PreferenceStore;
import sticker.config.StickerConfig;

/** A locked group's tab shows the lock until an unlock is recorded under its name in the sticker config. */
@RunWith(RobolectricTestRunner.class)
public class StickerGroupAdapterTest {

    @Test
    public void theLockGoesOnceTheGroupIsUnlocked() {
        Context context = RuntimeEnvironment.getApplication();
        // The repository's list is filled by hand with one group named Hearts rather than loaded.
        StickerGroupRepository groups = new StickerGroupRepository(context);
        groups.stickers.add(groups.createSticker("Hearts", "sticker/native/hearts/icon.png", "sticker/native/hearts/icon.png",
                "sticker/native/hearts/", 0, 10, 1, false, true, DMWBRes.LocationType.ONLINE));
        StickerGroupAdapter adapter = new StickerGroupAdapter(context, null, groups);
        FrameLayout parent = new FrameLayout(context);
        // getView gets no view to reuse on either call, so each call builds a view that reads the
        // current preference.
        assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.img_sticker_lock).getVisibility());
        PreferenceStore.putValue(context, StickerConfig.CONFIG_NAME, "Hearts", "1");
        assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.img_sticker_lock).getVisibility());
    }
}
