/*
 * Counts started activities to tell listeners when the whole app moves to the foreground or
 * background. install registers one shared instance with the Application and must run before
 * requireInstance. The count rises in onActivityStarted and falls in onActivityStopped. When it
 * reaches zero, the app is marked as in the background and listeners are told. A later start
 * reports foreground only if the system also shows this process in the foreground with the screen
 * on and unlocked. Listeners are kept in a copy-on-write list, so they can be added while
 * callbacks are iterating.
 */
package ads.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundDetector implements Application.ActivityLifecycleCallbacks{

    public static ForegroundDetector instance;
    public List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    public int startedCount = 0;
    /**
     * Starts true, so the first activity start in a process sends no onForeground; only a return
     * after a background change does.
     */
    public boolean inForeground = true;

    public interface ForegroundListener {

        void onForeground(Activity activity);

        void onBackground();
    }

    public static ForegroundDetector requireInstance() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
        }
        return instance;
    }

    /**
     * Idempotent: later calls return the first instance and do not use their argument.
     */
    public static ForegroundDetector install(Application application) {
        if (instance == null) {
            instance = new ForegroundDetector();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public final boolean hasStartedActivities() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity context) {
        startedCount++;
        // If the system check fails, inForeground stays false, so the next start tries the check
        // again.
        if (!inForeground && isAppInForeground(context)) {
            inForeground = true;
            for (ForegroundListener listener : listeners) {
                listener.onForeground(context);
            }
        }
    }


    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity context) {
        startedCount--;
        // Fires on each stop that leaves the count at zero or below, even when the app is already
        // marked as in the background.
        if (!hasStartedActivities()) {
            inForeground = false;
            for (ForegroundListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Returns false if a service is missing, if there is no process list, if this pid is not
     * listed, or if anything throws.
     */
    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (activityManager == null || keyguardManager == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (android.os.Process.myPid() == appProcess.pid) {
                    // foreground process, not locked and screen on
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !keyguardManager.inKeyguardRestrictedInputMode()) {
                        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        return powerManager != null && powerManager.isScreenOn();
                    }
                    return false;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }
}
