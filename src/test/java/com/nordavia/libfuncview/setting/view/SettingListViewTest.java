/*
 * Runs the group settings list over background groups, checking what it shows and what a fresh
 * BackgroundManager reads back after a drag, a save and a delete. open shows a SettingListView and
 * runs pending main-thread work. row, text and icon read the item at an adapter position, which
 * must be laid out for findViewHolderForAdapterPosition to find it. drag presses a handle and
 * moves it in ten steps. The first test uses a downloaded Sea group next to the colour and
 * gradient groups; the second uses a hand-built online image group with a stored display name.
 */
package com.nordavia.libfuncview.setting.view;

import static app.background.BackgroundManagerTest.download;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundManager;
import app.editor.core.model.group.OnlineGroupResource;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.res.GroupRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.base.common.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.resource.DMWBImageRes;
import org.nordavia.lib.resource.DMWBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The groups' settings list on the background groups: shows them, drag to reorder, delete a downloaded one. */
@RunWith(RobolectricTestRunner.class)
public class SettingListViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private SettingListView open(List<GroupRes> groups, BackgroundManager provider) {
        SettingListView view = new SettingListView(activity, groups, provider);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static View row(SettingListView view, int position) {
        return view.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(SettingListView view, int position) {
        return ((TextView) row(view, position).findViewById(R.id.text_name)).getText().toString();
    }

    private static Bitmap icon(SettingListView view, int position) {
        return ((BitmapDrawable) ((ImageView) row(view, position).findViewById(R.id.img_main)).getDrawable()).getBitmap();
    }

    private static void drag(RecyclerView list, View handle, float dy) {
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Handle position relative to the list, from the two window locations, plus 2 pixels so
        // the press lands inside the handle.
        float x = at[0] - origin[0] + 2, y = at[1] - origin[1] + 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of dy/10 each, 10 ms apart, with pending main-thread work run after each
            // so the list can react between moves.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupsShowReorderByDragAndADownloadedOneIsDeleted() throws Exception {
        File sea = download(activity, "Sea", Color.BLUE);
        BackgroundManager manager = new BackgroundManager(activity);
        SettingListView view = open(manager.getGroups(), manager);
        // Row 0 is the downloaded Sea group, and rows 1 and 2 are the colour and gradient groups.
        assertEquals("Sea! ColorBg GradientBg", text(view, 0) + " " + text(view, 1) + " " + text(view, 2));
        assertEquals(Color.BLUE, icon(view, 0).getPixel(4, 4));
        assertEquals(0xFFE53935, icon(view, 1).getPixel(24, 24));
        // The downloaded group shows a delete button, while the colour group's is INVISIBLE.
        assertEquals(View.VISIBLE, row(view, 0).findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.INVISIBLE, row(view, 1).findViewById(R.id.btn_delete).getVisibility());

        // Sea dragged below the colours; the order saved is the order new managers sort by
        drag(view.recyclerView, row(view, 0).findViewById(R.id.btn_drag), row(view, 0).getHeight() * 1.5f);
        // Moving 1.5 row heights carried Sea past the colour row, so ColorBg is now first and Sea
        // is at position 1.
        assertEquals("ColorBg", text(view, 0));
        // Nothing is stored until saveGroupKeys; after it, a new manager lists color_group first.
        view.saveGroupKeys();
        assertEquals("color_group", new BackgroundManager(activity).getGroups().get(0).getName());

        // Position 1 is Sea after the drag.
        View deleted = row(view, 1);
        deleted.findViewById(R.id.btn_delete).performClick();
        // a tap on the row while it goes away does nothing
        deleted.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, view.recyclerView.getAdapter().getItemCount());
        // Deleting removes the group's info.json and writes 0 for Sea under the manager's order
        // key, so a new manager finds only the two other groups.
        assertFalse(new File(sea, "info.json").exists());
        assertEquals("0", PreferenceStore.get(activity, manager.getOrderKey(), "Sea"));
        assertEquals(2, new BackgroundManager(activity).getGroups().size());
    }

    @Test
    public void anImageGroupShowsItsFirstImageAndStoredNameAndATapHandsItOver() throws Exception {
        OnlineGroupResource group = new OnlineGroupResource(activity);
        group.setName("sea_pack");
        group.setGroupType(GroupRes.GroupType.ONLINE);
        DMWBImageRes image = new DMWBImageRes();
        image.setImageType(DMWBRes.LocationType.ONLINE);
        // The image points at 1.data inside the downloaded Sea folder.
        image.setImageFileName(new File(download(activity, "Sea", Color.BLUE), "images/1.data").getPath());
        group.addRes(image);
        // The row shows this stored name, Sea, instead of the group's name, sea_pack.
        PreferenceStore.put(activity, "group_names", "sea_pack", "Sea");
        List<GroupRes> groups = new ArrayList<>();
        groups.add(group);
        SettingListView view = open(groups, new BackgroundManager(activity));
        assertEquals("Sea", text(view, 0));
        // The icon is the group's first image, loaded at a width of 100.
        assertEquals(100, icon(view, 0).getWidth());
        assertEquals(Color.BLUE, icon(view, 0).getPixel(50, 50));

        List<DMWBRes> tapped = new ArrayList<>();
        // A tap hands the listener the group object itself.
        view.setOnListItemClickListener((position, res) -> tapped.add(res));
        row(view, 0).performClick();
        assertEquals(group, tapped.get(0));
    }
}
