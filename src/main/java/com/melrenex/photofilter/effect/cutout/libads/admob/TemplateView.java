/*
 * Fills a native-ad template from a NativeAd: the headline and call-to-action texts go into child
 * views, which are registered with the enclosing NativeAdView.
 */
package com.melrenex.photofilter.effect.cutout.libads.admob;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.melrenex.photofilter.effect.cutout.libads.R;

/**
 * Native-ad template, the root of R.layout.admob_list_native_ad_view: shows the ad's headline and
 * call-to-action and registers them with the NativeAdView it holds.
 */
public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // These lookups search this view's children, so the template layout with these ids must
        // already be inflated inside it.
        NativeAdView adView = findViewById(R.id.native_ad_view);
        TextView headline = findViewById(R.id.primary);
        Button callToAction = findViewById(R.id.cta);
        headline.setText(nativeAd.getHeadline());
        callToAction.setText(nativeAd.getCallToAction());
        // The call-to-action view is registered before setNativeAd, so the ad view knows its asset
        // views when it takes the ad.
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
    }
}
