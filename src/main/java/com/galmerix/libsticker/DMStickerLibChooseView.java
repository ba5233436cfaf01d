/*
 * Shows a sticker picker: a grid of stickers plus six category icons, where tapping an icon swaps
 * the grid to that category's stickers. The stickerType field and the adapter field are shared
 * state. Each icon handler checks stickerType to skip a redundant switch. Otherwise it disposes
 * the current adapter and installs a new StickerGridAdapter built on a DMStickerManager for the
 * chosen type. Taps on the back control and on grid items are forwarded to the single registered
 * OnStickerChooseListener, if one is set.
 */
package com.galmerix.libsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmerix.libsticker.sticker.DMStickerManager;

import lib.sticker.ui.adapter.StickerGridAdapter;

import ads.core.ScreenUtils;

import org.nordavia.lib.resource.DMWBImageRes;
import org.nordavia.lib.resource.DMWBRes;

public class DMStickerLibChooseView extends FrameLayout {

    /**
     * Callbacks for the host: onBackClick fires from the back control, and onStickerSelected fires
     * with the tapped grid item.
     */
    public interface OnStickerChooseListener {
        public void onBackClick();
        public void onStickerSelected(DMWBRes stickerData);
    }

    public GridView stickerGrid;
    public OnStickerChooseListener listener;
    public StickerGridAdapter adapter;

    public ImageView emojiView1;
    public ImageView emojiView2;
    public ImageView emojiView3;
    public ImageView emojiView4;
    public ImageView emojiView5;
    public ImageView emojiView6;

    /**
     * Category of the adapter currently in the grid. It must be updated together with the adapter,
     * because every icon handler compares against it to decide whether to rebuild.
     */
    public DMStickerManager.EStickerType stickerType;


    public DMStickerLibChooseView(Context context) {
        super(context);
        initView(context);
    }

