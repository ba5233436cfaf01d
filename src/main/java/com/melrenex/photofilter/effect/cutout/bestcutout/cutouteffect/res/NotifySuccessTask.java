/*
 * Final step of an install: it marks the resource changed, notifies its observers, then calls the
 * listener's onSuccess.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res;

class NotifySuccessTask implements Runnable {

    final UnzipTask unzipTask;


    NotifySuccessTask(UnzipTask unzipTask) {
        this.unzipTask = unzipTask;
    }

    @Override
    public void run() {
        CutEffectRes res = this.unzipTask.callback.task.res;
        // setChanged must come first, because notifyObservers does nothing unless the object is
        // marked changed.
        res.setChanged();
        res.notifyObservers();

        CutEffectRes.EffectResListener listener = unzipTask.callback.task.listener;
        if (listener != null) {
            listener.onSuccess();
        }
    }

}
