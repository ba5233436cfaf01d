// Part of the Google Mobile Ads stand-in (see MobileAds): a full-screen ad (app-open, interstitial)
// shown as a plain full-screen placeholder dialog naming its ad unit. A tap on its text is a click;
// the close button or back dismisses it.
package com.google.android.gms.ads.internal;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class FullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(activity);
        close.setText("X");
        close.setOnClickListener(v -> dialog.dismiss());
        TextView text = new TextView(activity);
        text.setText("Ad " + adUnitId);
        text.setOnClickListener(v -> {
            if (callback != null) callback.onAdClicked();
        });
        root.addView(close);
        root.addView(text);
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
        dialog.show();
        if (callback != null) callback.onAdShowedFullScreenContent();
    }
}