    public DMStickerLibChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Called from both constructors. The layout must be inflated before any findViewById call. The
     * grid starts on STICKER1, so the first icon starts in its selected image to match.
     */
    public final void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.dm_sticker_lib_choose_view, this, true);

        // Drawable alpha ranges from 0 to 255, so 95 leaves the background roughly 37% opaque.
        findViewById(R.id.layout_bg).getBackground().setAlpha(95);

        emojiView1 = (ImageView)findViewById(R.id.img_imoji_1);
        emojiView1.setImageResource(R.drawable.dm_emoji_one_select);

        stickerGrid = (GridView) findViewById(R.id.sticker_gridView);

        // The adapter needs a context and a sticker manager before it is attached to the grid, and
        // stickerType is set to the same type so the first icon's handler treats STICKER1 as
        // already shown.
        adapter = new StickerGridAdapter();
        adapter.setContext(this.getContext());
        DMStickerManager stickerManager = new DMStickerManager(this.getContext(), DMStickerManager.EStickerType.STICKER1);
        stickerType = DMStickerManager.EStickerType.STICKER1;
        adapter.setStickerManager(stickerManager);
        stickerGrid.setAdapter(adapter);



        findViewById(R.id.vChooseStickerBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });

        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes the adapter's items are DMWBImageRes; any other item type would
                // throw ClassCastException here.
                DMWBImageRes item = (DMWBImageRes)adapter.getItem(position);



                if (listener != null) {
                    listener.onStickerSelected(item);
                }

            }
        });

        emojiView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the icon of the category already shown does nothing, so the adapter is
                // not needlessly disposed and rebuilt.
                if (stickerType == DMStickerManager.EStickerType.STICKER1) {
                    return;
                }
                // All icons go back to their plain image first, so only the newly chosen one shows
                // as selected.
                resetEmojiIcons();

                emojiView1.setImageResource(R.drawable.dm_emoji_one_select);

                // The grid is detached before dispose, so it no longer reads from the old adapter
                // once that adapter is disposed.
                stickerGrid.setAdapter(null);
                if (adapter != null){
                    adapter.dispose();
                }

                adapter = null;
                // A new manager is created for each switch; stickerType is updated with it so
                // later taps compare against the new category.
                DMStickerManager stickerManager = new DMStickerManager(getContext(), DMStickerManager.EStickerType.STICKER1);
                stickerType = DMStickerManager.EStickerType.STICKER1;

                adapter = new StickerGridAdapter();
                adapter.setContext(getContext());
                adapter.setStickerManager(stickerManager);
                stickerGrid.setAdapter(adapter);

            }
        });

        emojiView2 = (ImageView)findViewById(R.id.img_imoji_2);
        emojiView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence as the first icon: skip if already shown, reset icons, detach and
                // dispose the old adapter, then attach a new one for STICKER2.
                if (stickerType == DMStickerManager.EStickerType.STICKER2) {
                    return;
                }
                resetEmojiIcons();

                emojiView2.setImageResource(R.drawable.dm_emoji_two_select);

                stickerGrid.setAdapter(null);
                if (adapter != null){
                    adapter.dispose();
                }

                adapter = null;
                DMStickerManager stickerManager = new DMStickerManager(getContext(), DMStickerManager.EStickerType.STICKER2);
                stickerType = DMStickerManager.EStickerType.STICKER2;

                adapter = new StickerGridAdapter();
                adapter.setContext(getContext());
                adapter.setStickerManager(stickerManager);
                stickerGrid.setAdapter(adapter);

            }
        });

        emojiView3 = (ImageView)findViewById(R.id.img_imoji_3);
        emojiView3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same switch sequence, for STICKER3.
                if (stickerType == DMStickerManager.EStickerType.STICKER3) {
                    return;
                }
                resetEmojiIcons();

                emojiView3.setImageResource(R.drawable.dm_emoji_three_select);

                stickerGrid.setAdapter(null);
                if (adapter != null){
                    adapter.dispose();
                }

                adapter = null;
                DMStickerManager stickerManager = new DMStickerManager(getContext(), DMStickerManager.EStickerType.STICKER3);
                stickerType = DMStickerManager.EStickerType.STICKER3;

                adapter = new StickerGridAdapter();
                adapter.setContext(getContext());
                adapter.setStickerManager(stickerManager);
                stickerGrid.setAdapter(adapter);

            }
        });

        emojiView4 = (ImageView)findViewById(R.id.img_imoji_4);
        emojiView4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same switch sequence, for STICKER4.
                if (stickerType == DMStickerManager.EStickerType.STICKER4) {
                    return;
                }
                resetEmojiIcons();

                emojiView4.setImageResource(R.drawable.dm_emoji_four_select);

                stickerGrid.setAdapter(null);
                if (adapter != null){
                    adapter.dispose();
                }

                adapter = null;
                DMStickerManager stickerManager = new DMStickerManager(getContext(), DMStickerManager.EStickerType.STICKER4);
                stickerType = DMStickerManager.EStickerType.STICKER4;

                adapter = new StickerGridAdapter();
                adapter.setContext(getContext());
                adapter.setStickerManager(stickerManager);
                stickerGrid.setAdapter(adapter);

            }
        });

        emojiView5 = (ImageView)findViewById(R.id.img_imoji_5);
        emojiView5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same switch sequence, for STICKER5.
                if (stickerType == DMStickerManager.EStickerType.STICKER5) {
                    return;
                }
                resetEmojiIcons();

                emojiView5.setImageResource(R.drawable.dm_emoji_five_select);

                stickerGrid.setAdapter(null);
                if (adapter != null){
                    adapter.dispose();
                }

                adapter = null;
                DMStickerManager stickerManager = new DMStickerManager(getContext(), DMStickerManager.EStickerType.STICKER5);
                stickerType = DMStickerManager.EStickerType.STICKER5;

                adapter = new StickerGridAdapter();
                adapter.setContext(getContext());
                adapter.setStickerManager(stickerManager);
                stickerGrid.setAdapter(adapter);

            }
        });

        emojiView6 = (ImageView)findViewById(R.id.img_imoji_6);
        emojiView6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same switch sequence, for STICKER6.
                if (stickerType == DMStickerManager.EStickerType.STICKER6) {
                    return;
                }
                resetEmojiIcons();

                emojiView6.setImageResource(R.drawable.dm_emoji_six_select);

                stickerGrid.setAdapter(null);
                if (adapter != null){
                    adapter.dispose();
                }

                adapter = null;
                DMStickerManager stickerManager = new DMStickerManager(getContext(), DMStickerManager.EStickerType.STICKER6);
                stickerType = DMStickerManager.EStickerType.STICKER6;

                adapter = new StickerGridAdapter();
                adapter.setContext(getContext());
                adapter.setStickerManager(stickerManager);
                stickerGrid.setAdapter(adapter);

            }
        });

        // Wide screens fill the full width; narrow ones keep a 510dp minimum
        LinearLayout selector = (LinearLayout)findViewById(R.id.ly_group_container);
        // The comparison is strict, so a screen exactly 510dp wide takes the else branch and gets
        // the 510dp minimum.
        if (ScreenUtils.getScreenWidthDp(getContext()) > 510) {
            selector.setMinimumWidth(ScreenUtils.getScreenWidth(getContext()));
        } else {
            selector.setMinimumWidth(ScreenUtils.dip2px(getContext(), 510));
        }

    }

    /**
     * Uses all six icon fields, which are assigned only by the end of initView; the click handlers
     * call it only after that point. Callers then set the one selected image themselves.
     */
    public final void resetEmojiIcons() {
        emojiView1.setImageResource(R.drawable.dm_emoji_one);
        emojiView2.setImageResource(R.drawable.dm_emoji_two);
        emojiView3.setImageResource(R.drawable.dm_emoji_three);
        emojiView4.setImageResource(R.drawable.dm_emoji_four);
        emojiView5.setImageResource(R.drawable.dm_emoji_five);
        emojiView6.setImageResource(R.drawable.dm_emoji_six);
    }

    /**
     * Replaces any previous listener. Passing null silences both callbacks, because each call site
     * checks for null.
     */
    public void setOnStickerChooseListener(OnStickerChooseListener listener) {
        this.listener = listener;
    }
}
