/*
 * Downloads packs through the fixture and opens My Stickers, then reads the pack names from the
 * list's children. It drags the first row's handle with built touch events and checks the new
 * order, saved as a JSON array in shared preferences. It deletes rows through the confirm dialog
 * and checks the folders, the config and the saved order, then the empty view. A second test
 * blocks the DiskCache executor with a latch so that two deletes wait together. A third writes a
 * config of 35 CJK-named packs and checks that loadStickers returns every name whole and in order.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.store.DiskCache;
import app.sticker.store.StickerEntity;
import app.sticker.store.StickerFixture;
import app.sticker.store.StickerStore2;

import com.mirino.libstickercollage.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Stickers: the downloaded packs, reordered by their handle (order saved) and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MaterialSettingActivityTest {
    @Rule
    public final StickerFixture fixture = new StickerFixture();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the list's children, not its adapter, so the names come in on-screen order and only
     * laid-out rows count.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.material_name)).getText().toString());
        }
        return rows;
    }

    /**
     * Aims at the centre of the at view, relative to the list and taken from both views' window
     * locations, then shifts it down by dy. The event goes to the list itself. After each event
     * the looper idles for 20 ms so the drag's posted work runs before the next one.
     */
    private static void touch(View list, int action, View at, float dy) {
        int[] l = new int[2];
        int[] a = new int[2];
        list.getLocationInWindow(l);
        at.getLocationInWindow(a);
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                a[0] - l[0] + at.getWidth() / 2f, a[1] - l[1] + at.getHeight() / 2f + dy, 0);
        list.dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * The order My Stickers saves, a JSON array string, or null before any save. Mode 0 is a
     * private preferences file.
     */
    private String savedOrder() {
        return context.getSharedPreferences("sp_sticker_store", 0).getString("key_sticker_store", null);
    }

    /**
     * Returns "" when the file is missing or can't be read, so a contains check inside waitFor
     * reads false instead of throwing.
     */
    private static String config(String dir) {
        try {
            return new String(Files.readAllBytes(new File(dir, "sticker.config").toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Clicks the row's delete icon, then the ok view of the newest dialog, and idles 100 ms so the
     * removal's posted UI work runs.
     */
    private void delete(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.setting_item_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void reorderIsSavedAndDeleteRemovesThePack() throws Exception {
        fixture.fetch(context).download(context, "Dogs", "Birds");
        MaterialSettingActivity activity = Robolectric.buildActivity(MaterialSettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_data);
        waitFor(() -> list.getChildCount() == 2);
        // Birds comes before Dogs, though it was downloaded after it.
        assertEquals("[Birds, Dogs]", rows(list).toString());

        // drag Birds by its handle below Dogs
        View handle = list.getChildAt(0).findViewById(R.id.drag_icon);
        // The drag goes down in half-row steps to two rows below the handle. With 100 px rows, the
        // moves land at 50, 100, 150 and 200 px, and the release at 200 px.
        int rowHeight = list.getChildAt(0).getHeight();
        touch(list, MotionEvent.ACTION_DOWN, handle, 0);
        for (int step = 1; step <= 4; step++) {
            touch(list, MotionEvent.ACTION_MOVE, handle, rowHeight * step / 2f);
        }
        touch(list, MotionEvent.ACTION_UP, handle, rowHeight * 2);
        // The reorder is saved off the main thread, so the test waits for the array rather than
        // reading it at once.
        waitFor(() -> "[\"Dogs\",\"Birds\"]".equals(savedOrder()));
        assertEquals("[Dogs, Birds]", rows(list).toString());

        // delete Dogs: its files and config entry go, the saved order follows
        String dir = StickerStore2.getStickerDir(context);
        // After the reorder, row 0 is Dogs.
        delete(list, 0);
        waitFor(() -> config(dir).contains("Birds") && !config(dir).contains("Dogs"));
        assertFalse(new File(dir, "Dogs_material").exists());
        assertFalse(new File(dir, "dogs.zip").exists());
        assertTrue(new File(dir, "Birds_material").exists());
        waitFor(() -> "[\"Birds\"]".equals(savedOrder()));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        // the last one gone: the empty view shows
        delete(list, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        // With no packs left, the config file is removed, not left as an empty list.
        waitFor(() -> !new File(dir, "sticker.config").exists());
    }

    @Test
    public void twoDeletesInARowRemoveBothPacks() throws Exception {
        // the store's delete queue is still busy while both deletes are confirmed
        CountDownLatch busy = new CountDownLatch(1);
        // Keeps a DiskCache executor thread blocked until the latch opens, so that work is still
        // running while both deletes are confirmed.
        DiskCache.executor.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        fixture.fetch(context).download(context, "Dogs", "Birds");
        RecyclerView list = Robolectric.buildActivity(MaterialSettingActivity.class).setup().get().findViewById(R.id.rv_data);
        waitFor(() -> list.getChildCount() == 2);
        delete(list, 0);
        delete(list, 0);
        // Released only after both confirmations, so both deletions are pending at once.
        busy.countDown();
        String dir = StickerStore2.getStickerDir(context);
        waitFor(() -> !new File(dir, "sticker.config").exists());
        assertFalse(new File(dir, "Dogs_material").exists());
        assertFalse(new File(dir, "Birds_material").exists());
    }

    @Test
    public void chineseNamesReadBackWhole() throws Exception {
        StickerStore2 store = StickerStore2.getInstance(context);
        StringBuilder config = new StringBuilder("{\"sticker\":[");
        List<String> names = new ArrayList<>();
        // 35 packs: the config passes 4096 bytes with a character split across that mark
        for (int i = 0; i < 35; i++) {
            // Each expected line is "name name_material", the form read back below.
            String name = "可爱猫咪贴纸" + i;
            names.add(name + " " + name + "_material");
            // Each entry is a JSON object with icon, name, path, an empty zip and material, joined
            // by commas after the first.
            config.append(i == 0 ? "" : ",").append("{\"icon\":\"icon").append(i).append("\",\"name\":\"").append(name)
                    .append("\",\"path\":\"sticker/\",\"zip\":\"\",\"material\":\"").append(name).append("_material\"}");
        }
        // Writes the UTF-8 bytes straight into the folder, so the read below goes through the
        // store's own parsing only.
        Files.write(new File(StickerStore2.getStickerDir(context), "sticker.config").toPath(),
                config.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        List<String> read = new ArrayList<>();
        for (StickerEntity entity : store.loadStickers()) {
            read.add(entity.getName() + " " + entity.getMaterial());
        }
        // The list comparison checks both the order and every name's full characters.
        assertEquals(names, read);
    }
}
