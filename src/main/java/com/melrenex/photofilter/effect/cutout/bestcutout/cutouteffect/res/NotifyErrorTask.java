/*
 * Runnable posted by DownloadTask after a failed start. It calls the task listener's onError and
 * skips a null listener.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res;

class NotifyErrorTask implements Runnable {

    final DownloadTask task;

    NotifyErrorTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CutEffectRes.EffectResListener listener = task.listener;
        if (listener != null) {
            listener.onError();
        }
    }

}
