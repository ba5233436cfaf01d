/*
 * Shows a sticker picker: a horizontal tab list of groups over a ViewPager whose pages run through
 * all groups back to back, each group owning a range that starts at its page offset.
 * StickerGroupRepository loads the data, and only in its callback are the pages built and,
 * depending on how the view was constructed, a group preselected. Normal groups are drawn on five
 * GridViews reused in turn, and recommended groups get a banner page. Page changes keep tab
 * selection, tab scroll and the dot indicator in step, and a tapped sticker reaches the
 * StickerActionListener as a one-item list.
 */
package com.mirino.libstickercollage.stickervertical;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mirino.libstickercollage.R;
import com.mirino.libstickercollage.stickervertical.sticker.StickerGroup;

import app.sticker.list.Sticker;
import app.sticker.list.StickerAdapter;
import app.sticker.list.StickerGroupAdapter;
import app.sticker.list.StickerGroupRepository;
import sticker.vertical.ui.list.StickerPageController;
import app.sticker.list.TranslateAnimator;

import app.sticker.store.StickerGroupManager;

import lib.base.common.util.PreferenceStore;
import ads.core.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.nordavia.lib.onlineImage.DMImageViewOnline;
import org.nordavia.lib.resource.DMWBRes;
import org.nordavia.lib.ui.DMHorizontalListView;

public class VerStickerView extends FrameLayout {
    /**
     * Host callbacks for chosen stickers, the close button, the add-more button and the download
     * button on a recommended group's banner.
     */
    public interface StickerActionListener {
        void onStickersSelected(List<DMWBRes> stickers);

        void onBack();

        void onOpenLibrary();

        void onOpenGroupDetail(StickerGroup group);
    }
    public StickerActionListener stickerListener;
    public Context context;
    public DMHorizontalListView tabList;
    public ViewPager viewPager;
    public StickerPageController pageController;
    public StickerGroupAdapter adapter;
    public StickerGroupRepository stickerData;
    /**
     * One adapter per shared GridView, in the same order as the grids built in buildPages, so
     * index position % 5 picks the matching pair.
     */
    public final List<StickerAdapter> gridAdapters = new ArrayList<StickerAdapter>();
    /**
     * When false, the load callback jumps to the group whose name was saved in preferences.
     */
    public boolean normalShow = true;
    /**
     * When true, the load callback jumps once to the group passed in and then clears the flag.
     */
    public boolean pendingChoose = false;
    public StickerGroup group;

    /**
     * Opens on the given group: pendingChoose makes the load callback look it up by name.
     */
    public VerStickerView(Context context, StickerGroup group) {
        super(context);
        this.normalShow = true;
        this.pendingChoose = true;
        this.group = group;

        initView(context);
        initTabs();
    }


