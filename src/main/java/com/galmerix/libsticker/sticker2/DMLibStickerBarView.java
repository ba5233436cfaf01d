/*
 * Hosts a sticker bar inflated from a layout: a horizontal list of sticker groups above a
 * ViewPager with one page per group. Tapping a group selects it and turns the pager to the same
 * index. Turning the pager highlights that group and scrolls the list to centre it, so list index
 * and page index are treated as the same number. Taps on stickers inside pages arrive at
 * onItemClick, which resolves the resource and passes it to the StickerChooseListener, while taps
 * on the root area report onBarClick.
 */
package com.galmerix.libsticker.sticker2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.galmerix.libsticker.R;

import sticker.bar.ui.adapter.StickerBarAdapter;
import sticker.bar.ui.adapter.StickerPagerAdapter;

import ads.core.ScreenUtils;

import org.nordavia.lib.resource.DMWBRes;
import org.nordavia.lib.ui.DMHorizontalListView;

/**
 * Sticker bar containing group selector list and sticker pager.
 */
public class DMLibStickerBarView extends FrameLayout implements AdapterView.OnItemClickListener {
    /**
     * Kept from the constructor; the static accessors and the page-change scroll math read it.
     */
    public Context context;
    public DMHorizontalListView stickerGroupList;
    public ViewPager viewPager;
    public StickerBarAdapter adapter;
    public StickerChooseListener chooseListener;

    public DMLibStickerBarView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public DMLibStickerBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    /**
     * Callback for the host: receives the resource of a tapped sticker, or a tap on the bar
     * background.
     */
    public interface StickerChooseListener {
        void onStickerSelected(DMWBRes res);
        void onBarClick();
    }

    /**
     * The group list listener refers to viewPager, which is only assigned further down, so it
     * relies on clicks arriving after init returns.
     */
    public void init(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dm_view_tool_sticker, this, true);

        // Both click paths check chooseListener at tap time, so a listener set after construction
        // is still used, and with none set taps are ignored.
        findViewById(R.id.rl_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseListener != null){
                    chooseListener.onBarClick();
                }
            }
        });

        stickerGroupList = (DMHorizontalListView)findViewById(R.id.sticker_group_list);
        adapter = new StickerBarAdapter(context);
        stickerGroupList.setAdapter(adapter);
        stickerGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedIndex(position);
                viewPager.setCurrentItem(position);
            }
        });

        viewPager = (ViewPager)findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                adapter.setSelectedIndex(position);
                // Scroll target that centres the group tile on screen. With 100dp at 300px and a
                // 1080px screen, position 2 gives 600 + (300 - 1080) / 2 = 210, which puts the
                // tile's centre (750) at 540.
                int item = 100; // the dp unit of item
                int extra = position * ScreenUtils.dpToPx(getHostContext(DMLibStickerBarView.this), item)
                        + (ScreenUtils.dpToPx(getHostContext(DMLibStickerBarView.this), item)
                        - ScreenUtils.getScreenWidth(getHostContext(DMLibStickerBarView.this))) / 2;
                getGroupList(DMLibStickerBarView.this).scrollTo(extra);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        StickerPagerAdapter pagerAdapter = new StickerPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        // This view receives item taps from the pager's pages and handles them in onItemClick
        // below.
        pagerAdapter.setItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each page's AdapterView must carry its StickerMode as tag, or the cast fails; the tapped
        // position is used directly as the sticker index in that mode's manager.
        DMStickerModeManager.StickerMode mode = (DMStickerModeManager.StickerMode) parent.getTag();
        int stickerId = position;
        if (chooseListener != null) {
            chooseListener.onStickerSelected(DMStickerModeManager.getManager(context, mode).getRes(stickerId));
        }
    }

    public void setOnStickerChooseListener(StickerChooseListener listener) {
        this.chooseListener = listener;
    }

    /**
     * Static accessors that read the given view's fields.
     */
    public static StickerChooseListener getChooseListener(DMLibStickerBarView host) {
        return host.chooseListener;
    }

    public static StickerBarAdapter getAdapter(DMLibStickerBarView host) {
        return host.adapter;
    }

    public static ViewPager getViewPager(DMLibStickerBarView host) {
        return host.viewPager;
    }

    public static Context getHostContext(DMLibStickerBarView host) {
        return host.context;
    }

    public static DMHorizontalListView getGroupList(DMLibStickerBarView host) {
        return host.stickerGroupList;
    }
}
