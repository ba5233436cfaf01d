/*
 * Supplies native-ad views for numbered slots, one NativeAdItem per slot. createSlotView moves
 * each slot through its states: while the manager is visible and the slot is idle, it starts an
 * AdLoader request and returns null. The loader callback then stores the ad through populateAd and
 * notifies the slot listener, so the next createSlotView call builds and caches a TemplateView for
 * it. A click or a failed load makes the slot idle again, so the next visible call requests a new
 * ad. The inherited visible and locked flags control when loads start and whether a loaded ad is
 * kept.
 */
package ads.core.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.melrenex.photofilter.effect.cutout.libads.NativeMaskView;
import com.melrenex.photofilter.effect.cutout.libads.R;
import com.melrenex.photofilter.effect.cutout.libads.admob.TemplateView;

import ads.core.AdSlotManager;
import ads.core.AdUnitIds;

import java.util.Date;

public class NativeAdAdapter extends AdSlotManager<NativeAdItem> {
    public static String AD_UNIT_ID = AdUnitIds.rewardedId;


    /**
     * Built once and reused for every slot's load.
     */
    public AdRequest adRequest = new AdRequest.Builder().build();

    public NativeAdAdapter(Context context) {
        super(context);

    }


    /**
     * Stores a newly loaded native ad in its slot and notifies the slot listener.
     *
     * @param nativeAdItem the native ad item
     * @param position     the position
     * @param ad           the ad
     */
    private void populateAd(NativeAdItem nativeAdItem, int position, NativeAd ad) {
//        Ad cũ phải hủy đi
        if (nativeAdItem.getNativeAd() != null)
            nativeAdItem.getNativeAd().destroy();


//        Nếu đã get được natvie nhưng quảng cáo tới lúc show >thì bỏ đi
        if (this.locked) {
            // The new ad is never stored here, so it has to be destroyed to release it; the slot
            // is left neither loaded nor loading, so a later visible call loads again.
            ad.destroy();
            nativeAdItem.setLoaded(false);
            return;
        }

        nativeAdItem.setNativeAd(ad);
        nativeAdItem.setLoaded(true);
        nativeAdItem.setLoadTime(new Date().getTime());

        if (getSlotListener() != null)
            getSlotListener().onSlotLoaded(position);
    }

    @Override
    public View createSlotView(int slot) {
        // Slots are created on first use; a new item has no key and no ad, and is neither loading
        // nor loaded.
        NativeAdItem nativeAdItem =  slots.get(slot);
        if (nativeAdItem == null) {
            nativeAdItem = new NativeAdItem(null, null);
            slots.append(slot,nativeAdItem);
        }

        final NativeAdItem finalItem = nativeAdItem;

        // Nếu cần load mới
        if (this.visible && !nativeAdItem.isLoading() && !nativeAdItem.isLoaded()) {
            // Marking the item as loading first stops repeat calls during the request from
            // starting a second load for the same slot.
            nativeAdItem.setLoading(true);
            AdLoader.Builder builder = new AdLoader.Builder(this.context.getApplicationContext(), AD_UNIT_ID);
            // The lambda captures the slot number, so onSlotLoaded reports the position that
            // finished.
            builder.forNativeAd(ad -> populateAd(finalItem, slot, ad));
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    finalItem.setLoaded(false);
                    // Dropping the cached view and detaching it makes the next loaded ad get a new
                    // TemplateView, not the clicked one.
                    View oldView = slotViews.put(finalItem, null);
                    if (oldView != null && oldView.getParent() != null) {
                        ((ViewGroup) oldView.getParent()).removeAllViews();
                    }
                    if (finalItem.getNativeAd() != null) {
                        finalItem.setNativeAd(null);
                    }
                    if (getSlotListener() != null)
                        getSlotListener().onSlotClicked(slot);


                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (finalItem.getNativeAd() != null)
                        finalItem.getNativeAd().destroy();

                    // setLoaded(false) also clears the loading flag, so the slot is idle again and
                    // the next visible createSlotView call retries.
                    finalItem.setLoaded(false);
                    finalItem.setNativeAd(null);
                }

                @Override
                public void onAdLoaded() {
                }
            }).build();

            adLoader.loadAd(adRequest);

            // Null means nothing can be shown yet; a view becomes available after onSlotLoaded
            // fires.
            return null;
        }
        // Load vào view
        else if (nativeAdItem.isLoaded()) {
            View view = slotViews.get(finalItem);
            if (view == null) {
                view = createNativeView(finalItem);
                // Caching by item makes repeated calls for a loaded slot return the same view
                // without inflating again.
                slotViews.put(finalItem, view);
            }
            return view;
        } else {
            // Reached while a load is in progress, or when hidden with nothing loaded.
            return null;
        }
    }


    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }



    public final View createNativeView(NativeAdItem item) {
        // Inflated with no parent, so the caller attaches the returned view.
        TemplateView templateView = (TemplateView) LayoutInflater.from(context).inflate(R.layout.admob_list_native_ad_view, null, false);
        templateView.setNativeAd(item.getNativeAd());
        NativeMaskView maskView = new NativeMaskView(context);
        // Added last, so the mask covers the whole template in both dimensions.
        templateView.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return templateView;
    }
}
