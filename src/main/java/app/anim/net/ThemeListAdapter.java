/*
 * Binds a grid of theme cards and, when AdConfig enables the theme list ad slot, interleaves
 * native ad rows among them. getItemCount, getItemViewType and getDataPosition all derive from one
 * spacing rule: itemsBetweenAds times adsPerGroup themes, then one ad row. Those three must
 * therefore change together. Each theme card sizes itself from the theme's width_height string,
 * loads its image with Glide, and shows a lock overlay while the theme's content is missing. It
 * observes the theme so the overlay clears when content appears. Ad rows take their views from the
 * AdSlotManager, whose load and close events refresh the matching row.
 */
package app.anim.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.melrenex.photofilter.effect.cutout.R;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;

import ads.core.AdSlotManager;
import ads.core.manager.AdConfig;
import ads.core.manager.NativeAdAdapter;
import ads.core.ScreenUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<CutEffectRes> themes;
    public ThemeClickListener clickListener;
    public String themeCategory;

    public AdSlotManager adLoader;
    public int itemsBetweenAds = 5;  // an ad row follows every 5 items
    public int adsPerGroup = 1;      // ads per ad row

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_AD = 1;


    public ThemeListAdapter(Context context, List<CutEffectRes> themes) {
        this.context = context;
        this.themes = themes;
        // Without the ad flag, adLoader stays null, and every method below then treats the list as
        // themes only.
        if (AdConfig.isAdEnabled("Themelist_na_as")) {
            adLoader = new NativeAdAdapter(context);
            adLoader.setVisible(true);
            adLoader.setSlotListener(new AdSlotManager.AdSlotListener() {
                @Override
                public void onSlotLoaded(int slot) {
                    // Slots are addressed by adapter position, the same index bindAd passes to
                    // createSlotView, so a loaded or closed slot rebinds its own row.
                    ThemeListAdapter.this.notifyItemChanged(slot);
                }

                @Override
                public void onSlotClosed(int slot) {
                    ThemeListAdapter.this.notifyItemChanged(slot);
                }

            });
        }
    }

    public void setClickListener(ThemeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // Update the category.
    public void setThemeCategory(String themeCategory) {
        this.themeCategory = themeCategory;
    }

    @Override
    public int getItemCount() {
        if (themes == null) return 0;
        if (adLoader == null) {
            return themes.size();
        } else {
            // Adds one row per full group of themes; a partial trailing group gets none. With 5
            // and 1, 12 themes give 12 + 12 / 5 = 14 rows, and 4 themes give no ad row.
            return themes.size() + themes.size() / itemsBetweenAds / adsPerGroup;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (adLoader == null) return VIEW_TYPE_ITEM;
        // Every (group + 1)th row is an ad, starting right after the first group. With 5 and 1 the
        // period is 6: positions 5, 11 and 17 give (p - 5) % 6 == 0, while positions 1 to 4 give
        // negative remainders and position 0 is excluded by the first test.
        if (position > 0 && (position - adsPerGroup * itemsBetweenAds) % (adsPerGroup * itemsBetweenAds + 1) == 0) {
            return VIEW_TYPE_AD;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ThemeViewHolder) {
            ThemeViewHolder themeHolder = (ThemeViewHolder) holder;
            themeHolder.bind();
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            adHolder.bindAd();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ad layout is used only when ads are enabled, so an ad view type without a loader
        // still gets a theme card.
        if (adLoader == null || viewType != VIEW_TYPE_AD) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false);
            return new ThemeViewHolder(view);
        } else {
            View adView = LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false);
            return new AdViewHolder(adView);
        }
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public View lockOverlay;
        public TextView nameText;
        public ImageView thumbnail;
        public FrameLayout container;
        // The theme this holder observes and its observer, dropped when the holder is bound again.
        public CutEffectRes observedTheme;
        public Observer contentObserver;

        public ThemeViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.theme_container);
            thumbnail = view.findViewById(R.id.theme_thumbnail);
            nameText = view.findViewById(R.id.theme_name);
            lockOverlay = view.findViewById(R.id.lock_overlay);
            ImageView promoOverlay = view.findViewById(R.id.promo_overlay);
        }

        // Adapter position without the ad rows in front of it.
        public final int getDataPosition() {
            if (adLoader == null) {
                return getAdapterPosition();
            }
            int adapterPosition = getAdapterPosition();
            // Subtracts the ad rows before this position. With a period of 6, position 6 gives 6 -
            // 7 / 6 = 5 and position 12 gives 12 - 13 / 6 = 10: the first themes after the ads at
            // 5 and 11.
            return adapterPosition - (adapterPosition + 1) / (itemsBetweenAds * adsPerGroup + 1);
        }

        public void bind() {
            int position = getDataPosition();
            // Detaches the observer from the previous bind first, so a recycled holder stops
            // updating its overlay for a theme it no longer shows.
            if (observedTheme != null) {
                observedTheme.deleteObserver(contentObserver);
                observedTheme = null;
            }
            try {
                CutEffectRes theme = themes.get(position);

                String imageSize = theme.getImage_w_h();
                // A missing ratio falls back to square. A value that is not two whole numbers
                // joined by an underscore skips resizing, leaving the container at its current
                // size.
                if (imageSize == null || imageSize.length() == 0) {
                    imageSize = "1_1";
                }
                String[] w_h = imageSize.split("_");
                if (w_h.length == 2 && w_h[0].matches("^\\d+$") && w_h[1].matches("^\\d+$")) {
                    // Width is half the screen minus 10dp, and height is scaled by h / w. Example:
                    // 1080 px wide at density 3 gives 540 - 30 = 510, and "3_4" gives 510 / 3 * 4
                    // = 680.
                    int width = ScreenUtils.getScreenWidth(context) / 2 - ScreenUtils.dp2px(context, 10.0f);
                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = (int) (1.0f * width / Integer.parseInt(w_h[0]) * Integer.parseInt(w_h[1]));
                    container.setLayoutParams(layoutParams);
                }

                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                requestBuilder.load(theme.getImgUrl());
                // The same drawable covers both the wait and a failed load; loading into the
                // ImageView lets Glide replace any earlier request on the same view.
                requestBuilder.placeholder(R.drawable.theme_no_image).error(R.drawable.theme_no_image).into(thumbnail);

                nameText.setText(theme.getResName());

                boolean contentExists = theme.isContentExists(context);
                // The lock shows only while isContentExists reports false.
                lockOverlay.setVisibility(contentExists ? View.GONE : View.VISIBLE);

                if (!contentExists) {
                    // Removes every observer on the theme before adding this holder's own; a theme
                    // whose content already exists is left with none.
                    theme.deleteObservers();
                    // The lambda keeps this holder and the theme; onContentChanged re-reads
                    // isContentExists on each notification instead of using the notification's
                    // arguments.
                    contentObserver = (observable, o) -> {
                        this.onContentChanged(theme, observable, o);
                    };
                    theme.addObserver(contentObserver);
                    observedTheme = theme;
                } else {
                    theme.deleteObservers();
                }

                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the data position captured at bind time; the bounds check
                        // covers a list that has shrunk since then.
                        if (clickListener != null && themes != null && position >= 0 && position < themes.size()) {
                            clickListener.onThemeClick(themeCategory, themes.get(position));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onContentChanged(CutEffectRes effect, Observable observable, Object o) {
            lockOverlay.setVisibility(effect.isContentExists(context) ? View.GONE : View.VISIBLE);
        }
    }

    // ad view
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup adContainer;
        public View adView;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = itemView;
            adContainer = itemView.findViewById(R.id.ad_container);
        }

        public void bindAd() {
            // remove the old view
            adContainer.removeAllViews();
            if (adLoader == null) return;
            int position = getAdapterPosition();
            // A null view leaves the row empty until onSlotLoaded triggers a rebind through
            // notifyItemChanged.
            View v = adLoader.createSlotView(position);
            if (v != null) {
                // detach the ad view from its previous parent
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeAllViews();
                }
                // addView throws if v still has a parent, which is why the view is detached from
                // it first.
                adContainer.addView(v);
            }
        }
    }

    public interface ThemeClickListener {
        void onThemeClick(String category, CutEffectRes theme);
    }

}
