/*
 * Shows one sticker manager's entries as 60dp square icon cells in a grid, reusing the cells
 * passed back as convertView. Every non-null icon set on a cell is recorded, so dispose can
 * recycle those icons. setContext and setStickerManager must be called before the grid asks for
 * the count or for views.
 */
package lib.sticker.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmerix.libsticker.sticker.DMStickerManager;

import java.util.ArrayList;
import java.util.List;

import ads.core.ScreenUtils;

/**
 * Grid cells of one sticker category: each shows the sticker's icon. dispose frees the icons shown.
 */
public class StickerGridAdapter extends BaseAdapter {
    private Context context;
    private DMStickerManager stickerManager;
    /**
     * One entry is added per getView call that yields an icon, repeated calls for the same
     * position included; the list is emptied only by dispose.
     */
    private final List<Bitmap> bitmaps = new ArrayList<>();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setStickerManager(DMStickerManager stickerManager) {
        this.stickerManager = stickerManager;
    }

    @Override
    public int getCount() {
        return stickerManager.getCount();
    }

    @Override
    public Object getItem(int position) {
        return stickerManager.getRes(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter creates only ImageViews as cells.
        ImageView view = (ImageView) convertView;
        if (view == null) {
            // 60dp is converted to pixels for the cell's width and height.
            int size = ScreenUtils.dip2px(context, 60);
            view = new ImageView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        Bitmap bitmap = stickerManager.getRes(position).getIconBitmap();
        if (bitmap != null) {
            bitmaps.add(bitmap);
        }
        view.setImageBitmap(bitmap);
        return view;
    }

    /**
     * Recycled icons cannot be drawn again, so call this only once the grid no longer shows them.
     */
    public void dispose() {
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        bitmaps.clear();
    }
}
