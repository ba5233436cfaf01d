/*
 * Checks that the uploader POSTs the usage form to one of five hosts and passes the server's
 * answer to onSuccess. It also checks that a request which cannot connect ends in onFailure. The
 * served folder supplies the answers and records each POST's URL and body.
 */
package app.material.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.ServedFolder;

/** The usage form is POSTed to one of the material hosts; the answer or the failure reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class MaterialUploaderTest {
    @Rule public ServedFolder tmp = new ServedFolder();

    /**
     * Starts one upload with app name CutPaster and page use.php, then blocks until either
     * listener method has written into the one-slot array; a failure is recorded as the text
     * "failed".
     */
    private String upload() throws InterruptedException {
        String[] result = new String[1];
        MaterialUploader.getInstance(RuntimeEnvironment.getApplication()).upload(new MaterialUploader.UploadListener() {
            public void onSuccess(String response) { result[0] = response; }
            public void onFailure(IOException ex) { result[0] = "failed"; }
        }, "CutPaster", "use.php");
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void formIsPostedAndAnswerOrFailureReported() throws Exception {
        // The same answer is written under all five hosts, since the host the uploader picks is
        // not fixed.
        for (int i = 1; i <= 5; i++) {
            File answer = tmp.served("s" + i + ".photoapp.example/single_material_src/public/material/use.php");
            Files.write(answer.toPath(), "{\"status\":1}".getBytes("UTF-8"));
        }
        assertEquals("{\"status\":1}", upload());
        assertEquals(1, tmp.server.posts.size());
        assertTrue(tmp.server.posts.get(0).url.matches("http://s[1-5]\\.photoapp\\.example/single_material_src/public/material/use\\.php"));
        assertTrue(tmp.server.posts.get(0).body.startsWith("statue=2&app_name=CutPaster&package_name=com.melrenex.photofilter.effect.cutout&platform=android"));
        // Once the server stops, the HTTP proxy properties point at its closed port, so the next
        // POST cannot connect and onFailure runs.
        int port = tmp.server.getPort();
        tmp.server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        assertEquals("failed", upload());
    }
}
