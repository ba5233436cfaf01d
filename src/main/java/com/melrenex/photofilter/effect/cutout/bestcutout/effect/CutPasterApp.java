/*
 * Sets up the process when the application is created: it loads the GPUImage native library class,
 * sets a StrictMode VM policy on Android N and later, and starts analytics, the ad manager and
 * foreground tracking. Each time an activity comes to the foreground, a static flag on
 * BaseAdActivity is set.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.effect;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import lib.analytics.tracker.EventTracker;
import ads.core.AdManager;
import ads.core.BaseAdActivity;
import ads.core.ForegroundDetector;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class CutPasterApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Class.forName loads and initializes the class. Any failure is swallowed so startup
            // continues.
            Class.forName(GPUImageNativeLibrary.class.getName());
        } catch (Throwable throwable) {
            // ignored
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        try {
            EventTracker.Builder trackerBuilder = new EventTracker.Builder();
            trackerBuilder.setDebug(true);
            // An analytics setup failure is printed and does not stop the ad setup below.
            trackerBuilder.init(this, "YOUR_ANALYTICS_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdManager adManager = AdManager.getInstance();
        adManager.init(this);

        ForegroundDetector.install(this);
        // The detector is installed first because requireInstance reads the instance created by
        // install.
        ForegroundDetector.requireInstance()
                .addListener(new ForegroundDetector.ForegroundListener() {
                    @Override
                    public void onForeground(Activity activity) {
                        // Set on every foreground event, and never cleared by this listener.
                        BaseAdActivity.launchedExternally = true;
                    }

                    @Override
                    public void onBackground() {
                    }
                });
    }
}
