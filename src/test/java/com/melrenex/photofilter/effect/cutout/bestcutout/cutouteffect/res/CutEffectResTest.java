/*
 * Tests how a cut effect is saved. A CutEffectRes is given a name, a source type and a zip
 * location, then saved with a listener. The test waits until the listener reports success or
 * error. Built-in effects are read from an assets path, and online ones are fetched from a local
 * folder served by the ServedFolder rule. On success the unpacked config.json is read from the
 * external files dir, under a folder named after the package, then cuteffect/<name>_data.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.ServedFolder;

/** A tapped effect is saved: its zip fetched (server or assets) and unpacked where Paste reads it. */
@RunWith(RobolectricTestRunner.class)
public class CutEffectResTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule public ServedFolder sample = new ServedFolder(new File("stubs/contentserver/sample"));
    /**
     * Collects callbacks in order, so a single string comparison checks both which callbacks fired
     * and in what sequence.
     */
    private final StringBuilder heard = new StringBuilder();

    private CutEffectRes save(String name, WBEffectResType type, String zipUrl) throws Exception {
        CutEffectRes res = new CutEffectRes();
        res.setResName(name);
        res.setResType(type);
        res.setZipUrl(zipUrl);
        // The observer writes "observer " before the listener's word, so the order of notification
        // is visible in the string.
        res.addObserver((o, arg) -> heard.append("observer "));
        res.save(context, new CutEffectRes.EffectResListener() {
            @Override public void onError() { heard.append("error"); }
            @Override public void onProgress(long current, long total) { }
            @Override public void onSuccess() { heard.append("success"); }
        });
        // Progress is not recorded, so the wait ends only on the final "error" or "success".
        waitFor(() -> heard.toString().matches(".*(error|success)"));
        return res;
    }

    private String configType(String name) throws Exception {
        // Layout: <external files>/<package name>/cuteffect/<name>_data/config.json.
        File config = new File(context.getExternalFilesDir(null), context.getPackageName() + "/cuteffect/" + name + "_data/config.json");
        return new JSONObject(new String(Files.readAllBytes(config.toPath()))).getString("type");
    }

    @Test
    public void builtInEffectIsUnzippedFromTheAssets() throws Exception {
        CutEffectRes res = save("Flash", WBEffectResType.ASSETS, "cut/Flash/data.zip");
        assertEquals("observer success", heard.toString());
        assertTrue(res.isContentExists(context));
        assertEquals("paste", configType("Flash"));
        // After unpacking, nothing is left at the plain cuteffect/Flash path next to the _data
        // folder.
        assertFalse("zip removed", new File(context.getExternalFilesDir(null), context.getPackageName() + "/cuteffect/Flash").exists());
    }

    @Test
    public void missingZipReportsAnError() throws Exception {
        CutEffectRes res = save("Gone", WBEffectResType.ONLINE, "http://s3.materials.example/sample/Gone.zip");
        // A failed fetch calls onError alone; the observer is not notified.
        assertEquals("error", heard.toString());
        assertFalse(res.isContentExists(context));
    }
}
