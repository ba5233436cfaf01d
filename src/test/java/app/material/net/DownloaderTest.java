/*
 * Calls Downloader.download with a URL served by the ServedFolder rule, a path for the zip and a
 * folder to unpack into, then waits on a DownloadListener. A served zip with one entry ends with
 * onSuccess receiving the URL and the entry extracted under the target folder. An unserved URL
 * ends in onFailure, delivered on the main looper.
 */
package app.material.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.ServedFolder;

/** A material pack is fetched from the content server and unpacked into its folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule public ServedFolder tmp = new ServedFolder();

    @Test
    public void packIsDownloadedAndUnpackedIntoTarget() throws Exception {
        File zip = tmp.served("s1.photoapp.example/material/pack.zip");
        // A one-entry zip whose entry sits in a pack folder, a path kept when it is unpacked.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            zos.putNextEntry(new ZipEntry("pack/info.json"));
            zos.write("{\"name\":\"pack\"}".getBytes("UTF-8"));
        }
        String url = "http://s1.photoapp.example/material/pack.zip";
        String[] result = new String[1];
        new Downloader().download(RuntimeEnvironment.getApplication(), url, tmp.getRoot() + "/pack.zip", tmp.getRoot() + "/packs", new DownloadListener() {
            public void onSuccess(String u) { result[0] = u; }
            // Prefixing the error makes a failure show up in the assertion as a value other than
            // the URL.
            public void onFailure(String e) { result[0] = "failed " + e; }
        });
        // Polls until the listener has stored a result.
        waitFor(() -> result[0] != null);
        assertEquals(url, result[0]);
        // The entry lands at packs/pack/info.json: its own path in the zip, beneath the target
        // folder.
        assertEquals("{\"name\":\"pack\"}", new String(Files.readAllBytes(new File(tmp.getRoot(), "packs/pack/info.json").toPath()), "UTF-8"));
    }

    @Test
    public void aFailedDownloadIsReportedOnTheMainThread() throws Exception {
        boolean[] onMain = new boolean[2];
        new Downloader().download(RuntimeEnvironment.getApplication(), "http://s1.photoapp.example/material/gone.zip",
                tmp.getRoot() + "/gone.zip", tmp.getRoot() + "/packs", new DownloadListener() {
            public void onSuccess(String u) { }
            // Records both that the failure arrived and whether it ran on the main looper's
            // thread.
            public void onFailure(String e) { onMain[0] = true; onMain[1] = Looper.myLooper() == Looper.getMainLooper(); }
        });
        waitFor(() -> onMain[0]);
        assertTrue(onMain[1]);
    }
}
