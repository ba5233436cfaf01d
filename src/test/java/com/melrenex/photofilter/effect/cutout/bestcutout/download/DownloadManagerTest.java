/*
 * Tests the singleton DownloadManager. Each download is started with a url and three paths built
 * from one base: a .tmp file while it loads, a .zip when done, and a _data/ folder to unpack into.
 * Progress and the outcome go to a DownloadListener. The tests check that a second request for a
 * url already loading joins that download and moves reporting to the new listener. They also check
 * that a missing zip reports failure and leaves nothing unpacked.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.ServedFolder;
import testsupport.Wait;

/** Paste's effect row (and Home's None effect) download through the DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule public ServedFolder sample = new ServedFolder(new File("stubs/contentserver/sample"));

    /**
     * Records start, complete and failed as text, and keeps only the latest progress numbers.
     */
    private static class Row implements DownloadListener {
        final StringBuilder heard = new StringBuilder();
        long current, total;
        @Override public void onStart() { heard.append("start "); }
        @Override public void onProgress(long current, long total) { this.current = current; this.total = total; }
        @Override public void onComplete() { heard.append("complete"); }
        @Override public void onFailed() { heard.append("failed"); }
    }

    private String download(boolean online, String url, String name, Row row) throws Exception {
        // Files go under <external files>/cuteffect/<name>, with the suffixes telling the stages
        // apart.
        String base = new File(context.getExternalFilesDir(null), "cuteffect/" + name).getPath();
        DownloadManager.getInstance().startDownload(online, context, url, base + ".tmp", base + ".zip", base + "_data/", row);
        return base;
    }

    private static void waitFor(Row row) throws Exception {
        // Either final callback ends the wait.
        Wait.waitFor(() -> row.heard.toString().matches(".*(complete|failed)"));
    }

    @Test
    public void oneDownloadPerUrlReportsToTheRowNowShowingIt() throws Exception {
        String url = "http://s3.materials.example/sample/Neon.zip";
        Row first = new Row();
        Row second = new Row();
        String base = download(true, url, "Neon", first);
        assertTrue(DownloadManager.getInstance().isDownloading(url));
        // the list is scrolled: the first row now shows another effect, the second shows Neon
        DownloadManager.getInstance().attachListener(first, "http://s3.materials.example/sample/Beach.zip");
        // Same url while still loading: no new download starts, and the second listener takes over
        // reporting.
        download(true, url, "Neon", second);
        waitFor(second);

        // The first listener heard only the start, from before it was moved.
        assertEquals("start ", first.heard.toString());
        // The second listener never hears "start" because it joined after the download began.
        assertEquals("complete", second.heard.toString());
        // The last progress call reports current equal to total.
        assertEquals(second.total, second.current);
        assertFalse(DownloadManager.getInstance().isDownloading(url));
        assertTrue(new File(base + "_data/config.json").exists());
        // Once unpacked, the .zip is deleted.
        assertFalse(new File(base + ".zip").exists());
    }

    @Test
    public void missingZipFails() throws Exception {
        Row row = new Row();
        String base = download(true, "http://s3.materials.example/sample/Gone.zip", "Gone", row);
        waitFor(row);
        // Failure follows a start, so onStart fires before the fetch fails.
        assertEquals("start failed", row.heard.toString());
        assertFalse(new File(base + "_data/config.json").exists());
    }
}
