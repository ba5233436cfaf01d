/*
 * Runs AdReporter against a ServedFolder that answers HTTP requests from files named by host and
 * path. One test fetches an ad image and then a missing one, turning the callback into a string.
 * The other test posts a report and waits until the HTTP client's pool holds the connection as
 * idle.
 */
package photo.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static testsupport.Wait.waitFor;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.ServedFolder;

/** House-ad images are cached under cacheDir/.snapmerge; a failed fetch reports onFailure. */
@RunWith(RobolectricTestRunner.class)
public class AdReporterTest {
    @Rule public ServedFolder tmp = new ServedFolder();

    private String download(Context context, String url) throws InterruptedException {
        // A one-slot array lets the anonymous callback write the result that the caller polls for.
        String[] result = new String[1];
        new AdReporter().download(context, url, "banner", new DownloadCallback() {
            public void onSuccess() { result[0] = "ok"; }
            public void onFailure() { result[0] = "failed"; }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void adImageIsCachedOrFailureReported() throws Exception {
        byte[] image = {1, 2, 3, 4};
        File served = tmp.served("h1.snapmerge.example/ads/a.png");
        Files.write(served.toPath(), image);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("ok", download(context, "http://h1.snapmerge.example/ads/a.png"));
        // The cached file is named by the given name, an underscore and the URL's file name:
        // "banner" and "a.png" give banner_a.png.
        assertArrayEquals(image, Files.readAllBytes(new File(context.getCacheDir(), ".snapmerge/banner_a.png").toPath()));
        assertEquals("failed", download(context, "http://h1.snapmerge.example/ads/missing.png"));
    }

    @Test
    public void reportReturnsItsConnectionToThePool() throws Exception {
        Files.write(tmp.served("h1.snapmerge.example/SnapMerge/public/collect/adInfo").toPath(), "ok".getBytes());
        AdReporter reporter = new AdReporter();
        reporter.postForm(reporter.getUrl(), reporter.buildParams("pkg", "7", 0, 1, 0, "big_ad"));
        // An idle pooled connection means the response was fully handled and released, not left
        // open.
        waitFor(() -> tmp.server.posts.size() == 1 && AdReporter.client.connectionPool().idleConnectionCount() == 1);
    }
}
