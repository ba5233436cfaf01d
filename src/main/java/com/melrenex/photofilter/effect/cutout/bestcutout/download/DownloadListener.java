package com.melrenex.photofilter.effect.cutout.bestcutout.download;

/** Called on the main thread by DownloadManager. */
public interface DownloadListener {
    void onStart();

    void onProgress(long current, long total);

    void onComplete();

    void onFailed();
}
