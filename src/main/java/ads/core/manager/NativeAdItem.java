package ads.core.manager;

import com.google.android.gms.ads.nativead.NativeAd;
import com.melrenex.photofilter.effect.cutout.libads.admob.TemplateView;

import ads.core.AdLoadable;

/**
 * The type Native ad item.
 */
public class NativeAdItem implements AdLoadable {
    public AdClickListener clickListener;
    public String key;
    public NativeAd nativeAd;
    public TemplateView templateView;
    public boolean loaded = false;
    public boolean loading = false;

    /**
     * Instantiates a new Native ad item.
     *
     * @param key      the key
     * @param nativeAd the native ad
     */
    public NativeAdItem(String key, NativeAd nativeAd) {
        // Both arguments may be null; the adapter creates empty items and fills in the ad later.
        this.key = key;
        this.nativeAd = nativeAd;
    }

    /**
     * Is loading boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Gets native ad.
     *
     * @return the native ad
     */
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Gets key.
     *
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * Gets click listener.
     *
     * @return the click listener
     */
    public AdClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Gets template view.
     *
     * @return the template view
     */
    public TemplateView getTemplateView() {
        return templateView;
    }

    /**
     * Is showable boolean.
     *
     * @return the boolean
     */
    public boolean isShowable() {

        // isExpired always returns false, so this is true exactly when loaded is.
        return loaded && !isExpired();
    }

    /**
     * Sets native ad.
     *
     * @param nativeAd the native ad
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * Sets load time.
     *
     * @param loadTime the load time
     */
    public void setLoadTime(long loadTime) {

    }

    /**
     * Sets loaded.
     *
     * @param loaded the loaded
     */
    public void setLoaded(boolean loaded) {
        // Each setter clears the other flag, so these setters never leave an item both loading and
        // loaded.
        this.loaded = loaded;
        this.loading = false;
    }

    /**
     * Is loaded boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Sets loading.
     *
     * @param loading the loading
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        this.loaded = false;
    }

    /**
     * Sets template view.
     *
     * @param templateView the template view
     */
    public void setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
    }

    /**
     * Is expired boolean.
     *
     * @return the boolean
     */
    public boolean isExpired() {
        return false;
    }

    public interface AdClickListener {
        void onAdClicked();
    }
}
