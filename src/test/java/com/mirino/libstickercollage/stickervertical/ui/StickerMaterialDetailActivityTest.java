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
import app.sticker.store.StickerStore2;

import com.mirino.libstickercollage.R;
import com.mirino.libstickercollage.stickervertical.sticker.StickerGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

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
        assertEquals(3, ((GridView) activity.findViewById(R.id.gd_sticker)).getAdapter().getCount());
        assertEquals("Free", button.getText().toString());

        button.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.material_progress).getVisibility());
        waitFor(() -> "Apply".equals(button.getText().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.material_progress).getVisibility());
        String dir = StickerStore2.getStickerDir(context);
        String[] files = new File(dir, "Cats_material").list();
        Arrays.sort(files);
        assertEquals("[1.png, 2.png, 3.png]", Arrays.toString(files));
        assertTrue(new File(dir, "cats.zip").exists());
        assertTrue(new File(dir, DiskCache.md5(StickerFixture.HOST + "Cats/icon.png")).exists());
        assertTrue(new String(Files.readAllBytes(new File(dir, "sticker.config").toPath())).contains("\"name\":\"Cats\""));

        button.performClick();
        assertEquals("Cats", context.getSharedPreferences("sp_smd", 0).getString("key_smd_apply", null));
        assertEquals(1640, shadowOf(activity).getResultCode());
        assertEquals("Cats", ((StickerGroup) shadowOf(activity).getResultIntent().getSerializableExtra("for_result")).getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDownloadedPackAppliesAtOnce() throws Exception {
        fixture.fetch(context).download(context, "Dogs");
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
        fixture.served("s2.materials.example/sticker/birds.zip").delete();
        StickerMaterialDetailActivity activity = open("Birds", true);
        TextView button = activity.findViewById(R.id.tv_hint);
        button.performClick();
        waitFor(() -> "Data error".equals(button.getText().toString()));
        assertEquals("download error", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isClickable());
        assertTrue(!StickerStore2.getInstance(context).isGroupDownloaded(StickerFixture.group("Birds")));
    }
}
