/*
 * Drives the effect management list from an effect bar and checks what a fresh EffectManager reads
 * back, so only persisted changes count. open taps the bar's settings button and takes the bar's
 * last child as the list. effectNames joins the names in the first effect group. The first test
 * writes two PNG effects into the downloader's Leak folder, drags b above a and then deletes b.
 * The second builds the list straight from two entries and taps one delete button twice.
 */
package com.nordavia.libfuncview.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.effect.EffectBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.resource.DMWBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.effect.EffectManager;
import app.effect.store.download.online.manager.OnlineStoreDownloader;

/** The effect bar's "Manage" list: drag to reorder, delete a downloaded effect. */
@RunWith(RobolectricTestRunner.class)
public class SettingEffectListViewTest {

    private SettingEffectListView open(EffectBar bar) {
        bar.findViewById(R.id.ly_effect_setting).performClick();
        // Relies on the click adding the list as the bar's last child.
        SettingEffectListView settings = (SettingEffectListView) bar.getChildAt(bar.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static String effectNames(Activity activity) {
        StringBuilder names = new StringBuilder();
        // A new manager reads the stored state, so the names show what was saved rather than what
        // the open list holds.
        new EffectManager(activity).getGroups().get(0).getResList().forEach(res -> names.append(res.getName()).append(' '));
        return names.toString().trim();
    }

    @Test
    public void effectsAreReorderedAndDeleted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(OnlineStoreDownloader.getInstance(activity).getMaterialDir(), "Leak");
        dir.mkdirs();
        for (String name : new String[]{"a.data", "b.data"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        EffectBar bar = new EffectBar(activity, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        activity.setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();

        // b's handle dragged up over a, then the list closed
        SettingEffectListView settings = open(bar);
        RecyclerView list = settings.recyclerView;
        View row = list.getChildAt(1), handle = row.findViewById(R.id.btn_drag);
        // A point 10 pixels inside the handle, in list coordinates: the handle's left, and the
        // row's top plus the handle's top.
        float x = handle.getLeft() + 10, y = row.getTop() + handle.getTop() + 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Five moves of a quarter row each end 1.25 rows up, past the row above, and the up event
        // lands at that same point.
        for (int step = 1; step <= 5; step++) touch(list, MotionEvent.ACTION_MOVE, x, y - step * row.getHeight() / 4f);
        touch(list, MotionEvent.ACTION_UP, x, y - 1.25f * row.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        // The order is checked only after the list is closed.
        settings.closeView.performClick();
        assertEquals("b.data a.data", effectNames(activity));

        settings = open(bar);
        // After the drag, position 0 holds b.data, the effect deleted here.
        settings.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        assertEquals(1, settings.recyclerView.getAdapter().getItemCount());
        // Deleting removes the effect's file as well as its row.
        assertFalse(new File(dir, "b.data").exists());
        assertEquals("a.data", effectNames(activity));
    }

    @Test
    public void aDownloadedEntryThatIsNoEffectIsDeletedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DMWBRes plain = new DMWBRes();
        plain.setName("plain");
        plain.setIconType(DMWBRes.LocationType.ONLINE);
        // The list is mutable because deleting removes the entry from it; the second entry is an
        // empty DMWBRes that a second deletion would remove.
        List<DMWBRes> entries = new ArrayList<>(List.of(plain, new DMWBRes()));
        SettingEffectListView settings = new SettingEffectListView(activity, entries, new EffectManager(activity));
        activity.setContentView(settings);
        shadowOf(Looper.getMainLooper()).idle();
        View delete = settings.recyclerView.getChildAt(0).findViewById(R.id.btn_delete);
        delete.performClick();
        // a second tap while the row goes away
        delete.performClick();
        // Only one entry was removed despite the two taps.
        assertEquals(1, entries.size());
    }
}
