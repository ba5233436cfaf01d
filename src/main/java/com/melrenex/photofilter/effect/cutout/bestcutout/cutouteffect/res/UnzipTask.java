/*
 * Extracts the downloaded archive into the data directory, deletes the archive, then posts
 * NotifySuccessTask through MainThreadExecutor.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res;

import app.async.ThreadPools;

import lib.base.common.zip.FileHelper;

class UnzipTask implements Runnable {

    final DownloadCallback callback;

    UnzipTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        FileHelper.unzip(this.callback.zipPath, this.callback.dataDir);
        // zipPath names a file, not a directory, so deleteUselessFile deletes the archive itself.
        this.callback.task.res.deleteUselessFile(this.callback.zipPath);
        NotifySuccessTask notifySuccessTask = new NotifySuccessTask(this);
        ThreadPools.MainThreadExecutor.getInstance().execute(notifySuccessTask);
    }

}
