/*
 * Opens the detail activity with a fixture pack and a for_result flag, clicks its tv_hint button,
 * and polls the label because the download finishes in the background. A completed download leaves
 * the pack unzipped into <name>_material, the zip kept, the icon stored under an md5 of its URL,
 * and a config entry. Apply stores the pack's name in preferences and returns it. Other tests
 * cover a slowed thread pool, two downloads at once, a re-download after a reorder, a pack opened
 * already downloaded without for_result, and a failed download.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.sticker.store.DiskCache;
import app.sticker.store.StickerFixture;
import app.sticker.store.StickerStore;
import app.sticker.store.StickerStore2;
import app.sticker.store.ThreadPools;

import com.mirino.libstickercollage.R;
import com.mirino.libstickercollage.stickervertical.sticker.StickerGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A pack's detail: download it (progress, unzip, config entry), then Apply hands it back. */
@RunWith(RobolectricTestRunner.class)
public class StickerMaterialDetailActivityTest {
    @Rule
    public final StickerFixture fixture = new StickerFixture();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds and resumes the detail for one fixture pack; forResult sets the "for_result" extra
     * the activity reads.
     */
    private StickerMaterialDetailActivity open(String name, boolean forResult) {
        Intent intent = new Intent(context, StickerMaterialDetailActivity.class)
                .putExtra("sticker", StickerFixture.group(name)).putExtra("for_result", forResult);
        return Robolectric.buildActivity(StickerMaterialDetailActivity.class, intent).setup().get();
    }

