/*
 * Bridges the downloader to the rest of the install. Progress goes to the owning DownloadTask's
 * listener, with a null listener skipped, and completion queues an UnzipTask on the ThreadPools
 * executor using the archive path and target directory held here.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res;

import app.async.FileDownloader;
import app.async.ThreadPools;

class DownloadCallback extends FileDownloader.ProgressListener {

    final DownloadTask task;
    final String zipPath;
    final String dataDir;

    DownloadCallback(DownloadTask task, String zipPath, String dataDir) {
        this.task = task;
        this.zipPath = zipPath;
        this.dataDir = dataDir;
    }

    @Override
    public void onComplete() {
        UnzipTask unzipTask = new UnzipTask(this);
        ThreadPools.getExecutor().execute(unzipTask);
    }

    @Override
    public void onProgress(long current, long total) {
        CutEffectRes.EffectResListener listener = task.listener;
        if (listener != null) {
            listener.onProgress(current, total);
        }
    }

}
