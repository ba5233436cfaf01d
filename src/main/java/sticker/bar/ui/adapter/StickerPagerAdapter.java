/*
 * Builds a four-column GridView for a StickerMode when the pager asks for that page, and disposes
 * the grid's StickerGridAdapter when the pager drops it. The grid itself is returned as the page
 * key, so isViewFromObject compares by identity.
 */
package sticker.bar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.galmerix.libsticker.sticker2.DMStickerModeManager;

import lib.sticker.ui.adapter.StickerGridAdapter;

/**
 * One page of stickers per sticker group: a grid tagged with its StickerMode, whose clicks go to
 * the item click listener.
 */
public class StickerPagerAdapter extends PagerAdapter {
    private final Context context;
    private AdapterView.OnItemClickListener itemClickListener;

    public StickerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return DMStickerModeManager.StickerMode.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page position maps to the mode with the same ordinal.
        DMStickerModeManager.StickerMode mode = DMStickerModeManager.StickerMode.values()[position];
        StickerGridAdapter adapter = new StickerGridAdapter();
        adapter.setContext(context);
        adapter.setStickerManager(DMStickerModeManager.getManager(context, mode));
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        // The tag lets a click handler tell which group the grid shows.
        grid.setTag(mode);
        grid.setAdapter(adapter);
        // The listener field is read when a click happens, so a listener set after the page was
        // built still receives it.
        grid.setOnItemClickListener((parent, view, index, id) -> itemClickListener.onItemClick(parent, view, index, id));
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        GridView grid = (GridView) object;
        // The grid leaves the container before its adapter is disposed.
        container.removeView(grid);
        ((StickerGridAdapter) grid.getAdapter()).dispose();
    }
}
