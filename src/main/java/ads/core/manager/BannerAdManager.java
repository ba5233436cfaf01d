/*
 * Loads AdMob banners through two channels and puts one into a container on request. The first
 * channel loads one adaptive banner for bannerUnitId into loadedBanner. The second walks through
 * bannerIds in order with standard-size banners and keeps the first success in listBanner. It
 * moves to the next id on a failure or when a timer fires. showBannerOrFallback prefers
 * loadedBanner, then listBanner, and starts loading a replacement after showing one. The flags
 * loadingBanner, adFailed and timedOut coordinate the walk with its timer. setContext and the id
 * setters must run before any load.
 */
package ads.core.manager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import lib.analytics.tracker.EventTracker;

import ads.core.AdLog;
import ads.core.ScreenUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdManager {

    public static BannerAdManager instance;

    /**
     * Latest timeout task for the walk; it is posted on retryHandler, which is cleared when index
     * 0 starts and by load results.
     */
    public Runnable retryRunnable;

    public Context context;

    /**
     * Adaptive banner from bannerUnitId waiting to be shown; it is set to null once shown so
     * loadFirstBanner can fetch another.
     */
    public BannerAdSlot loadedBanner;

    /**
     * Banner won by the walk through bannerIds, waiting to be shown.
     */
    public BannerAdSlot listBanner;

    public List<BannerAdSlot> bannerList;

    public MutableLiveData<Boolean> loadedLiveData = new MutableLiveData<>();

    public String bannerUnitId= "";

    public List<String> bannerIds;

    // 多个banner广告拉取，只要其中一个拉取到广告就认为成功
    public boolean loadingBanner;
    // 加载失败
    public boolean adFailed;
    public String logTag = "ad_all";

    /**
     * Seconds before the walk gives up on the current id and moves on; 30 becomes a 30000 ms
     * delay.
     */
    public int retryDelay = 30;

    /**
     * Set when a timeout fires; while it is true, a load failure no longer moves on to the next
     * id.
     */
    public boolean timedOut;

    /**
     * True while a first-banner request is under way, so loadFirstBanner starts no second one.
     */
    public boolean loadingFirstBanner;


    public static BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;

    }

    /**
     * clickLiveData is declared lower down but already exists as a field initializer. setValue and
     * the Handler fields need a thread with a Looper, such as the main thread.
     */
    public BannerAdManager() {
        new Handler();
        clickLiveData.setValue(false);
    }


    /**
     * The first banner, then the walk; each of the two checks the banner_as switch itself.
     */
    public void loadBanners() {
        // 先加载一个banner广告
        loadFirstBanner();
        // 加载banner广告列表
        loadBannerList();
    }


    /**
     * Skips a slot whose isRequested or isReady is already true.
     */
    public void loadBanner(final BannerAdSlot slot) {
        if (slot.equals(bannerList)) {
            logTag = "adList";
        }
        AdLog.logError("Admob_banner_view", logTag + ":   " + slot.getAdUnitId());
        new Date();
        if (slot.isRequested() || slot.isReady()) {
            return;
        }
        // Marked before the request so that a repeat call with the same slot returns early.
        slot.setRequested(true);
        final AdView adView = new AdView(context);
        slot.setRequested(true);
        adView.setAdUnitId(slot.getAdUnitId());
        adView.setAdSize(getAdaptiveSize());
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Cleared on either outcome so that loadFirstBanner may try again.
                loadingFirstBanner = false;
                if (slot.getAdView() != null) {
                    slot.getAdView().destroy();
                }
                slot.setLoaded(false);
                slot.setAdView(null);

                AdLog.logError("Admob_banner_view", logTag + "_onAdFailedToLoad:   " + slot.getAdUnitId() + "------" + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded() {
                loadingFirstBanner = false;
                // A later load report for the view the slot already holds leaves the slot
                // unchanged.
                if (slot.getAdView() == adView) {
                    return;
                }
                // An older view is detached and destroyed before the new one replaces it;
                // detaching removes every child of its parent, not only the ad.
                if (slot.getAdView() != null) {
                    ViewParent viewParent = slot.getAdView().getParent();
                    if (viewParent != null) {
                        ((ViewGroup) viewParent).removeAllViews();
                    }
                    slot.getAdView().destroy();
                }
                slot.setAdView(adView);
                slot.setLoaded(true);

                Date endDate = new Date();
                slot.setLoadTime(endDate.getTime());
                // Publishes this slot as the one showBannerOrFallback uses, then signals
                // observers.
                loadedBanner = slot;
                loadedLiveData.setValue(true);
                AdLog.logError("Admob_banner_view", logTag + "_Loaded");
            }

            @Override
            public void onAdOpened() {
                AdLog.logError("Admob_banner_view", logTag + "_onAdClicked");
                slot.setLoaded(false);

                if (slot.getAdView() != null) {
                    ViewParent viewParent = slot.getAdView().getParent();
                    if (viewParent != null) {
                        ((ViewGroup) viewParent).removeAllViews();
                    }
                    slot.getAdView().destroy();
                }
                clickLiveData.setValue(true);
                if (slot.getClickListener() != null) {
                    slot.getClickListener().onAdClicked();
                }
            }


        });
        adView.loadAd(adRequest);

    }


    /**
     * Runs the walk's timeout; it is tied to the Looper of the thread that builds the manager.
     */
    public Handler retryHandler = new Handler();

    /**
     * Width in dp is screen pixels divided by density, truncated: 1080 px at density 2.75 gives
     * 392 dp.
     */
    public final AdSize getAdaptiveSize() {
        int originWidth = ScreenUtils.getScreenWidth(context);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (originWidth / context.getResources().getDisplayMetrics().density));
    }


    public LiveData<Boolean> getClickLiveData() {
        return clickLiveData;
    }

    public LiveData<Boolean> getLoadedLiveData() {
        return loadedLiveData;
    }

    public MutableLiveData<Boolean> clickLiveData = new MutableLiveData<>();

    /**
     * 轮循加载banner
     */
    public void loadBannerAt(final int index) {
        if (!AdConfig.isAdEnabled("banner_as")) {
            return;
        }
        // Once the walk has won (loadingBanner true), later calls do nothing until a show or a
        // click clears the flag.
        if (loadingBanner) {
            return;
        }
        // Both flags are reset for this attempt; the callbacks and the timer below set them again.
        loadingBanner = false;
        adFailed = false;

        if (bannerIds == null) {
            return;
        }
        // Past the last id the walk ends with no timer; with 2 ids, index 2 returns here.
        if (index >= bannerIds.size()) {
            return;
        }
        // A new walk drops any timer left over from an earlier one.
        if (index == 0) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        final String sufix = "adlist_" + index;

        final String adUnitId = bannerIds.get(index);

        final BannerAdSlot slot = new BannerAdSlot(adUnitId, null);

        final AdView adView = new AdView(context);
        slot.setRequested(true);
        adView.setAdUnitId(slot.getAdUnitId());
        // Walk banners use the fixed standard banner size, unlike the adaptive first banner.
        adView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (slot.getAdView() == adView) {
                    return;
                }
                if (slot.getAdView() != null) {
                    ViewParent viewParent = slot.getAdView().getParent();
                    if (viewParent != null) {
                        ((ViewGroup) viewParent).removeAllViews();
                    }
                    slot.getAdView().destroy();
                }

                // Marks the walk as won, which makes both the pending timer and later loadBannerAt
                // calls stop.
                loadingBanner = true;
                slot.setAdView(adView);


                slot.setLoaded(true);
                Date endDate = new Date();
                slot.setLoadTime(endDate.getTime());
                // A banner from an earlier rotation that was never shown is replaced, so destroy it.
                if (listBanner != null && listBanner != slot && listBanner.getAdView() != null) {
                    listBanner.getAdView().destroy();
                }
                listBanner = slot;
                loadedLiveData.setValue(true);
                // A win cancels the timeout so the walk does not move on.
                retryHandler.removeCallbacksAndMessages(null);
                AdLog.logError("Admob_banner_view", sufix + "_Loaded");

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (slot.getAdView() != null) {
                    ViewParent viewParent = slot.getAdView().getParent();
                    if (viewParent != null) {
                        ((ViewGroup) viewParent).removeAllViews();
                    }
                    slot.getAdView().destroy();
                }
                slot.setLoaded(false);
                slot.setAdView(null);
                // A failure moves to the next id at once unless a timeout has already fired; with
                // ids A and B, a failure on A starts B.
                if (!isTimedOut(BannerAdManager.this)) {
                    retryHandler.removeCallbacksAndMessages(null);//清除重试
                    loadingBanner = false;
                    adFailed = true;
                    loadBannerAt(index + 1);
                }
                AdLog.logError("Admob_banner_view", sufix + "_onAdFailedToLoad:   " + slot.getAdUnitId() + "------" + loadAdError.getMessage());
            }

            @Override
            public void onAdOpened() {
                loadingBanner = false;
                slot.setLoaded(false);

                if (slot.getAdView() != null) {
                    ViewParent viewParent = slot.getAdView().getParent();
                    if (viewParent != null) {
                        ((ViewGroup) viewParent).removeAllViews();
                    }
                    slot.getAdView().destroy();
                }
                AdLog.logError("Admob_banner_view", sufix + "_onAdClicked");
                clickLiveData.setValue(true);
                if (slot.getClickListener() != null) {
                    slot.getClickListener().onAdClicked();
                }
            }
        });
        adView.loadAd(adRequest);
        // Timeout for this index: if after retryDelay seconds the request has neither won nor
        // failed, it sets timedOut and tries the next id.
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                if (isLoadingBanner(BannerAdManager.this) || isAdFailed(BannerAdManager.this)) return;
                loadingBanner = false;
                timedOut = true;
                loadBannerAt(index + 1);
            }
        };
        // Removed by a win, by a failure before it moves on, or by a later start at index 0.
        retryHandler.postDelayed(retryRunnable, 1000 * retryDelay);

    }

    /**
     * Loads only when no first banner is held or loading and bannerUnitId has more than 5
     * characters, so null, empty and very short ids are skipped.
     */
    public final void loadFirstBanner() {
        if (!AdConfig.isAdEnabled("banner_as")) {
            return;
        }
        if (loadedBanner == null && !loadingFirstBanner) {
            if (bannerUnitId != null && bannerUnitId.length() > 5) {
                // Set before loadBanner so that a second call during the request is ignored; both
                // load callbacks clear it.
                loadingFirstBanner = true;
                loadBanner(new BannerAdSlot(bannerUnitId, null));
            }
        }
    }

    /**
     * Starts the walk from the first id, and does nothing if no ids were set.
     */
    public final void loadBannerList() {
        if (!AdConfig.isAdEnabled("banner_as")) {
            return;
        }
        if (bannerIds != null && bannerIds.size() > 0) {
            loadBannerAt(0);
        }
    }

    /**
     * 设置context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A repeat of the current id is ignored; a null argument replaces the id, and loadFirstBanner
     * then skips.
     */
    public void setBannerUnitId(String bannerUnitId) {
        if(this.bannerUnitId != null && this.bannerUnitId.equals(bannerUnitId)) return;
        this.bannerUnitId = bannerUnitId;
    }

    /**
     * Null or empty lists are ignored, so the earlier ids stay; the list is kept as given, not
     * copied.
     */
    public void setBannerIds(List<String> adIds) {
        if (adIds == null || adIds.size() < 1) return;
        this.bannerIds = adIds;
    }

    /**
     * 显示banner
     *
     * @param viewGroup 容器
     */
    public boolean showBanner(ViewGroup viewGroup, String placement) {
        return showBannerOrFallback(viewGroup, placement, true);
    }

    /**
     * retry decides whether a miss resets both banners and reloads; placement only labels the
     * adshowloc event, which is suffixed _adall, _adlist or _noad.
     */
    public boolean showBannerOrFallback(ViewGroup viewGroup, String placement, boolean retry) {
        AdLog.logError("Admob_banner_view", "show");
        // The first banner is checked before the walk's banner.
        if (loadedBanner != null && loadedBanner.getAdView() != null && loadedBanner.isReady()) {
            Map<String,String> event = new HashMap<>();
            event.put("adshowloc",placement +"_adall");
            EventTracker.logEvent("adshowloc",event);
            View adView = loadedBanner.getAdView();
            ViewParent viewParent = adView.getParent();
            // Detaches the banner from any earlier parent so it can be added to viewGroup.
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeAllViews();
            }
            // Cleared so the container holds only this banner; a banner shown there before is
            // destroyed.
            if (viewGroup.getChildAt(0) instanceof AdView) {
                ((AdView) viewGroup.getChildAt(0)).destroy();
            }
            viewGroup.removeAllViews();
            viewGroup.addView(adView);
            // Cleared before loadFirstBanner so that call finds no held banner and fetches the
            // next one.
            loadedBanner.setLoaded(false);
            loadedBanner = null;
            loadFirstBanner();
            AdLog.logError("Admob_NaAdmob_banner_viewtive_view", "show all");
            return true;

        }
        if (listBanner != null && listBanner.getAdView() != null && listBanner.isReady()) {
            View adView = listBanner.getAdView();
            ViewParent viewParent = adView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeAllViews();
            }
            if (viewGroup.getChildAt(0) instanceof AdView) {
                ((AdView) viewGroup.getChildAt(0)).destroy();
            }
            viewGroup.removeAllViews();
            viewGroup.addView(adView);
            Map<String,String> event = new HashMap<>();
            event.put("adshowloc",placement +"_adlist");
            EventTracker.logEvent("adshowloc",event);
            AdLog.logError("Admob_NaAdmob_banner_viewtive_view", "show list");
            // Clearing the won flag lets loadBannerList start the walk again from index 0.
            loadingBanner = false;
            listBanner.setLoaded(false);
            listBanner = null;
            loadBannerList();
            return true;

        }
        // Drops both banners even if a load is under way, then restarts both channels.
        // loadingFirstBanner is not reset, so a first-banner request still in flight blocks a new
        // one.
        if (retry) {
            loadingBanner = false;
            loadedBanner = null;
            listBanner = null;
            loadBanners();
        }
        // The miss is logged whether or not a reload was started.
        Map<String,String> event = new HashMap<>();
        event.put("adshowloc",placement +"_noad");
        EventTracker.logEvent("adshowloc",event);
        return false;
    }

    /**
     * Static accessors that the load callbacks and the timer use to read the flags.
     */
    public static boolean isLoadingBanner(final BannerAdManager manager) {
        return manager.loadingBanner;
    }

    public static boolean isAdFailed(final BannerAdManager manager) {
        return manager.adFailed;
    }

    public static boolean isTimedOut(final BannerAdManager manager) {
        return manager.timedOut;
    }

    public static boolean setLoadingBanner(final BannerAdManager manager,final boolean loadingBanner) {
        return manager.loadingBanner = loadingBanner;
    }

    public static boolean setAdFailed(final BannerAdManager manager,final boolean adFailed) {
        return manager.adFailed = adFailed;
    }

    public static boolean setTimedOut(final BannerAdManager manager,final boolean timedOut) {
        return manager.timedOut = timedOut;
    }



}
