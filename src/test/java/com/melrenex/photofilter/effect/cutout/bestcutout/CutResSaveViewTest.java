/*
 * Checks the overlay Home shows for an effect not yet on the device. show() displays the effect's
 * description and starts its download, and the overlay hides itself when the attempt ends. Only
 * the failing case is covered: nothing reaches the save callback and a toast reports the failure.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.WBEffectResType;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import testsupport.ServedFolder;

/** Home's overlay for an effect not yet on the device: it downloads it, then hands it on. */
@RunWith(RobolectricTestRunner.class)
public class CutResSaveViewTest {
    /**
     * Serves the sample content folder for the overlay's download requests.
     */
    @Rule public ServedFolder sample = new ServedFolder(new File("stubs/contentserver/sample"));
    private CutResSaveView view;
    private CutEffectRes selected;

    @Before
    public void showHome() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CutResSaveView(activity, null);
        activity.setContentView(view);
        // Records any effect the overlay hands on; it stays null if nothing is handed on.
        view.setSaveCallback(res -> selected = res);
    }

    private void show(String zipUrl) throws Exception {
        CutEffectRes res = new CutEffectRes();
        res.setResName("Red Splash");
        // ONLINE marks the effect as one to fetch from its zip URL.
        res.setResType(WBEffectResType.ONLINE);
        res.setZipUrl(zipUrl);
        res.setDesc("Colour stays inside the circle");
        view.show(res);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Colour stays inside the circle", ((TextView) view.findViewById(R.id.res_save_desc)).getText().toString());
        // Waits for the overlay to hide itself, which ends the download attempt.
        waitFor(() -> view.getVisibility() != View.VISIBLE);
    }

    @Test
    public void failedDownloadClosesWithAMessage() throws Exception {
        // A zip URL under the sample host that this test expects to fail.
        show("http://s3.materials.example/sample/Gone.zip");
        assertNull(selected);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(view.getContext().getString(R.string.server_download_failed), ShadowToast.getTextOfLatestToast());
    }
}