    @Test
    public void downloadThenApplyReturnsThePack() throws Exception {
        fixture.fetch(context);
        StickerMaterialDetailActivity activity = open("Cats", true);
        TextView button = activity.findViewById(R.id.tv_hint);
        assertEquals("Cats", ((TextView) activity.findViewById(R.id.tv_sticker_g_name)).getText().toString());
        // The grid shows the three stickers the fixture gives Cats, before any download.
        assertEquals(3, ((GridView) activity.findViewById(R.id.gd_sticker)).getAdapter().getCount());
        assertEquals("Free", button.getText().toString());

        button.performClick();
        // The progress bar shows right after the click, before the background download ends.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.material_progress).getVisibility());
        waitFor(() -> "Apply".equals(button.getText().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.material_progress).getVisibility());
        String dir = StickerStore2.getStickerDir(context);
        String[] files = new File(dir, "Cats_material").list();
        Arrays.sort(files);
        assertEquals("[1.png, 2.png, 3.png]", Arrays.toString(files));
        assertTrue(new File(dir, "cats.zip").exists());
        // The icon is stored under the md5 of the host plus "Cats/icon.png", the URL it came from.
        assertTrue(new File(dir, DiskCache.md5(StickerFixture.HOST + "Cats/icon.png")).exists());
        assertTrue(new String(Files.readAllBytes(new File(dir, "sticker.config").toPath())).contains("\"name\":\"Cats\""));

        button.performClick();
        // 1640 is the applied code the library activity handles, and it comes with the pack under
        // "for_result".
        assertEquals("Cats", context.getSharedPreferences("sp_smd", 0).getString("key_smd_apply", null));
        assertEquals(1640, shadowOf(activity).getResultCode());
        assertEquals("Cats", ((StickerGroup) shadowOf(activity).getResultIntent().getSerializableExtra("for_result")).getName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the pack for a result and starts its download. The button is returned so callers can
     * poll its label.
     */
    private TextView download(String name) {
        TextView button = open(name, true).findViewById(R.id.tv_hint);
        button.performClick();
        return button;
    }

    /**
     * Throws if the config is missing, unlike the config helper in the settings test.
     */
    private String config() throws Exception {
        return new String(Files.readAllBytes(new File(StickerStore2.getStickerDir(context), "sticker.config").toPath()));
    }

    @Test
    public void applyShowsOnceThePackIsUnpacked() throws Exception {
        fixture.fetch(context);
        // The original pool is kept and put back in finally, so later tests don't run on the
        // slowed one.
        ExecutorService pool = ThreadPools.executor;
        // a slow device: each background task starts 200 ms after it is queued
        ThreadPools.executor = new ThreadPoolExecutor(4, 4, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        try {
            TextView button = download("Cats");
            waitFor(() -> "Apply".equals(button.getText().toString()));
            String[] files = new File(StickerStore2.getStickerDir(context), "Cats_material").list();
            // A null listing counts as 0 files, so Apply showing before the unzip ends fails the
            // count instead of throwing.
            assertEquals(3, files == null ? 0 : files.length);
        } finally {
            ThreadPools.executor.shutdown();
            ThreadPools.executor = pool;
        }
    }

    @Test
    public void twoPacksDownloadingTogetherAreBothRecorded() throws Exception {
        fixture.fetch(context);
        // Two detail activities at once, started back to back, so their downloads overlap.
        TextView cats = open("Cats", true).findViewById(R.id.tv_hint);
        TextView dogs = open("Dogs", true).findViewById(R.id.tv_hint);
        cats.performClick();
        dogs.performClick();
        waitFor(() -> "Apply".equals(cats.getText().toString()) && "Apply".equals(dogs.getText().toString()));
        // Both entries must survive the overlapping config writes.
        assertTrue(config().contains("\"name\":\"Cats\""));
        assertTrue(config().contains("\"name\":\"Dogs\""));
    }

    @Test
    public void aPackDownloadedAgainKeepsOnePlaceInTheSavedOrder() throws Exception {
        fixture.fetch(context).download(context, "Cats", "Dogs");
        // Saves an order with Dogs first, the format My Stickers writes.
        StickerStore.getInstance().saveToPrefs(context, "[\"Dogs\",\"Cats\"]"); // as My Stickers saves a reorder
        // Cats' zip is gone from the folder, so its detail offers the download again
        new File(StickerStore2.getStickerDir(context), "cats.zip").delete();
        TextView button = download("Cats");
        waitFor(() -> "Apply".equals(button.getText().toString()));
        // After the re-download, Cats moves to the front and is listed only once.
        assertEquals("[\"Cats\",\"Dogs\"]", context.getSharedPreferences("sp_sticker_store", 0).getString("key_sticker_store", null));
    }

    @Test
    public void aDownloadedPackAppliesAtOnce() throws Exception {
        fixture.fetch(context).download(context, "Dogs");
        // Dogs is already downloaded and for_result is false, so the button reads Apply at once
        // and the result is RESULT_OK, not 1640.
        StickerMaterialDetailActivity activity = open("Dogs", false);
        TextView button = activity.findViewById(R.id.tv_hint);
        assertEquals("Apply", button.getText().toString());
        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Dogs", context.getSharedPreferences("sp_smd", 0).getString("key_smd_apply", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedDownloadSaysSoAndTheButtonWorksAgain() throws Exception {
        fixture.fetch(context);
        // Removing the served zip makes the download request fail.
        fixture.served("s2.materials.example/sticker/birds.zip").delete();
        StickerMaterialDetailActivity activity = open("Birds", true);
        TextView button = activity.findViewById(R.id.tv_hint);
        button.performClick();
        waitFor(() -> "Data error".equals(button.getText().toString()));
        assertEquals("download error", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isClickable());
        // The failed pack is not counted as downloaded, so its detail would offer the download
        // again.
        assertTrue(!StickerStore2.getInstance(context).isGroupDownloaded(StickerFixture.group("Birds")));

        // a pack whose icon the server lacks fails the same way
        fixture.served("s2.materials.example/sticker/Cats/icon.png").delete();
        TextView cats = download("Cats");
        waitFor(() -> "Data error".equals(cats.getText().toString()));
        assertTrue(cats.isClickable());
    }
}
