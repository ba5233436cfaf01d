/*
 * Adapter for the strip of sticker group icons. The item count and order follow
 * StickerMode.values(), and both icon arrays are indexed by that same position, so each must hold
 * an entry for every mode. setSelectedIndex notifies a data change so the strip redraws the
 * selected cell in its selected look.
 */
package sticker.bar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmerix.libsticker.R;
import com.galmerix.libsticker.sticker2.DMStickerModeManager;

import ads.core.ScreenUtils;

/**
 * The group strip of the sticker bar: one 100dp cell per sticker group with its icon, the selected
 * one in its selected look.
 */
public class StickerBarAdapter extends BaseAdapter {
    /**
     * Entry i is the icon of the i-th StickerMode; SELECTED_ICONS pairs with it entry for entry.
     */
    private static final int[] ICONS = {R.drawable.dm_emoji_one, R.drawable.dm_emoji_two, R.drawable.dm_emoji_three,
            R.drawable.dm_emoji_four, R.drawable.dm_emoji_five, R.drawable.dm_emoji_six};
    private static final int[] SELECTED_ICONS = {R.drawable.dm_emoji_one_select, R.drawable.dm_emoji_two_select,
            R.drawable.dm_emoji_three_select, R.drawable.dm_emoji_four_select, R.drawable.dm_emoji_five_select,
            R.drawable.dm_emoji_six_select};
    private final Context context;
    private int selectedIndex;

    public StickerBarAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Makes a listening view rebuild its cells so the new selection shows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return DMStickerModeManager.StickerMode.values().length;
    }

    @Override
    public Object getItem(int position) {
        return DMStickerModeManager.StickerMode.values()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to ImageView, as this adapter only makes ImageViews.
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            // Each cell is 100dp wide and as tall as its parent; CENTER_INSIDE shrinks large icons
            // without cropping them.
            view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dpToPx(context, 100), ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        view.setImageResource(position == selectedIndex ? SELECTED_ICONS[position] : ICONS[position]);
        return view;
    }
}
