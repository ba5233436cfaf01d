/*
 * Holds at most one loaded app-open ad and shows it over the activity last started or resumed. The
 * constructor registers the lifecycle callbacks and starts the first load. Each show empties the
 * slot, and dismissal starts the next load. The loading and showingAd flags block a second load or
 * a second show while one is in progress.
 */
package ads.core.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import ads.core.AdLog;

/**
 * Keeps one AdMob app-open ad loaded and shows it over the current activity when asked. The
 * current activity is followed through the application's lifecycle callbacks.
 */
public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks {

    public final Application application;

    public final String adUnitId;

    public AppOpenAd appOpenAd;

    /**
     * True from the start of a load until either load callback runs.
     */
    public boolean loading;

    public boolean showingAd;

    /**
     * Null until an activity starts, and again after the tracked activity is destroyed.
     */
    public Activity currentActivity;

    /**
     * Starts loading the first ad at once.
     */
    public AppOpenAdManager(Application application, String adUnitId) {
        this.application = application;
        this.adUnitId = adUnitId;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    public void fetchAd() {
        if (loading || appOpenAd != null) {
            return;
        }
        loading = true;
        AppOpenAd.load(application, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                loading = false;
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // The slot stays empty, so the next showAdIfAvailable call retries the load.
                loading = false;
                AdLog.logError("Admob_app_open", "onAdFailedToLoad: " + error.getMessage());
            }
        });
    }

    /**
     * Shows the loaded ad once; with no ad loaded it starts a load for the next call instead.
     * Nothing happens while an ad is on screen.
     */
    public void showAdIfAvailable() {
        if (showingAd) {
            return;
        }
        // When an ad is loaded but no activity is tracked, the ad is kept and fetchAd returns
        // without starting a load.
        if (appOpenAd == null || currentActivity == null) {
            fetchAd();
            return;
        }
        AppOpenAd ad = appOpenAd;
        // Clearing the field first gives the ad to this show alone, so it is never shown twice and
        // fetchAd may load a replacement.
        appOpenAd = null;
        showingAd = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // showingAd is cleared only on dismissal, so showAdIfAvailable ignores calls until
                // then.
                showingAd = false;
                fetchAd();
            }
        });
        ad.show(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // An older activity destroyed after a newer one started leaves the newer reference in
        // place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
