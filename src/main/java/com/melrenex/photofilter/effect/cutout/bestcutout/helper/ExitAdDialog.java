package com.melrenex.photofilter.effect.cutout.bestcutout.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.gms.ads.nativead.NativeAd;
import com.melrenex.photofilter.effect.cutout.bestcutout.R;
import com.melrenex.photofilter.effect.cutout.libads.admob.TemplateView;

import ads.core.manager.NativeAdManager;

/**
 * Dialog around a preloaded native ad. In exit mode it asks whether to leave, and its exit button
 * finishes the activity; otherwise it only offers to close.
 */
public class ExitAdDialog {

    public final boolean cancelable;

    public final boolean exitMode;

    public ExitAdDialog(boolean cancelable, boolean exitMode) {
        this.cancelable = cancelable;
        this.exitMode = exitMode;
    }

    /**
     * Shows the dialog when NativeAdManager has an ad ready; returns whether it did.
     */
    public boolean show(final Activity activity) {
        final NativeAd ad = NativeAdManager.getInstance().takeAd();
        if (ad == null) {
            return false;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_ad);
        dialog.setCancelable(cancelable);
        TemplateView template = (TemplateView) activity.getLayoutInflater()
                .inflate(R.layout.admob_list_native_ad_view, (ViewGroup) dialog.findViewById(R.id.exit_ad_container), false);
        template.setNativeAd(ad);
        ((ViewGroup) dialog.findViewById(R.id.exit_ad_container)).addView(template);
        dialog.findViewById(R.id.exit_ad_message).setVisibility(exitMode ? View.VISIBLE : View.GONE);
        View exit = dialog.findViewById(R.id.exit_ad_exit);
        exit.setVisibility(exitMode ? View.VISIBLE : View.GONE);
        exit.setOnClickListener(v -> {
            dialog.dismiss();
            activity.finish();
        });
        dialog.findViewById(R.id.exit_ad_close).setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> ad.destroy());
        dialog.show();
        return true;
    }
}
