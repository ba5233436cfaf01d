/*
 * Runs an effect bar against a store whose catalogue and material zip are files written under the
 * ServedFolder rule, keyed by host and path. setUp writes the catalogue and packs one blue PNG
 * into the material zip. It then shows a bar over a red 20x20 picture, and the bar's listener
 * keeps the bitmap handed to onLoaded. The tests cover the round trip through the store activity,
 * a material passed straight to selectMaterial, and a download that fails.
 */
package com.nordavia.libfuncview.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.effect.onlinestore.EffectStoreActivity;
import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialRes;
import com.nordavia.libfuncview.listener.BarViewControlListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.effect.store.download.online.manager.OnlineStoreDownloader;
import lib.base.common.util.PreferenceStore;
import testsupport.ServedFolder;

/** Effects come from the online store: the catalogue and the material zip are served by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EffectBarTest {
    @Rule public ServedFolder tmp = new ServedFolder();
    /**
     * uniqid l1 and name Leak together make l1Leak, the preference key the failed-download test
     * watches; effect_zip names the zip that setUp writes.
     */
    private static final String MATERIAL = "{\"uniqid\":\"l1\",\"name\":\"Leak\",\"is_m_banner\":\"1\",\"data_number\":\"1\","
            + "\"icon\":\"http://s1.materials.example/effects/Leak.png\",\"banner\":\"http://s1.materials.example/effects/LeakBanner.png\","
            + "\"effect_zip\":\"http://s1.materials.example/effects/Leak.zip\"}";
    private Activity editor;
    private Bitmap loaded;
    private final Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    private EffectBar bar;

    @Before
    public void setUp() throws Exception {
        // the catalogue, on each of the material servers the store picks from
        for (String host : new String[]{"material", "material1", "material2", "material3", "material4"}) {
            File catalogue = tmp.served(host + ".example/InstaShape/index.php");
            // The catalogue body has status 1 and one group, Light, holding only MATERIAL.
            Files.write(catalogue.toPath(), ("{\"status\":1,\"data\":[{\"name\":\"Light\",\"materials\":[" + MATERIAL + "]}]}").getBytes());
        }
        // the material: one blue picture
        Bitmap blue = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        File zip = tmp.served("s1.materials.example/effects/Leak.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // One entry, leak1.data, holding the PNG bytes of a 4x4 blue bitmap.
            out.putNextEntry(new ZipEntry("leak1.data"));
            out.write(png.toByteArray());
        }
        editor = Robolectric.buildActivity(Activity.class).setup().get();
        picture.eraseColor(Color.RED);
        bar = new EffectBar(editor, picture);
        bar.setBarViewControlListener(new BarViewControlListener() {
            @Override public void onLoaded(Bitmap bitmap) { loaded = bitmap; }

            @Override public void onBarCancel() { }
        });
        editor.setContentView(bar);
        // Runs pending main-thread work so the bar is laid out and its list has children to tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEffectFromTheStoreIsScreenedOverThePicture() throws Exception {
        ((RecyclerView) bar.findViewById(R.id.effect_recycler)).getChildAt(0).performClick();
        // Tapping the first effect item starts the store for a result, which Robolectric records
        // rather than launching.
        ShadowActivity.IntentForResult opened = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EffectBar.REQUEST_CODE, opened.requestCode);

        EffectStoreActivity store = Robolectric.buildActivity(EffectStoreActivity.class, opened.intent).setup().get();
        RecyclerView list = store.findViewById(R.id.store_recycler);
        // banner, group title, the material
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Measuring and laying out at 480 by 2000 creates holders for all three positions, which
        // findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        ViewPager banner = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_pager);
        assertEquals(1f, banner.getChildAt(0).getAlpha(), 0f);
        // Taps the material at position 2, then waits for the store's apply button to show before
        // pressing it.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        View apply = store.findViewById(R.id.store_apply);
        waitFor(() -> apply.getVisibility() == View.VISIBLE);
        apply.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());

        // The store's result intent is handed to the bar directly, as nothing here delivers it.
        bar.handleActivityResult(EffectBar.REQUEST_CODE, Activity.RESULT_OK, shadowOf(store).getResultIntent());
        bar.findViewById(R.id.ly_effect_apply).performClick();
        // red screened with blue
        assertEquals(Color.MAGENTA, loaded.getPixel(10, 10));
        assertFalse(picture.isRecycled());
    }

    @Test
    public void aMaterialTheEditorPassesIsDownloadedFirst() throws Exception {
        WBEMaterialRes material = new WBEMaterialRes(new JSONObject(MATERIAL), OnlineStoreDownloader.getInstance(editor).getMaterialDir());
        // Its content is absent, so selectMaterial has to download it before the bar can build a
        // result.
        assertFalse(material.isContentExist());
        bar.selectMaterial(material);
        waitFor(() -> bar.result != null);
        // Once the result exists, the material's content is on disk.
        assertTrue(material.isContentExist());
        assertNotNull(bar.result);
        // (0, 19) is the bottom-left corner, so the effect reaches the picture's edge.
        assertEquals(Color.MAGENTA, bar.result.getPixel(0, 19));
    }

    @Test
    public void aFailedDownloadIsTriedAgainNextTime() throws Exception {
        // Removing the zip makes the download fail.
        tmp.served("s1.materials.example/effects/Leak.zip").delete();
        WBEMaterialRes material = new WBEMaterialRes(new JSONObject(MATERIAL), OnlineStoreDownloader.getInstance(editor).getMaterialDir());
        bar.selectMaterial(material);
        waitFor(() -> "0".equals(PreferenceStore.getValue(editor, "online_store_effect_desicons_cache_expiration", "l1Leak")));
        // the time stamp is reset, so the next DesiconCache downloads again
        assertEquals("0", PreferenceStore.getValue(editor, "online_store_effect_desicons_cache_expiration", "l1Leak"));
        // The failed attempt leaves neither a result nor content on disk.
        assertNull(bar.result);
        assertFalse(material.isContentExist());
    }
}
