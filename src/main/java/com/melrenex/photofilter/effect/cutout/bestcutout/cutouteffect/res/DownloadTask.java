/*
 * Runnable that brings one effect archive into the cuteffect directory beneath baseDir, either by
 * downloading the zip URL or by copying an asset, depending on the resource type. It builds both
 * target paths, wraps them in a DownloadCallback and lets the downloader drive that callback
 * through progress and completion.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res;

import android.content.Context;
import android.text.TextUtils;

import app.async.FileDownloader;
import app.async.ThreadPools;

public class DownloadTask implements Runnable {

    final CutEffectRes res;
    final String baseDir;
    final Context context;
    final CutEffectRes.EffectResListener listener;
    final FileDownloader downloader;

    DownloadTask(CutEffectRes res, String baseDir, Context context, CutEffectRes.EffectResListener listener, FileDownloader downloader) {
        this.res = res;
        this.baseDir = baseDir;
        this.context = context;
        this.listener = listener;
        this.downloader = downloader;
    }

    @Override
    public void run() {
        // With an empty or null zip URL, run returns without any listener callback.
        if (!TextUtils.isEmpty(this.res.getZipUrl())) {
            try {
                // The archive is saved as <resName> without an extension and extracted to
                // <resName>_data/, the directory that isContentExists checks.
                final String zipPath = this.baseDir + this.context.getPackageName() + "/cuteffect/" + this.res.getResName();
                final String dataDir = this.baseDir + this.context.getPackageName() + "/cuteffect/" + this.res.getResName() + "_data/";
                DownloadCallback progressListener = new DownloadCallback(this, zipPath, dataDir);
                if (this.res.resType == WBEffectResType.ONLINE) {
                    downloader.downloadFile(this.res.getZipUrl(), zipPath, progressListener);
                } else {
                    downloader.copyAsset(context, this.res.getZipUrl(), zipPath, progressListener);
                }
            } catch (Exception e) {
                NotifyErrorTask notifyErrorTask = new NotifyErrorTask(this);
                ThreadPools.MainThreadExecutor.getInstance().execute(notifyErrorTask);
            }
        }
    }
}
