/*
 * Builds the store list as RecyclerView rows of three kinds: a full-width banner pager, a title
 * line and a half-width material cell with a download marker. getItemViewType maps each entry's
 * getItemType() to an int code; onCreateViewHolder inflates the matching layout and sizes it from
 * the screen width, and onBindViewHolder sends the row to the holder's bind by class. The banner
 * pager reads its pages from the first list entry's getBannerMaterials(), not from its own row.
 * Clicks on a banner page or a material cell go to the one OnMaterialClickListener, which is read
 * when the click happens, so setListener may be called before or after rows are built.
 */
package app.onlinestore.material.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialDStoreRes;
import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialRes;

import ads.core.ScreenUtils;

import java.util.List;

import org.nordavia.viewpagerindicator.DMCirclePageIndicator;

/**
 * Adapter for the store list with three row kinds: a full-width banner pager, a title row and a
 * half-width material cell. Row kind comes from each entry's getItemType().
 */
public class MaterialStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<WBEMaterialDStoreRes> items;
    private int bannerType = 0;
    private int titleType = 1;
    private int itemType = 2;
    /**
     * May be null; clicks then do nothing.
     */
    private OnMaterialClickListener listener;

    public MaterialStoreAdapter(Context context, List<WBEMaterialDStoreRes> data) {
        this.context = context;
        this.items = data;
    }

    public void setListener(OnMaterialClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        WBEMaterialDStoreRes res = items.get(position);
        // Any ItemType other than VPBANNER or TITLE, including null, is shown with the material
        // cell layout.
        if (res.getItemType() == WBEMaterialDStoreRes.ItemType.VPBANNER) {
            return bannerType;
        } else if (res.getItemType() == WBEMaterialDStoreRes.ItemType.TITLE) {
            return titleType;
        } else {
            return itemType;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A holder whose class matches none of the three is left unbound.
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).bind(items, position);
        } else if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).bind(items, position);
        } else if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).bind(items, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == bannerType) {
            // Inflating with parent and attachToRoot false gives the root layout params, which
            // every holder constructor then resizes.
            View view = LayoutInflater.from(context).inflate(R.layout.view_adapter_item_ols_style1_vh1, parent, false);
            return new BannerHolder(view);
        } else if (viewType == titleType) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_adapter_item_ols_style1_vh2, parent, false);
            return new TitleHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.view_adapter_item_ols_style1_vh3, parent, false);
            return new ImageHolder(view);
        }
    }

    public class BannerHolder extends RecyclerView.ViewHolder {

        private ViewPager pager;
        private DMCirclePageIndicator indicator;

        public BannerHolder(View itemView) {
            super(itemView);
            pager = (ViewPager) itemView.findViewById(R.id.view_pager);
            itemView.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
            // Banner height is 0.6944444 of the screen width, the same 500:720 shape as
            // override(720, 500) on each page image; a 1080 px wide screen gives about 750 px.
            itemView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(context) * 0.6944444f);
            pager.setPageTransformer(true, new ViewPager.PageTransformer() {
                private final float min_scale = 0.85f;
                private final float max_scale = 1.0f;
                private final float min_alpha = 1.0f;
                private final float max_alpha = 1.0f;

                @Override
                public void transformPage(View page, float position) {

                    int pageWidth = page.getWidth();
                    int pageHeight = page.getHeight();

                    // Pages more than one page width from the centre are made fully transparent on
                    // both sides.
                    if (position < -1) { // [-Infinity,-1)
                        page.setAlpha(0);
                    } else if (position <= 1) { // [-1,1]

                        //设置缩放比例
                        float scaleFactor = Math.max(max_scale, 1 - Math.abs(position));

                        //设置偏移量
                        float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                        float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                        if (position < 0) {
                            page.setTranslationX(horzMargin - vertMargin / 2);
                        } else {
                            page.setTranslationX(-horzMargin + vertMargin / 2);
                        }

                        //设置缩放比例
                        page.setScaleX(scaleFactor);
                        page.setScaleY(scaleFactor);

                        //设置透明度: min_scale is below max_scale, so the divisor is never 0 and
                        // the alpha is 1 for every page here.
                        page.setAlpha(min_alpha + (scaleFactor - min_scale) /
                                (max_scale - min_scale) * (max_alpha - min_alpha));

                    } else { // (1,+Infinity]
                        // This page is way off-screen to the right.
                        page.setAlpha(0);
                    }
                }
            });
            // pagerAdapter is declared lower down, but Java runs field initializers right after
            // super(itemView), so it is already set when this line runs.
            pager.setAdapter(pagerAdapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The indicator follows the selected page; the field is assigned further down
                    // in this constructor, before any swipe can fire this.
                    indicator.setCurrentItem(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            indicator = (DMCirclePageIndicator) itemView.findViewById(R.id.indicator_viewpager);
            // Binds the circle indicator to the pager, so its dot count follows the pager
            // adapter's page count.
            indicator.setViewPager(pager);
        }

        public void bind(List<WBEMaterialDStoreRes> data, int position) {
        }

        /**
         * Each BannerHolder has its own adapter, yet all of them read the same first list entry.
         */
        private PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key, so plain identity is
                // enough to match a view to its key.
                return view == object;
            }

            @Override
            public int getCount() {
                // Banner pages always come from the first list entry, whatever row this holder is
                // at. The list must be non-empty, and its first entry must hold the banner list in
                // getBannerMaterials().
                return items.get(0).getBannerMaterials().size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                // Inflated with no root because the page is added to the container by hand below.
                View view = View.inflate(context, R.layout.view_adapter_item_ols_viewpager_style1, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.vp_img_main);
                String url = items.get(0).getBannerMaterials().get(position).getBanner();
                Glide.with(context).load(url)
                        .apply(new RequestOptions().placeholder(R.drawable.material_glide_load_default_500)
                                .override(720, 500))
                        .into(imageView);
                // ViewPager needs instantiateItem to add the page to the container itself; the
                // returned view is only the key.
                container.addView(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the captured page index; it is checked again against the
                        // banner list size at click time, so a list that has shrunk since the page
                        // was made does not throw.
                        if (position >= 0 && position < items.get(0).getBannerMaterials().size()) {
                            if (listener != null) {
                                // The holder's whole row view is passed, not the single page, with
                                // the banner page index and its material.
                                listener.onMaterialClick(itemView, position, items.get(0).getBannerMaterials().get(position));
                            }
                        }
                    }
                });

                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view that instantiateItem returned as its key, which undoes the
                // addView done there.
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }
        };
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            itemView.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
            // Title rows here are 50 dp high, lower than the 80 dp rows in the grid adapter.
            itemView.getLayoutParams().height = ScreenUtils.dpToPx(context, 50.0f);
        }

        public void bind(List<WBEMaterialDStoreRes> data, int position) {
            WBEMaterialDStoreRes res = data.get(position);
            titleView.setText(res.getShowText());
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;
        private View downloadLayout;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_main);
            textView = (TextView) itemView.findViewById(R.id.showtext);
            downloadLayout = itemView.findViewById(R.id.ly_download);
            // Both sides are half the screen width, cut to int, so the cell is square.
            itemView.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(context) / 2.0f);
            itemView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(context) / 2.0f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is -1 (NO_POSITION) while the holder is not bound to an
                    // entry, for example during a pending removal, and the range check drops that
                    // as well as stale indices.
                    int position = getAdapterPosition();
                    if (position >= 0 && position < items.size()) {
                        if (listener != null) {
                            listener.onMaterialClick(itemView, getAdapterPosition(), items.get(position).getMaterial());
                        }
                    }
                }
            });
        }

        public void bind(List<WBEMaterialDStoreRes> data, int position) {
            // On a null list, an index out of range or an entry with no material, bind returns and
            // leaves the views as they were.
            if (data != null && position >= 0 && position < data.size()) {
                WBEMaterialRes res = data.get(position).getMaterial();
                if (res == null)
                    return;
                textView.setText(res.getName());
                String url = res.getIcon();
                Glide.with(context).load(url)
                        .apply(new RequestOptions().placeholder(R.drawable.material_glide_load_default_300)
                                .override(300, 300))
                        .into(imageView);
                // Content already on the device hides the download marker and centres the name;
                // otherwise the marker shows and the name moves to the start, with 10 px left
                // padding because setPadding takes pixels.
                if (res.isContentExist()) {
                    downloadLayout.setVisibility(View.GONE);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(0, 0, 0, 0);

                } else {

                    downloadLayout.setVisibility(View.VISIBLE);

                    textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    textView.setPadding(10, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Gets the clicked row's view, the adapter or banner page index, and the material that was
     * clicked.
     */
    public interface OnMaterialClickListener {
        void onMaterialClick(View view, int position, WBEMaterialRes res);
    }
}
