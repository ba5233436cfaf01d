package com.melrenex.photofilter.effect.cutout.bestcutout.download;

import android.content.Context;

import app.async.FileDownloader;
import app.async.ThreadPools;

import lib.base.common.zip.FileHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches an effect zip (downloaded, or copied from the assets) to tmpPath, renames it to zipPath,
 * unzips it into unzipDir and deletes the zip. One download runs per url; a row that is bound to
 * another url takes its listener along. Everything but the fetch and unzip runs on the main
 * thread.
 */
public class DownloadManager {

    private static DownloadManager instance;
    /** url of each running download -> the listener it reports to (may be null) */
    private final Map<String, DownloadListener> running = new HashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public boolean isDownloading(String url) {
        return running.containsKey(url);
    }

    public void attachListener(DownloadListener listener, String url) {
        running.replaceAll((u, l) -> l == listener ? null : l);
        if (running.containsKey(url)) {
            running.put(url, listener);
        }
    }

    public void startDownload(final boolean online, Context context, final String url, final String tmpPath,
                              final String zipPath, final String unzipDir, DownloadListener listener) {
        if (running.containsKey(url)) {
            if (listener != null) {
                attachListener(listener, url);
            }
            return;
        }
        running.put(url, listener);
        if (listener != null) {
            listener.onStart();
        }
        final Context appContext = context.getApplicationContext();
        // built here so that its progress callbacks come on this (main) thread
        final FileDownloader downloader = new FileDownloader();
        final FileDownloader.ProgressListener progress = new FileDownloader.ProgressListener() {
            @Override
            public void onProgress(long current, long total) {
                DownloadListener l = running.get(url);
                if (l != null) {
                    l.onProgress(current, total);
                }
            }
        };
        ThreadPools.getExecutor().execute(() -> {
            boolean ok;
            try {
                new File(tmpPath).getParentFile().mkdirs();
                if (online) {
                    downloader.downloadFile(url, tmpPath, progress);
                } else {
                    downloader.copyAsset(appContext, url, tmpPath, progress);
                }
                File zip = new File(zipPath);
                ok = new File(tmpPath).renameTo(zip);
                FileHelper.unzip(zipPath, unzipDir);
                zip.delete();
            } catch (Exception e) {
                ok = false;
            }
            final boolean done = ok;
            ThreadPools.MainThreadExecutor.getInstance().execute(() -> {
                DownloadListener l = running.remove(url);
                if (l != null) {
                    if (done) {
                        l.onComplete();
                    } else {
                        l.onFailed();
                    }
                }
            });
        });
    }
}
