/*
 * Counts down a fixed duration, calling onTick about once per interval and onFinish when time runs
 * out, on the thread of the Handler created with the timer. start sets a deadline and posts
 * message 1, and each handled message schedules the next. cancel sets a flag and removes pending
 * messages under the same lock.
 */
package app.camera.io;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {
    public final long millisInFuture;
    public final long countDownInterval;
    public boolean cancelled = false;
    /**
     * An absolute elapsedRealtime deadline, so late handler runs do not add up to drift.
     */
    public long finishTime;

    public CountdownTimer(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = interval;
    }

    public abstract void onFinish();
    public abstract void onTick(long millisUntilFinished);

    public final synchronized void cancel() {
        cancelled = true;
        tickHandler.removeMessages(1);
    }

    public final synchronized CountdownTimer start() {
        cancelled = false;
        // A zero or negative duration calls onFinish at once on the caller's thread and posts
        // nothing.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        finishTime = SystemClock.elapsedRealtime() + millisInFuture;
        tickHandler.sendMessage(tickHandler.obtainMessage(1));
        return this;
    }


    public Handler tickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = finishTime - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // last tick, then delay until done
                    onTick(millisLeft);
                    sendMessageDelayed(obtainMessage(1), millisLeft);

                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownInterval;

                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };
}
