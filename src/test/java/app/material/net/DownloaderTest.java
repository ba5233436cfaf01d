package app.material.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A material pack is fetched over HTTP and unpacked into its folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    @Test
    public void packIsDownloadedAndUnpackedInsideTarget() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(zip)) {
            zos.putNextEntry(new ZipEntry("pack/info.json"));
            zos.write("{\"name\":\"pack\"}".getBytes("UTF-8"));
            zos.putNextEntry(new ZipEntry("../outside.txt"));
            zos.write('x');
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            File dir = context.getFilesDir();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pack.zip";
            String[] result = new String[1];
            new Downloader().download(context, url, new File(dir, "pack.zip").getPath(), new File(dir, "packs").getPath(), new DownloadListener() {
                public void onSuccess(String u) { result[0] = u; }
                public void onFailure(String e) { result[0] = "failed " + e; }
            });
            for (int i = 0; i < 300 && result[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(url, result[0]);
            assertEquals("{\"name\":\"pack\"}", new String(Files.readAllBytes(new File(dir, "packs/pack/info.json").toPath()), "UTF-8"));
            assertFalse(new File(dir, "outside.txt").exists());
        } finally {
            server.stop(0);
        }
    }
}
