/*
 * Supplies a shared fixed-size thread pool for background work, and an Executor that runs tasks on
 * the Android main thread.
 */
package app.sticker.store;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    public static ExecutorService executor;

    public ThreadPools() {
    }

    public static Executor getExecutor() {
        if (executor == null) {
            synchronized (ThreadPools.class) {
                if (executor == null) {
                    // The pool gets one thread per reported processor, or 2 when the count is not
                    // positive. It is created on the first getExecutor call and reused afterwards.
                    int numCpu = Runtime.getRuntime().availableProcessors() > 0 ? Runtime.getRuntime().availableProcessors() : 2;
                    executor = Executors.newFixedThreadPool(numCpu);
                }
            }
        }

        return executor;
    }

    public static class MainThreadExecutor implements Executor {
        public static MainThreadExecutor instance;
        /**
         * Bound to the main looper, so posted tasks run on the UI thread in the order they were
         * posted, whatever thread posts them.
         */
        public final Handler mainHandler = new Handler(Looper.getMainLooper());

        public MainThreadExecutor() {
        }

        public static MainThreadExecutor getInstance() {
            if (instance == null) {
                synchronized (MainThreadExecutor.class) {
                    if (instance == null) {
                        instance = new MainThreadExecutor();
                    }
                }
            }

            return instance;
        }

        @Override
        public void execute(Runnable command) {
            // Posting returns at once, and the command runs later on the main thread, even when
            // execute is called from the main thread itself.
            this.mainHandler.post(command);
        }
    }
}
