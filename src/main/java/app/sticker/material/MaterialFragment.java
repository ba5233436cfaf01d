package app.sticker.material;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirino.libstickercollage.R;
import com.mirino.libstickercollage.stickervertical.fragment.RoundedCornerImageView;
import com.mirino.libstickercollage.stickervertical.sticker.StickerGroup;
import com.mirino.libstickercollage.stickervertical.ui.MaterialLibraryActivity;
import com.mirino.libstickercollage.stickervertical.ui.StickerMaterialDetailActivity;

import app.sticker.store.SectionKey;
import app.sticker.store.StickerGroupManager;
import app.sticker.store.StickerStore2;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import ads.core.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.nordavia.viewpagerindicator.DMCirclePageIndicator;

/**
 * Shows the sticker material library as a two-column grid: a full-width banner carousel at
 * position 0, then for each category a full-width title row followed by its groups. loadData reads
 * banner groups, all groups and the category map from StickerGroupManager. It turns the category
 * map into sectionPositions and sectionMap. GroupAdapter, its click handlers and the span lookup
 * all use these to turn an adapter position into a category and an index within it. Tapping a
 * banner or a group opens StickerMaterialDetailActivity with that group, and the host activity
 * supplies forResult in onAttach and calls run to rebind all rows.
 */
public class MaterialFragment extends Fragment implements MaterialLibraryActivity.OnRefreshListener{

    /**
     * getItemCount reads only its size, as the number of group rows. The grid lines up with
     * sectionPositions only when that size equals the total size of the lists in groupMap.
     */
    public List<StickerGroup> groupedGroups;
    /**
     * Groups shown as banner pages in the carousel, one page per group, in list order.
     */
    public List<StickerGroup> sortedGroups;
    /**
     * Maps the adapter position of each title row to its category key; loadData fills it.
     */
    public Map<Integer,SectionKey> sectionMap=new HashMap<>();
    /**
     * Category key to its groups. The order in which loadData iterates keySet fixes the order of
     * sections in the grid.
     */
    public Map<SectionKey, List<StickerGroup>> groupMap;
    /**
     * Ascending adapter positions of the title rows, one per category; empty when loadData found
     * no data.
     */
    public int[] sectionPositions;

    public String filterName;

    /**
     * Adapter position to scroll to once the grid is set up, or -1 for none; scrollToMatch sets
     * it.
     */
    public int scrollTarget=-1;

    public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * The carousel is at position 0, title rows are at sectionPositions, and group rows are
         * everywhere else.
         */
        public int TYPE_CAROUSEL = 0;
        public int TYPE_ITEM = 1;
        public int TYPE_TITLE = 2;

