package ads.core.manager;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import ads.core.AdLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Preloads one AdMob native ad per ad unit id (adUnitId, then adIds) for screens that show one
 * when asked, such as ExitAdDialog. A taken ad is replaced by a new load.
 */
public class NativeAdManager {

    public static NativeAdManager instance;

    public Context context;

    public List<String> adIds = new ArrayList<>();

    public String adUnitId;

    /**
     * Ad unit id to its loaded ad; null while the load is under way.
     */
    public final Map<String, NativeAd> ads = new LinkedHashMap<>();

    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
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
     * Starts a load for every id that has neither an ad nor a load under way.
     */
    public void loadAllAds() {
        List<String> ids = new ArrayList<>();
        if (adUnitId != null) ids.add(adUnitId);
        ids.addAll(adIds);
        for (final String id : ids) {
            if (ads.containsKey(id)) {
                continue;
            }
            ads.put(id, null);
            AdLoader loader = new AdLoader.Builder(context, id)
                    .forNativeAd(ad -> ads.put(id, ad))
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            ads.remove(id);
                            AdLog.logError("Admob_native", id + "_onAdFailedToLoad: " + error.getMessage());
                        }
                    }).build();
            loader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Hands out a loaded ad (the caller destroys it when done) and loads a replacement; null when
     * none is loaded.
     */
    public NativeAd takeAd() {
        String readyId = null;
        for (Map.Entry<String, NativeAd> entry : ads.entrySet()) {
            if (entry.getValue() != null) {
                readyId = entry.getKey();
                break;
            }
        }
        if (readyId == null) {
            return null;
        }
        NativeAd ad = ads.remove(readyId);
        loadAllAds();
        return ad;
    }
}
