/*
 * Checks whether finishing a screen that has a back placement goes through at once or waits behind
 * an interstitial. Each test resets remote config with a back_main_int_as value and puts the AdMob
 * interstitial units into MobileAds.failingAdUnits. It then starts the ad manager and the screen,
 * and idles the main looper so queued loads run. The second test adds AppLovin: a failed load is
 * retried, and the ad that loads later is the one shown when the screen leaves.
 */
package ads.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ads.interstitial.InterstitialAdManager;

/** Leaving a screen with a back placement goes through an interstitial when one is ready. */
@RunWith(RobolectricTestRunner.class)
public class BaseAdActivityTest {

    /**
     * Init and the interstitial load come before the screen is created. The idle afterwards lets
     * load results queued on the main looper arrive before the test acts.
     */
    private AdTestState.AdScreen startScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AdManager.getInstance().init(app);
        AdManager.getInstance().loadInterstitialAds();
        AdTestState.AdScreen screen = Robolectric.setupActivity(AdTestState.AdScreen.class);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Both the single interstitial unit and every unit of the list are failed, so no AdMob
     * interstitial can load.
     */
    private void failAdMobInterstitials() {
        MobileAds.failingAdUnits.add(AdUnitIds.interstitialId);
        MobileAds.failingAdUnits.addAll(Arrays.asList(AdUnitIds.interstitialIds));
    }

    @Test
    public void backClosesAtOnceWhenNoAdLoaded() {
        AdTestState.reset("adshow_js", "{\"back_main_int_as\":\"100\"}");
        failAdMobInterstitials();
        AdTestState.AdScreen screen = startScreen();

        // With no interstitial ready, finish goes straight through and no dialog is shown.
        screen.finish();
        assertTrue(screen.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void appLovinInterstitialRetriesAfterAFailedLoadAndStandsInForAdMob() {
        AdTestState.reset("adshow_js", "{\"back_main_int_as\":\"100\"}", "useapplovin", "100");
        failAdMobInterstitials();
        // Loads fail at first, so the load started in the init callback fails and is counted once
        // in retryCount.
        AppLovinSdk.failLoads = true;
        AdTestState.AdScreen screen = startScreen();
        // as HomeActivity.initAds does
        AppLovinSdk.initializeSdk(screen, configuration -> InterstitialAdManager.getInstance().setActivity(screen).loadAd2());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InterstitialAdManager.getInstance().retryCount == 1);

        AppLovinSdk.failLoads = false;
        // Loads now succeed, and the retry runs within two seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(InterstitialAdManager.getInstance().interstitialAd.isReady());

        screen.finish();
        // finish is held while the ad shows. A back press on the latest dialog closes it, and the
        // held finish then goes through.
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
