/*
 * Runs LegacyFileDownloader against files served by the ServedFolder rule, with a .temp file next
 * to the target holding part of the bytes. With range support the download completes from there.
 * With the server ignoring ranges, the partial file is replaced. No looper is idled, so the
 * listener values are seen because they are delivered on the calling thread before downloadFile
 * returns.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.ServedFolder;

@RunWith(RobolectricTestRunner.class)
public class LegacyFileDownloaderTest {
    @Rule public ServedFolder tmp = new ServedFolder();

    @Test
    public void resumesAPartialDownloadReportingProgressOnTheCallingThread() throws Exception {
        byte[] zip = new byte[9000];
        Arrays.fill(zip, (byte) 3);
        File served = tmp.served("s3.materials.example/zips/Oil.zip");
        Files.write(served.toPath(), zip);
        File target = new File(tmp.getRoot(), "Oil");
        // Concatenating the File uses its path, giving the target path plus .temp; 2500 of the
        // 9000 bytes are saved there.
        Files.write(new File(target + ".temp").toPath(), Arrays.copyOf(zip, 2500));

        // The three slots are the last loaded count, the last total, and 1 once onComplete has
        // run.
        long[] last = new long[3];
        new LegacyFileDownloader().downloadFile("http://s3.materials.example/zips/Oil.zip", target.getPath(),
                new LegacyFileDownloader.LegacyProgressListener() {
                    @Override public void onProgress(long loaded, long total) { last[0] = loaded; last[1] = total; }
                    @Override public void onComplete() { last[2] = 1; }
                });

        assertArrayEquals(zip, Files.readAllBytes(target.toPath()));
        // Both progress values end at 9000, counting the resumed 2500 bytes, and completion was
        // reported.
        assertArrayEquals(new long[] {9000, 9000, 1}, last);
    }

    @Test
    public void aServerWithoutRangesReplacesThePartialFile() throws Exception {
        byte[] zip = new byte[7000];
        Arrays.fill(zip, (byte) 4);
        Files.write(tmp.served("s3.materials.example/zips/Ink.zip").toPath(), zip);
        File target = new File(tmp.getRoot(), "Ink");
        Files.write(new File(target + ".temp").toPath(), Arrays.copyOf(zip, 3000));
        // Set after the partial file is written; it only has to be in place before the request.
        tmp.server.ignoreRange = true;

        long[] last = new long[2];
        new LegacyFileDownloader().downloadFile("http://s3.materials.example/zips/Ink.zip", target.getPath(),
                new LegacyFileDownloader.LegacyProgressListener() {
                    // onComplete is not overridden here, which compiles only because the listener
                    // interface gives it a default.
                    @Override public void onProgress(long loaded, long total) { last[0] = loaded; last[1] = total; }
                });
        assertArrayEquals(zip, Files.readAllBytes(target.toPath()));
        // The result is 7000 of 7000: the total is the full file, not the file plus the 3000 bytes
        // already saved.
        assertArrayEquals(new long[] {7000, 7000}, last);
    }
}
