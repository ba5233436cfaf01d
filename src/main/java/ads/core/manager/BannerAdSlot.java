package ads.core.manager;

import com.google.android.gms.ads.AdView;

/**
 * One banner ad unit and its state: the loaded AdView, whether it is ready to show, and the
 * "requested" mark that BannerAdManager sets when it starts a request, so the slot is not requested
 * twice.
 */
public class BannerAdSlot {
    public final String adUnitId;
    public final NativeAdItem.AdClickListener clickListener;
    public AdView adView;
    public boolean requested;
    public boolean loaded;
    /** When the banner arrived, in epoch milliseconds. */
    public long loadTime;

    public BannerAdSlot(String adUnitId, NativeAdItem.AdClickListener clickListener) {
        this.adUnitId = adUnitId;
        this.clickListener = clickListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public NativeAdItem.AdClickListener getClickListener() {
        return clickListener;
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    public boolean isReady() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }
}
