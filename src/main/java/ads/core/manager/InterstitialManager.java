package ads.core.manager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.core.AdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one AdMob interstitial ready. preloadAds tries adUnitId first, then the ids of adIds in
 * order, until one loads; showAd shows it and, once it is closed, preloads the next.
 */
public class InterstitialManager {

    /**
     * Seconds BlankActivity stays before it closes itself; 0 closes it at once.
     */
    public static int relaunchCount;

    public static InterstitialManager instance;

    public Context context;

    public List<String> adIds = new ArrayList<>();

    public String adUnitId;

    public InterstitialAd interstitialAd;

    public boolean loading;

    public static InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAdIds(List<String> adIds) {
        this.adIds = adIds;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Does nothing while an ad is ready or a load is under way.
     */
    public void preloadAds() {
        if (interstitialAd != null || loading) {
            return;
        }
        loadAt(0);
    }

    /**
     * Index 0 is adUnitId, index n is adIds[n - 1]; a failure moves on to the next index.
     */
    public void loadAt(final int index) {
        List<String> ids = new ArrayList<>();
        if (adUnitId != null) ids.add(adUnitId);
        ids.addAll(adIds);
        loading = index < ids.size();
        if (!loading) {
            return;
        }
        final String id = ids.get(index);
        InterstitialAd.load(context, id, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loading = false;
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AdLog.logError("Admob_interstitial", id + "_onAdFailedToLoad: " + error.getMessage());
                loadAt(index + 1);
            }
        });
    }

    /**
     * Returns false, and starts a preload, when no ad is ready; the listener is then never called.
     * Otherwise the listener hears onAdOpened, onAdClicked and onAdClosed of the shown ad.
     */
    public boolean showAd(Activity activity, final AdListener listener, String placement) {
        if (interstitialAd == null) {
            preloadAds();
            return false;
        }
        AdLog.logError("Admob_interstitial", placement + "_show");
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                listener.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onAdClosed();
                preloadAds();
            }
        });
        ad.show(activity);
        return true;
    }
}
