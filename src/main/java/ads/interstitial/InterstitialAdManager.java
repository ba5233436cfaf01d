/*
 * Keeps one shared AppLovin interstitial and a pending close callback. setActivity must be called
 * before loadAd2. loadAd2 returns early unless the activity is alive, the SDK is initialized and
 * the config key hits; otherwise it creates the ad once, installs its listener and starts a load
 * if no ad is ready. show displays a ready ad and stores the caller's listener. The hidden or
 * display-failed callback fires that listener once, clears it and then loads the next ad.
 */
package ads.interstitial;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import ads.core.manager.AdConfig;

import java.util.concurrent.TimeUnit;

/**
 * The type Interstitial ad manager.
 */
public class InterstitialAdManager {
    /**
     * Created on first use by getInstance; every caller shares this instance and its state.
     */
    public static InterstitialAdManager instance;
    public Activity activity;
    public MaxInterstitialAd interstitialAd;
    public InterstitialAdManager.AdClosedListener closeListener;
    /**
     * Counts consecutive failed loads; reset to zero on a successful load and used to size the
     * retry delay.
     */
    public int retryCount;

    /**
     * Get instance interstitial ad manager.
     *
     * @return the interstitial ad manager
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null)
            instance = new InterstitialAdManager();
        return instance;
    }


    /**
     * Sets activity.
     *
     * @param activity the activity
     * @return the activity
     */
    public InterstitialAdManager setActivity(Activity activity) {
        this.activity = activity;
        // Returning this allows setActivity(...).loadAd2() to be chained.
        return this;
    }

    /**
     * Load ad.
     */
    public void loadAd2() {
        // Bước cần check 1
        if (this.activity == null || this.activity.isFinishing() || this.activity.isDestroyed()) return;


        final Activity activity = this.activity;

        // Bước cần check 2
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(this.activity);
        if (!appLovinSdk.isInitialized()) return;

        // Bước cần check 3
        if (!AdConfig.isKeyRandomHit("useapplovin")) return;

        if (interstitialAd == null)
            interstitialAd = new MaxInterstitialAd("YOUR_APPLOVIN_AD_UNIT_ID", activity);

        // Installed on every loadAd2 call, replacing the previous listener.
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                retryCount = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // đóng quảng cáo rồi  thì nạp lại
                if (closeListener != null) {
                    closeListener.onAdClosed();
                    // Clearing it stops the same listener from being called again by a later
                    // hidden or failed event.
                    closeListener = null;
                }
                try {
                    interstitialAd.loadAd();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                retryCount++;
                // Exponential backoff capped at 64 seconds: retryCount 1 gives 2 s, 3 gives 8 s,
                // and 6 or more gives 2^6 = 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            interstitialAd.loadAd();
                        } catch (Exception ignored) {
                        }
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // đóng quảng cáo rồi  thì nạp lại
                if (closeListener != null) {
                    closeListener.onAdClosed();
                    closeListener = null;
                }
                try {
                    interstitialAd.loadAd();
                } catch (Exception ignored) {
                }
            }
        });
        if (interstitialAd != null && !interstitialAd.isReady()) {
            try {
                interstitialAd.loadAd();
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Show boolean.
     *
     * @param closeListener the close listener
     * @return the boolean
     */
    public boolean show(AdClosedListener closeListener) {

        if (interstitialAd != null && interstitialAd.isReady()) {
            // A listener still pending from an earlier show is fired first, so each stored
            // listener gets its callback before it is replaced.
            if (this.closeListener != null) {
                this.closeListener.onAdClosed();
                this.closeListener = null;
            }

            // set listener để callback onClosed khi Ad bị tắt
            this.closeListener = closeListener;

            interstitialAd.showAd();

            // True means the ad was shown and the listener will be called on hide or display
            // failure; false means no ad was ready and the listener was not stored.
            return true;
        }

        return false;
    }

    public interface AdClosedListener {
        void onAdClosed();
    }
}