    /**
     * Layout path: keeps normalShow true and pendingChoose false, so no group is preselected.
     */
    public VerStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initTabs();
    }

    /**
     * Passing false for isShowAll makes the first selection use the group saved in preferences.
     */
    public VerStickerView(Context context, boolean isShowAll) {
        super(context);
        this.normalShow = isShowAll;

        initView(context);
        initTabs();
    }


    public void initView(Context context){
        this.context = context;
        FrameLayout.inflate(getContext(), R.layout.st_view_sticker_v, this);
        findViewById(R.id.fl_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(stickerListener != null){
                    stickerListener.onBack();
                }
            }
        });
        findViewById(R.id.btn_addmore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerListener != null) {
                    stickerListener.onOpenLibrary();
                }
            }
        });

        viewPager = (ViewPager)findViewById(R.id.view_pager);

        // Animates the function bar's vertical translation between 210dp, in pixels, and 0 over
        // the default duration.
        TranslateAnimator.animateTranslationY(findViewById(R.id.ly_funcbar), ScreenUtils.dpToPx(context, 210),  0, TranslateAnimator.DEFAULT_DURATION, null);
    }

    public final void initTabs() {
        // Each call creates a new repository and adapter, and reset relies on that to start over.
        stickerData = new StickerGroupRepository(getContext());
        adapter = new StickerGroupAdapter(getContext(), this, stickerData);
        adapter.setSelectedIndex(0);

        tabList = (DMHorizontalListView) findViewById(R.id.HorizontalListView);
        tabList.setAdapter(adapter);
        // Taps pass isByClick true, so selectTab skips centring the tab the user just touched.
        tabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                selectTab(position, true);
            }
        });

        // Pages are built only here, after loading, because pageController and the page count both
        // depend on loaded data. new Handler() binds to the looper of the thread running this
        // callback, and the delayed selections run there.
        stickerData.load(new StickerGroupRepository.LoadCallback() {
            @Override
            public void onLoaded() {
                adapter.notifyDataSetChanged();
                buildPages();
                if(!normalShow) {
                    // A missing or unknown saved name gives index -1, and then no jump happens.
                    String applyGroupName = PreferenceStore.getString(getAppContext(VerStickerView.this), "sp_smd", "key_smd_apply");
                    final int groupIdx = adapter.indexOfName(applyGroupName);
                    if (groupIdx != -1) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectTab(groupIdx, false);
                            }
                        }, 300);
                    }
                } else if(pendingChoose){
                    pendingChoose = false;
                    // group comes from the constructor that set pendingChoose; a name not found in
                    // the adapter gives -1 and no jump.
                    final int groupIdx = adapter.indexOfName(group.getName());
                    if (groupIdx != -1) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectTab(groupIdx, false);
                            }
                        }, 200);
                    }
                }
            }
        });
    }

    /**
     * Needs buildPages to have run, since pageController is created there. Calls from code centre
     * the tab: with 60dp at 180px on a 1080px screen, location 4 gives 720 - (1080 - 180) / 2 =
     * 270, leaving the tab's centre (810) at 540. The pager then moves to the group's first page.
     */
    public void selectTab(int location, boolean isByClick) {
        int item = 60; // the dp unit of item
        if (!isByClick) {
            int tabOffset = ScreenUtils.dpToPx(getContext(), item) * location;
            int offset = (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), item)) / 2;
            tabList.scrollTo(tabOffset - offset);
        }
        Sticker group = adapter.getItem(location);
        pageController.selectPage(group.getPageOffset(), false);
    }

    public final void buildPages() {
        // Five grids shared by all normal-group pages; consecutive positions map to different
        // grids, so neighbouring pages held by the pager never share one.
        final List<GridView> views = new ArrayList<GridView>();
        for (int i = 0; i < 5; i++) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            GridView v = (GridView) inflater.inflate(R.layout.ver_gridview, null, false);
            views.add(v);
            // Each listener captures its own grid's adapter, so a tap resolves against whatever
            // page that grid shows at that moment.
            final StickerAdapter gridAdapter = new StickerAdapter(getContext());
            gridAdapters.add(gridAdapter);
            v.setAdapter(gridAdapter);
            v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Sticker sticker = gridAdapter.getItem(position);
                    selectSticker(VerStickerView.this, sticker);
                }
            });
        }

        pageController = new StickerPageController(viewPager);
        final VerPageIndicatorView pageIndicator = (VerPageIndicatorView) findViewById(R.id.vp_indicator);
        // Sets up the indicator for the group owning page 0; for that page, 0 minus the group's
        // offset gives the dot index.
        int groupIndex = adapter.groupIndexOf(0);
        adapter.setSelectedIndex(groupIndex);
        Sticker group = adapter.getItem(groupIndex);
        if(group != null && group.isRecommendGroup()){
            pageIndicator.setVisibility(View.GONE);
        }
        if(group != null) {
            pageIndicator.setPageCount(group.getPageCount());
            pageIndicator.setSelectedPage(0 - group.getPageOffset());
        }
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The page total across all groups comes from the repository, not from the tab
                // adapter.
                return stickerData.getStickerCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                int groupIdx = adapter.groupIndexOf(position);
                final Sticker group = adapter.getItem(groupIdx);
                if(group.isRecommendGroup()){
                    // Matches by name against the store's recommended groups; if none matches, the
                    // banner page is added with no content and no button listener.
                    List<StickerGroup> groups = StickerGroupManager.getInstance().getRecommendGroups();
                    StickerGroup stickerGroup = null;
                    for(StickerGroup recommendItem : groups){
                        if(group.getName().equals(recommendItem.getName())){
                            stickerGroup = recommendItem;
                            break;
                        }
                    }
                    final StickerGroup finalGroup = stickerGroup;
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    View view = inflater.inflate(R.layout.sticker_bar_item_style_one, null, false);
                    if(finalGroup != null){
                        ((DMImageViewOnline) view.findViewById(R.id.rec_icon)).setImageBitmapFromUrl(finalGroup.getBanner());
                        ((TextView) view.findViewById(R.id.rec_name)).setText(finalGroup.getName());
                        view.findViewById(R.id.rec_download).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(finalGroup != null && stickerListener != null){
                                    stickerListener.onOpenGroupDetail(finalGroup);
                                }
                            }
                        });
                    }
                    container.addView(view);
                    return view;
                }else {
                    // Loads this grid's adapter with the group and this position's sticker offset
                    // before the grid is shown.
                    int typeIdx = position % 5;
                    StickerAdapter gridAdapter = gridAdapters.get(typeIdx);
                    gridAdapter.setSticker(group, adapter.stickerOffsetOf(group, position));

                    GridView view = views.get(typeIdx);
                    // destroyItem leaves the shared grids in place, so a reused grid can still be
                    // attached to the container. addView would throw if the view kept its old parent.
                    ViewGroup viewParent = (ViewGroup) view.getParent();
                    if (viewParent != null) {
                        viewParent.removeView(view);
                    }
                    container.addView(view);
                    return view;
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only banner pages go: a shared grid may already show another position.
                if (!views.contains(object)) {
                    container.removeView((View) object);
                }
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int item = 60; // the dp unit of item
                // Here the tab scroll is item width times group index, which aligns the tab's left
                // edge with the list start instead of centring it as selectTab does.
                int groupIdx = adapter.groupIndexOf(position);
                adapter.setSelectedIndex(groupIdx);
                tabList.scrollTo( ScreenUtils.dpToPx(getAppContext(VerStickerView.this), item) * groupIdx);
                Sticker group = adapter.getItem(groupIdx);
                // The indicator is rebuilt on every selection; a recommended group clears and
                // hides it.
                if(group.isRecommendGroup()){
                    pageIndicator.setPageCount(0);
                    pageIndicator.setVisibility(View.GONE);
                }else {
                    pageIndicator.setPageCount(group.getPageCount());
                    pageIndicator.setVisibility(View.VISIBLE);
                }
                // The dot index is the page's place within its group: with page offset 7, position
                // 9 selects dot 2.
                pageIndicator.setSelectedPage(position - group.getPageOffset());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Asset stickers are changed in place, taking ASSERT location types and the icon file name as
     * image name. The Sticker object itself is changed, not a copy. Without a listener nothing is
     * changed or sent.
     */
    public final void emitSticker(Sticker sticker){
        if (stickerListener != null) {
            List<DMWBRes> stickerList = new ArrayList<DMWBRes>();
            if (sticker.isFromAssets()) {
                sticker.setImageType(DMWBRes.LocationType.ASSERT);
                sticker.setImageFileName(sticker.getIconFileName());
                sticker.setIconType(DMWBRes.LocationType.ASSERT);
            }
            stickerList.add(sticker);
            stickerListener.onStickersSelected(stickerList);
        }
    }

    /**
     * Static accessors that read or set the given view's fields.
     */
    public static StickerActionListener getStickerListener(VerStickerView host) {
        return host.stickerListener;
    }

    public static StickerGroupAdapter getAdapter(VerStickerView host) {
        return host.adapter;
    }

    public static boolean isNormalShow(VerStickerView host) {
        return host.normalShow;
    }

    public static Context getAppContext(VerStickerView host) {
        return host.context;
    }

    public static boolean isPendingChoose(VerStickerView host) {
        return host.pendingChoose;
    }

    public static boolean setPendingChoose(VerStickerView host, boolean pendingChoose) {
        return (host.pendingChoose = pendingChoose);
    }

    public static StickerGroup getGroup(VerStickerView host) {
        return host.group;
    }

    public static void selectSticker(VerStickerView host, Sticker sticker) {
        host.emitSticker(sticker);
    }

    /**
     * Each call appends five more grid adapters to gridAdapters.
     */
    public static void initPages(VerStickerView verStickerView) {
        verStickerView.buildPages();
    }

    public static List getGridAdapters(VerStickerView host) {
        return host.gridAdapters;
    }

    /**
     * Frees tab views and grid holders but keeps the adapters and the pager in place.
     */
    public void release(){
        if(adapter != null){
            adapter.clearViews();
        }
        if(gridAdapters != null){
            for(StickerAdapter adapter : gridAdapters){
                adapter.recycleHolders();
            }
        }
    }

    public void reset(){
        if(adapter != null){
            adapter.clearViews();
        }
        this.adapter = null;
        if(gridAdapters != null){
            for(StickerAdapter adapter : gridAdapters){
                adapter.recycleHolders();
            }
        }
        // The pager adapter must be detached and gridAdapters cleared before initTabs. buildPages
        // appends new adapters and instantiateItem reads indices 0 to 4, so any old adapters left
        // in the list would be used instead of the new grids' ones.
        viewPager.setAdapter(null);
        gridAdapters.clear();
        initTabs();
    }

    /**
     * Only read in the load callback, so it takes effect at the next load, such as one started by
     * reset.
     */
    public void setNormalShow(boolean normalShow) {
        this.normalShow = normalShow;
    }

    public void setOnStickerNewChooseListener(StickerActionListener listener) {
        this.stickerListener = listener;
    }
}