        /**
         * Returns the index of the section whose group rows contain position. The position must be
         * past that section's title and before the next title, or the section must be the last
         * one. Title rows and the carousel give -1. With titles at 1 and 5, position 3 gives 0,
         * position 5 gives -1 and position 7 gives 1.
         */
        public final int getSectionForPosition(int position) {
            for (int i = 0; i < sectionPositions.length; i++) {
                if (position > sectionPositions[i] &&
                        (i == sectionPositions.length-1
                                ||position < sectionPositions[i+1] ) ) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            // One carousel, one title per category and one row per group. With categories of 3 and
            // 2 groups and five groups in total, this is 5 + 1 + 2 = 8 rows, positions 0 to 7.
            return groupedGroups.size()+ 1 + groupMap.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0){
                return TYPE_CAROUSEL;
            }
            for (int sectionPosition: sectionPositions) {
                if(position == sectionPosition){
                    return TYPE_TITLE;
                }
            }
            return TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            if(position == 0){
                // carousel item
                if(viewHolder instanceof CarouselHolder){
                    CarouselHolder carouselHolder = (CarouselHolder) viewHolder;
                    // Rebinding the carousel only refreshes its pages from sortedGroups.
                    carouselHolder.pagerAdapter.notifyDataSetChanged();
                }
            }else if(viewHolder instanceof ItemHolder){
                // normal item
                // locate sectionPosition
                int location = getSectionForPosition(position);
                if(location == -1){
                    return;
                }
                // Offset within the section: with the title at 1, position 3 gives 3 - 1 - 1 = 1,
                // the second group of that category.
                int categoryIndex = position - sectionPositions[location] -1;
                List<StickerGroup> categoryGroups = groupMap.get(sectionMap.get(sectionPositions[location]));
                ItemHolder itemHolder = (ItemHolder) viewHolder;
                StickerGroup group = categoryGroups.get(categoryIndex);


                String url =group.getImage();
                // Glide loads the group image into the icon and shows the placeholder until the
                // image arrives.
                Glide.with(getActivity()).load(url).apply(new RequestOptions().placeholder(R.drawable.material_glide_load_default_300)).into(itemHolder.icon);
                itemHolder.nameView.setText(group.getName());

                // Rows are reused across both states, so each branch sets every property the other
                // branch changes: text, colours, background, hint visibility and the name's layout
                // rules.
                if(stickerStore.isGroupDownloaded(group)){// 已经下载
                    // Horizontal padding is read before setBackgroundResource and set again after
                    // it, since a new background drawable can replace the view's padding; top and
                    // bottom padding become 0.
                    int leftPadding = itemHolder.priceView.getPaddingLeft();
                    int rightPadding = itemHolder.priceView.getPaddingRight();
                    itemHolder.priceView.setTextColor(getResources().getColor(R.color.white));
                    itemHolder.priceView.setBackgroundResource(R.drawable.solid_not_normal_usually);
                    itemHolder.priceView.setText(getString(R.string.material_apply));
                    // 设置内边距
                    itemHolder.priceView.setPadding(leftPadding,0,rightPadding,0);
                    itemHolder.hintImage.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.nameView.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    itemHolder.nameView.setLayoutParams(layoutParams);
                } else {
                    int leftPadding = itemHolder.priceView.getPaddingLeft();
                    int rightPadding = itemHolder.priceView.getPaddingRight();
                    itemHolder.priceView.setTextColor(0xFFFFBB44);
                    itemHolder.priceView.setBackgroundResource(R.drawable.stroke_not_normal_usually);
                    itemHolder.priceView.setText(getString(R.string.material_free));
                    itemHolder.hintImage.setVisibility(View.VISIBLE);
                    itemHolder.priceView.setPadding(leftPadding,0,rightPadding,0);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.nameView.getLayoutParams();
                    layoutParams.leftMargin = ScreenUtils.dp2px(getActivity() , 8f);
                    // Passing 0 removes the CENTER_IN_PARENT rule left by a downloaded binding, so
                    // the name sits 8 dp from the left and is centred only vertically.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT , 0);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    itemHolder.nameView.setLayoutParams(layoutParams);
                }
            }else if(viewHolder instanceof TitleHolder){
                // section headers
                TitleHolder titleHolder = (TitleHolder) viewHolder;
                // sectionMap holds a title for each position in sectionPositions, so only the
                // matching entry sets the text.
                for (int sectionPosition: sectionPositions) {
                    if(position == sectionPosition){
                        SectionKey title = sectionMap.get(position);
                        titleHolder.titleView.setText(title.getTitle());
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if(viewType == TYPE_CAROUSEL){
                View root = View.inflate(getContext(), R.layout.sticker_item_carousel,null);
                holder = new CarouselHolder(root);
            } else if (viewType == TYPE_ITEM){
                View root = LayoutInflater.from(getContext()).inflate(R.layout.item_matrial_item, parent, false);
                holder = new ItemHolder(root);
            }else if (viewType == TYPE_TITLE){
                View root = LayoutInflater.from(getContext()).inflate(R.layout.sticker_group_title_layout, parent, false);
                holder = new TitleHolder(root);
            }
            return holder;
        }

        public class CarouselHolder extends RecyclerView.ViewHolder {

            public DMCirclePageIndicator indicator;


            /**
             * Creating a holder builds the pager, its page transformer and the indicator, all tied
             * to this holder's pagerAdapter.
             */
            public CarouselHolder(View itemView) {
                super(itemView);

                // pagerAdapter is a field initializer, which Java runs right after
                // super(itemView), so it is already set when setupPager attaches it to the pager.
                setupPager(itemView);
            }

            /**
             * isViewFromObject only matches when the object instantiateItem returned is the page view
             * itself. So instantiateItem returns root after adding it to the container, and
             * destroyItem removes that same view.
             */
            public PagerAdapter pagerAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    return sortedGroups.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return view == o;
                }

                @Override
                public Object instantiateItem(final ViewGroup container, final int position) {

                    // A new page is inflated for each position. Its image is sized to the full
                    // screen width, with a height of 0.56666666 of that width, so a 1000 px screen
                    // gives 566 px.
                    final View root = View.inflate(getContext(), R.layout.sticker_carousel_item,null);
                    final ImageView image = root.findViewById(R.id.mii_img);

                    //get width of screen
                    int width = ScreenUtils.getScreenWidth(getContext());
                    ViewGroup.LayoutParams lp = image.getLayoutParams();

                    lp.width = width;
                    lp.height = (int) (width*0.56666666f);

                    final String url =sortedGroups.get(position).getBanner();
                    // No placeholder is given, so the image stays as inflated until Glide delivers
                    // the banner.
                    Glide.with(getActivity()).load(url).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            image.setImageDrawable(resource);
                        }
                    });

                    container.addView(root);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is captured from instantiateItem, so each page opens the
                            // group it was built for.
                            Intent intent=new Intent(getActivity(),StickerMaterialDetailActivity.class);
                            intent.putExtra("sticker",sortedGroups.get(position));
                            // forResult comes from the activity in onAttach. When set, the detail
                            // screen is started for a result with request code 1639 and the
                            // "for_result" extra; otherwise it is just started.
                            if(forResult) {
                                intent.putExtra("for_result", true);
                                startActivityForResult(intent, 1639);
                            }else{
                                startActivity(intent);
                            }
                        }
                    });
                    return root;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    if(object instanceof View){
                        container.removeView((View) object);
                    }
                }
            };

            public final void setupPager(View itemView) {
                // The pager gets the same size as each page image: the full screen width by
                // 0.56666666 of it.
                ViewPager viewPager = itemView.findViewById(R.id.sticker_view_pager);

                //得到屏幕宽度
                int width = ScreenUtils.getScreenWidth(getContext());
                ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
                lp.width = width;
                lp.height = (int) (width*0.56666666f);

                viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                    private static final float MIN_SCALE = 1.0f;
                    private static final float MIN_ALPHA = 1.0f;

                    @Override
                    public void transformPage(View view, float position) {
                        float aplha=1;
                        int pageWidth = view.getWidth();
                        int pageHeight = view.getHeight();

                        if (position < -1) {
                            // This page is way off-screen to the left.
                            view.setAlpha(0);
                        } else if (position <= 1) { // [-1,1]
                            // With MIN_SCALE at 1, scaleFactor is 1 for every position in [-1, 1],
                            // so both margins, the translation and the scale change nothing.
                            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                            if (position < 0) {
                                view.setTranslationX(horzMargin - vertMargin / 2);
                            } else {
                                view.setTranslationX(-horzMargin + vertMargin / 2);
                            }

                            // Scale the page (between MIN_SCALE and 1)
                            view.setScaleX(scaleFactor);
                            view.setScaleY(scaleFactor);

                            // Fade the page relative to its size.
                            view.setAlpha(MIN_ALPHA +
                                    (scaleFactor - MIN_SCALE) /
                                            (1 - MIN_SCALE) * (aplha - MIN_ALPHA));
                        } else {
                            // This page is way off-screen to the right.
                            view.setAlpha(0);
                        }
                    }
                });
                viewPager.setAdapter(pagerAdapter);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // indicator is looked up after this listener is added; it is read only
                        // when a page is selected.
                        indicator.setCurrentItem(i);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                indicator = itemView.findViewById(R.id.indicator_viewpager);
                indicator.setViewPager(viewPager);
            }
        }

        public class TitleHolder extends RecyclerView.ViewHolder{

            public TextView titleView;

            public TitleHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.group_name);
            }
        }

        public class ItemHolder extends RecyclerView.ViewHolder{

            public RoundedCornerImageView icon;
            public ImageView hintImage;
            public TextView nameView, priceView;

            public ItemHolder(View itemView) {
                super(itemView);

                // Each cell is square, with sides of half the screen width less whatever dp2px
                // returns for 0 dp. This matches one column of the two-span grid.
                itemView.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(getActivity()) / 2.0f - ScreenUtils.dp2px(getActivity(),0.0f));
                itemView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(getActivity()) / 2.0f - ScreenUtils.dp2px(getActivity(),0.0f));

                icon = itemView.findViewById(R.id.iv_group_icon);
                icon.setCornerRadius(4.0f);
                hintImage = itemView.findViewById(R.id.item_tv_hint_img);
                nameView = itemView.findViewById(R.id.sticker_g_name);
                priceView = itemView.findViewById(R.id.item_tv_hint);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The section and index are recomputed from the position getAdapterPosition() returns at
                        // click time, using the same arithmetic as onBindViewHolder. A -1 for a
                        // non-group row ends the click.
                        int position = getAdapterPosition();
                        int location = getSectionForPosition(position);
                        if(location == -1){
                            return;
                        }
                        int categoryIndex = position - sectionPositions[location] -1;
                        List<StickerGroup> categoryGroups = groupMap.get(sectionMap.get(sectionPositions[location]));


                        Intent intent=new Intent(getActivity(),StickerMaterialDetailActivity.class);
                        intent.putExtra("sticker",categoryGroups.get(categoryIndex));

                        if(forResult) {
                            intent.putExtra("for_result", true);
                            startActivityForResult(intent, 1639);
                        }else{
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    public GroupAdapter adapter = new GroupAdapter();


    /**
     * Set from the host in onAttach; it decides whether detail screens are opened for a result.
     */
    public boolean forResult = false;


    /**
     * Records the title position of section i when its title equals filterName. With no filter
     * nothing changes, and if several titles match, the last one wins.
     */
    public final void scrollToMatch(int i, SectionKey title){

        if(!TextUtils.isEmpty(filterName)){
            if(filterName.equals(title.getTitle())){
                scrollTarget = sectionPositions[i];
            }
        }
    }

    /**
     * Builds sectionPositions and sectionMap. This must run before setupRecycler, whose span
     * lookup and initial scroll read them. A null or empty groupMap shows a toast and returns
     * with no section laid out.
     */
    public final void loadData(){
        // The store answers isGroupDownloaded for each group row during binding.
        stickerStore = StickerStore2.getInstance(getContext());
        sortedGroups = StickerGroupManager.getInstance().getMediumBannerGroups();

        groupedGroups = StickerGroupManager.getInstance().getAllGroups();

        groupMap=StickerGroupManager.getInstance().getGroupsByCategory();
        if(groupMap==null || groupMap.size()==0){
            Toast.makeText(getContext(),"Data Error",Toast.LENGTH_SHORT).show();
            sectionPositions = new int[0];
            return;
        }
        Set<SectionKey> sections=groupMap.keySet();
        sectionPositions = new int[sections.size()];
        SectionKey lastSection=null;
        int index=0;
        // Each title sits after the previous title and all of that title's groups. With sections
        // of 3 and 2 groups, the titles land at 1 and 1 + 3 + 1 = 5.
        for (SectionKey section: sections) {
            if(index == 0){
                // The first title follows the carousel at position 0.
                sectionPositions[index] = 1;
            }else {
                sectionPositions[index] =sectionPositions[index-1] + groupMap.get(lastSection).size()+1;
            }
            sectionMap.put(sectionPositions[index], section);
            // sectionPositions[index] is filled before scrollToMatch reads it.
            scrollToMatch(index, section);

            lastSection=section;
            index++;
        }

    }

    public final void setupRecycler(View frameView) {
        RecyclerView recyclerView = frameView.findViewById(R.id.fm_rv);
        // Two columns: group rows take one span each, and the carousel and titles take both.
        GridLayoutManager manager = new GridLayoutManager(getContext(),2);
        // With titles at 1 and 5 and three groups in the first section, the rows are: carousel;
        // title; groups at 2 and 3 side by side; group 4 alone; then the next title on its own
        // row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if(i==0){// carousel item
                    return 2;
                }

                for (int position: sectionPositions) {
                    if (i ==position){
                        return 2;
                    }
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // scrollToPosition is called only when loadData found a section matching the filter.
        if(scrollTarget != -1){
            manager.scrollToPosition(scrollTarget);
        }
    }

    public StickerStore2 stickerStore;

    @Override
    public void run() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes effect only if set before onCreateView, since scrollToMatch runs inside loadData.
     */
    public void setFilter(String filterName) {
        this.filterName = filterName;
    }

    public MaterialFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a MaterialLibraryActivity; this cast throws for any other context.
        MaterialLibraryActivity activity = ((MaterialLibraryActivity) context);
        forResult = activity.isForResult();
        // Registers this fragment so the activity can call run to refresh the grid.
        activity.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View frameView=View.inflate(getContext(), R.layout.fragment_material,null);
        loadData();
        setupRecycler(frameView);
        return frameView;
    }
}
