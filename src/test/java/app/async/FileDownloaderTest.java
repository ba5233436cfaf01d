/*
 * Drives FileDownloader against files that the ServedFolder rule serves over HTTP, in three cases.
 * A leftover .temp file is resumed and completed. A server that ignores ranges causes the partial
 * file to be replaced rather than appended to. A 404 surfaces as a RuntimeException whose message
 * is the status code, and no target file is created. Listener results go into arrays because
 * anonymous classes can only write through effectively final locals, and the main looper is idled
 * before asserting so anything FileDownloader queued there has run.
 */
package app.async;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.ServedFolder;

/** Effect zips come down through FileDownloader from the content server (here the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Rule public ServedFolder tmp = new ServedFolder();

    @Test
    public void resumesAPartialDownloadFromTheCodesOwnHost() throws Exception {
        // Ten thousand bytes of one value; the first 4000 go into the .temp file below, so a
        // resume must fetch the last 6000 and join them to give back the same array.
        byte[] zip = new byte[10000];
        Arrays.fill(zip, (byte) 7);
        File served = tmp.served("s3.materials.example/zips/Sun.zip");
        Files.write(served.toPath(), zip);
        File target = new File(tmp.getRoot(), "Sun");
        // an earlier attempt stopped after 4000 bytes
        Files.write(new File(target.getPath() + ".temp").toPath(), Arrays.copyOf(zip, 4000));

        long[] last = new long[2];
        boolean[] done = {false};
        new FileDownloader().downloadFile("http://s3.materials.example/zips/Sun.zip", target.getPath(), new FileDownloader.ProgressListener() {
            @Override public void onProgress(long cur, long total) { last[0] = cur; last[1] = total; }
            @Override public void onComplete() { done[0] = true; }
        });
        // Drains the main looper so queued progress and completion callbacks run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(zip, Files.readAllBytes(target.toPath()));
        // Progress ends at 10000 of 10000, so the count includes the 4000 bytes already on disk
        // and not only the 6000 fetched.
        assertEquals(10000, last[0]);
        assertEquals(10000, last[1]);
        assertEquals(true, done[0]);
    }

    @Test
    public void aServerWithoutRangesReplacesThePartialFile() throws Exception {
        // With ranges ignored the server sends all 6000 bytes from offset 0; appending them to the
        // 2500 already saved would give 8500, so the exact match below shows the partial file was
        // discarded.
        tmp.server.ignoreRange = true;
        byte[] zip = new byte[6000];
        Arrays.fill(zip, (byte) 5);
        Files.write(tmp.served("s3.materials.example/zips/Moon.zip").toPath(), zip);
        File target = new File(tmp.getRoot(), "Moon");
        Files.write(new File(target.getPath() + ".temp").toPath(), Arrays.copyOf(zip, 2500));

        // A null listener is accepted.
        new FileDownloader().downloadFile("http://s3.materials.example/zips/Moon.zip", target.getPath(), null);
        assertArrayEquals(zip, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingFileThrowsItsStatus() throws Exception {
        File target = new File(tmp.getRoot(), "Gone");
        try {
            new FileDownloader().downloadFile("http://s3.materials.example/zips/Gone.zip", target.getPath(), null);
            fail();
        } catch (RuntimeException e) {
            assertEquals("404", e.getMessage());
        }
        // A failed request leaves nothing at the target path.
        assertFalse(target.exists());
    }
}
