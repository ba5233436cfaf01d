// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served
// here. Ads load asynchronously on the main looper and show plain placeholders; a test puts ad
// unit ids in failingAdUnits to make their loads fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class MobileAds {

    /** Ad unit ids whose loads fail with "No fill". */
    public static final Set<String> failingAdUnits = new HashSet<>();

    public static void initialize(Context context) {
        // nothing to set up: loads are answered by answer() below
    }

    /** Answers a load request on the main looper, as the SDK does. */
    public static void answer(String adUnitId, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failingAdUnits.contains(adUnitId)) {
                onFailed.accept(new LoadAdError("No fill."));
            } else {
                onLoaded.run();
            }
        });
    }
}
