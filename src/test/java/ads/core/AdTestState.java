package ads.core;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import ads.core.manager.AdConfig;
import ads.core.manager.BannerAdManager;
import ads.core.manager.InterstitialManager;
import ads.core.manager.NativeAdManager;
import ads.interstitial.InterstitialAdManager;
import lib.analytics.tracker.EventTracker;

import java.util.HashMap;
import java.util.Map;

/** Puts the ad singletons and the stand-ins back to a fresh process, with the given remote config. */
public class AdTestState {

    /** A screen of the app with both ad placements, as HomeActivity and the editors have. */
    public static class AdScreen extends BaseAdActivity {
        @Override
        public String getResumeAdPlacement() {
            return "home";
        }

        @Override
        public String getBackAdPlacement() {
            return "main";
        }
    }

    /** keyValues: remote config key, value, key, value, ... */
    public static void reset(String... keyValues) {
        Map<String, Object> config = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            config.put(keyValues[i], keyValues[i + 1]);
        }
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        AdConfig.configCache.clear();
        MobileAds.failingAdUnits.clear();
        AppLovinSdk.failLoads = false;
        EventTracker.events.clear();
        AdManager.instance = null;
        BannerAdManager.instance = null;
        InterstitialManager.instance = null;
        InterstitialManager.relaunchCount = 0;
        NativeAdManager.instance = null;
        InterstitialAdManager.instance = null;
        ForegroundDetector.instance = null;
        BaseAdActivity.launchedExternally = false;
    }
}
