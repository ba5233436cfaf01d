/*
 * Both tests open the editor on a 60x40 photo passed as the "uri" extra and wait on the tool
 * results with waitFor, because those results arrive after background work. The filter test picks
 * a filter entry, waits for the bar's result, applies it and checks that the bar is gone and the
 * main bitmap replaced. The effect test first writes a one-picture material into the downloader's
 * material directory, so the editor can load it at start. It then applies the effect bar and
 * checks the blended colour.
 */
package com.melrenex.photofilter.effect.cutout.singleeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static testsupport.Wait.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialRes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.effect.store.download.online.manager.OnlineStoreDownloader;

/**
 * The filter and effect tools driven through the editor: the filter tool's result becomes a new
 * undo step; an effect material passed as effect_home_select opens the effect bar with it applied.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleActivityGpuToolsTest extends EditorTestSupport {
    @Test
    public void theFilterToolsResultIsANewUndoStep() throws Exception {
        open(new Intent().putExtra("uri", photo(60, 40)));
        Bitmap before = main();
        tool("filter");
        ((RecyclerView) activity.filterBar.findViewById(R.id.filter_recycler)).getChildAt(1).performClick();
        waitFor(() -> activity.filterBar.result != null);
        activity.filterBar.findViewById(R.id.ly_filter_apply).performClick();
        waitFor(() -> activity.undoList.size() == 2);
        // After applying, the test expects filterBar to be null, so the next filter tool call
        // works with a fresh bar.
        assertNull(activity.filterBar);
        assertEquals(Color.RED, main().getPixel(5, 5));
        // A different instance shows that the step swapped in a new bitmap rather than drawing
        // into the old one.
        assertNotSame(before, main());
    }

    @Test
    public void anEffectMaterialFromHomeOpensTheEffectBarWithIt() throws Exception {
        // the material already downloaded: one blue picture
        WBEMaterialRes material = new WBEMaterialRes(new JSONObject("{\"uniqid\":\"l1\",\"name\":\"Leak\",\"data_number\":\"1\"}"),
                OnlineStoreDownloader.getInstance(RuntimeEnvironment.getApplication()).getMaterialDir());
        // The directory has to exist before the data file can be written into it.
        new File(material.getDesiconFilePath()).mkdirs();
        Bitmap blue = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // leak1.data is the one data file this test provides for a material declaring data_number
        // 1.
        try (FileOutputStream out = new FileOutputStream(new File(material.getDesiconFilePath(), "leak1.data"))) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(new Intent().putExtra("uri", photo(60, 40)).putExtra("effect_home_select", material));
        assertNotNull(activity.effectBar);
        activity.effectBar.findViewById(R.id.ly_effect_apply).performClick();
        waitFor(() -> activity.undoList.size() == 2);
        // A blue effect over the red left half is expected to give magenta, so the effect is
        // combined with the photo, not pasted over it.
        assertEquals(Color.MAGENTA, main().getPixel(5, 5));
    }
}
