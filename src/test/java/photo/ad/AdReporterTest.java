package photo.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** House-ad images are cached under cacheDir/.snapmerge; a failed fetch reports onFailure. */
@RunWith(RobolectricTestRunner.class)
public class AdReporterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private String download(Context context, String url) throws InterruptedException {
        String[] result = new String[1];
        new AdReporter().download(context, url, "banner", new DownloadCallback() {
            public void onSuccess() { result[0] = "ok"; }
            public void onFailure() { result[0] = "failed"; }
        });
        for (int i = 0; i < 300 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void adImageIsCachedOrFailureReported() throws Exception {
        ContentServer server = ContentServer.start(tmp.newFolder("served"));
        byte[] image = {1, 2, 3, 4};
        File served = new File(server.root, "h1.snapmerge.example/ads/a.png");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), image);
        try {
            Context context = RuntimeEnvironment.getApplication();
            assertEquals("ok", download(context, "http://h1.snapmerge.example/ads/a.png"));
            assertArrayEquals(image, Files.readAllBytes(new File(context.getCacheDir(), ".snapmerge/banner_a.png").toPath()));
            assertEquals("failed", download(context, "http://h1.snapmerge.example/ads/missing.png"));
        } finally {
            server.stop();
        }
    }
}
