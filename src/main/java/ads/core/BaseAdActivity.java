/*
 * Activity base that places ads around navigation: finishing may first show an interstitial, and a
 * return after an external launch may show the app-open ad. Subclasses opt in by returning
 * non-empty placements from getBackAdPlacement and getResumeAdPlacement. Every finish path ends in
 * closeActivity, which does the real finish. onStart arms the resume ad when launchedExternally is
 * set, and it always starts an interstitial load.
 */
package ads.core;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;

import ads.core.manager.AdConfig;
import ads.core.manager.InterstitialManager;
import ads.interstitial.InterstitialAdManager;

public class BaseAdActivity extends AppCompatActivity {
    public boolean showAdOnResume;
    public static boolean launchedExternally = false;


    public String getResumeAdPlacement() {
        return "";
    }

    public String getBackAdPlacement() {
        return "";
    }

    /**
     * Tries InterstitialManager first, then InterstitialAdManager with closeActivity as its
     * callback. It closes at once if neither shows an ad, if the back_main_int_as roll misses, or
     * if anything throws. When an ad does show, the close waits for that ad to be dismissed.
     */
    @CallSuper
    @Override
    public void finish() {
        try {
            String placement = getBackAdPlacement();
            if (!TextUtils.isEmpty(placement)) {
                if(AdConfig.isAdEnabled("back_main_int_as")){
                    boolean res = InterstitialManager.getInstance().showAd(this, new AdListener() {
                        @Override
                        public void onAdClosed() {
                            closeActivity();
                        }
                    }, placement);
                    if (!res) {
                        res = InterstitialAdManager.getInstance().show(this::closeActivity);
                    }
                    if (!res) {
                        closeActivity();
                    }
                }else{
                    closeActivity();
                }
            } else {
                closeActivity();
            }
        } catch (Exception e) {
            closeActivity();
        }
    }

    /**
     * The real finish; subclasses can call it to leave without any ad.
     */
    @CallSuper
    public void closeActivity() {
        super.finish();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
        }
        if (showAdOnResume) {
            showAdOnResume = false;
            String placement = getResumeAdPlacement();
            if (!TextUtils.isEmpty(placement)) {
                try {
                    AdManager.getInstance().refreshAppOpenAd();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Consumes the flag, so only the first start after an external launch arms the resume ad.
        if (launchedExternally) {
            showAdOnResume = true;
            launchedExternally = false;
        }
        InterstitialAdManager.getInstance().loadAd2();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the flag so that a later onStart does not arm the resume ad.
        launchedExternally = false;
    }
}
