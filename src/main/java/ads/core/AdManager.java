/*
 * Process-wide holder that starts the Mobile Ads SDK and passes ad unit ids from AdUnitIds to the
 * per-format managers. init must run before any load method, because those methods pass the stored
 * application to the managers as their context. Each load method copies a fixed id array into a
 * new list and sets the primary id. It then loads at once or, for banners and rewarded ads, only
 * when loadNow is true. The rewarded path configures NativeAdManager. initState starts false and
 * loadedState starts with no value, and nothing here changes either.
 */
package ads.core;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.MobileAds;

import ads.core.manager.AppOpenAdManager;
import ads.core.manager.BannerAdManager;
import ads.core.manager.InterstitialManager;
import ads.core.manager.NativeAdManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdManager {

    public static volatile AdManager instance;


    public Application application;


    public MutableLiveData<Boolean> initState;


    public MutableLiveData<Boolean> loadedState = new MutableLiveData<>();

    public MutableLiveData<Boolean> getLoadedLiveData() {
        return loadedState;
    }


    public MutableLiveData<Boolean> getInitLiveData() {
        return initState;
    }

    /**
     * Double-checked locking on the volatile field, so first callers on different threads still
     * build only one instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public AdManager() {
        initState = new MutableLiveData<>();
        initState.setValue(false);
    }

    public void init(Application application) {
        this.application = application;
        MobileAds.initialize(application);
    }


    public AppOpenAdManager appOpenAd;


    /**
     * Must run before refreshAppOpenAd; until then appOpenAd is null and refreshAppOpenAd does
     * nothing.
     */
    public void initAppOpenAd(Application application) {
        appOpenAd = new AppOpenAdManager(application, AdUnitIds.appOpenId);
    }


    /**
     * Shows the cached app-open ad if one is available rather than requesting a new one.
     */
    public void refreshAppOpenAd() {
        if (appOpenAd != null) {
            appOpenAd.showAdIfAvailable();
        }
    }


    public void loadInterstitialAds() {
        String id = AdUnitIds.interstitialId;
        String[] ids = AdUnitIds.interstitialIds;
        // Copied into an ArrayList so the manager gets a resizable list that is separate from the
        // static array.
        List<String> idList = new ArrayList<String>(Arrays.asList(ids));
        InterstitialManager.getInstance().setContext(application);
        InterstitialManager.getInstance().setAdIds(idList);
        InterstitialManager.getInstance().setAdUnitId(id);
        InterstitialManager.getInstance().preloadAds();
    }


    /**
     * With loadNow false, only the context and ids are set, and loading waits for a later
     * loadBanners call.
     */
    public void loadBannerAds(boolean loadNow) {
        String id = AdUnitIds.bannerId;
        String[] ids = AdUnitIds.bannerIds;
        List<String> idList = new ArrayList<>(Arrays.asList(ids));
        BannerAdManager.getInstance().setContext(application);
        BannerAdManager.getInstance().setBannerIds(idList);
        BannerAdManager.getInstance().setBannerUnitId(id);
        if (loadNow) {
            BannerAdManager.getInstance().loadBanners();
        }
    }


    public void loadRewardedAds(boolean loadNow) {
        String id = AdUnitIds.rewardedId;
        String[] ids = AdUnitIds.rewardedIds;
        List<String> idList = new ArrayList<String>(Arrays.asList(ids));
        NativeAdManager.getInstance().setContext(application);
        NativeAdManager.getInstance().setAdIds(idList);
        NativeAdManager.getInstance().setAdUnitId(id);
        if (loadNow) {
            NativeAdManager.getInstance().loadAllAds();
        }

    }

}
