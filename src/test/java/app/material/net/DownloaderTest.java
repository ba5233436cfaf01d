package app.material.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A material pack is fetched from the content server and unpacked into its folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void packIsDownloadedAndUnpackedIntoTarget() throws Exception {
        ContentServer server = ContentServer.start(tmp.newFolder("served"));
        File zip = new File(server.root, "s1.photoapp.example/material/pack.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            zos.putNextEntry(new ZipEntry("pack/info.json"));
            zos.write("{\"name\":\"pack\"}".getBytes("UTF-8"));
        }
        try {
            String url = "http://s1.photoapp.example/material/pack.zip";
            String[] result = new String[1];
            new Downloader().download(RuntimeEnvironment.getApplication(), url, tmp.getRoot() + "/pack.zip", tmp.getRoot() + "/packs", new DownloadListener() {
                public void onSuccess(String u) { result[0] = u; }
                public void onFailure(String e) { result[0] = "failed " + e; }
            });
            for (int i = 0; i < 300 && result[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(url, result[0]);
            assertEquals("{\"name\":\"pack\"}", new String(Files.readAllBytes(new File(tmp.getRoot(), "packs/pack/info.json").toPath()), "UTF-8"));
        } finally {
            server.stop();
        }
    }
}
