package com.melrenex.photofilter.effect.cutout.bestcutout.helper;

import android.app.Activity;

import ads.core.AdManager;

/**
 * Start-up work of the first screen: preloads the native ads that ExitAdDialog shows (the ids
 * AdManager configures on NativeAdManager).
 */
public class AppInit {

    public static void init(Activity activity) {
        AdManager.getInstance().loadRewardedAds(true);
    }
}
