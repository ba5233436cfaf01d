package photo.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** House-ad images are cached under cacheDir/.snapmerge; a failed fetch reports onFailure. */
@RunWith(RobolectricTestRunner.class)
public class AdReporterTest {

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
        byte[] image = {1, 2, 3, 4};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ads/a.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/ads/";
            assertEquals("ok", download(context, base + "a.png"));
            assertArrayEquals(image, Files.readAllBytes(new File(context.getCacheDir(), ".snapmerge/banner_a.png").toPath()));
            assertEquals("failed", download(context, base + "missing.png"));
        } finally {
            server.stop(0);
        }
    }
}
