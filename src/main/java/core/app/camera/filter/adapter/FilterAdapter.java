package core.app.camera.filter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.imagecache.BitmapCache.BitmapCallback;
import lib.base.filter.resource.FilterResource;
import meltavik.best.libcamera.R;

import org.nordavia.lib.resource.DMWBRes;

/**
 * Square filter cells (icon, name) for the camera's filter strip. The selected cell is marked,
 * liked filters show a heart, and a line closes the liked filters the strip starts with.
 */
public class FilterAdapter extends BaseAdapter {
    public Context context;
    public FilterResource[] resources;
    public int itemSize;
    /** How many liked filters were put in front of the list. */
    public int likeCount;
    public int selectPosition = -1;
    /** Names of the liked filters, read from the comma-joined like setting. */
    public List<String> likedNames = new ArrayList<>();

    /** A bar height of 0 leaves the cells at their own size. */
    public FilterAdapter(Context context, FilterResource[] resources, int barHeight, String likeSetting, int likeCount) {
        this.context = context;
        this.resources = resources;
        this.itemSize = barHeight;
        this.likeCount = likeCount;
        if (likeSetting != null) {
            likedNames.addAll(Arrays.asList(likeSetting.split(",")));
        }
    }

    @Override
    public int getCount() {
        return resources.length;
    }

    @Override
    public Object getItem(int position) {
        return resources[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_camera_filter, parent, false);
        if (itemSize > 0) {
            view.getLayoutParams().width = itemSize;
            view.getLayoutParams().height = itemSize;
        }
        final FilterResource res = resources[position];
        final ImageView icon = (ImageView) view.findViewById(R.id.filter_item_icon);
        icon.setTag(res);
        if (res.getIconType() == DMWBRes.LocationType.FILTERED) {
            // the source shows until the filtered icon is ready
            icon.setImageBitmap(res.getSRC());
            res.getAsyncIconBitmap(new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (icon.getTag() == res) {
                        icon.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            icon.setImageBitmap(res.getIconBitmap());
        }
        ((TextView) view.findViewById(R.id.filter_item_name)).setText(res.getShowText());
        view.findViewById(R.id.filter_item_select).setVisibility(position == selectPosition ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.filter_item_like).setVisibility(likedNames.contains(res.getName()) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.filter_item_divider).setVisibility(position == likeCount - 1 ? View.VISIBLE : View.GONE);
        return view;
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    /** Likes the filter at the position, or unlikes it when it is liked. */
    public void setLikeSelectPosition(int position) {
        String name = resources[position].getName();
        if (!likedNames.remove(name)) {
            likedNames.add(name);
        }
        notifyDataSetChanged();
    }

    /** Frees the filtered icons; the resources stay usable. */
    public void release() {
        for (FilterResource res : resources) {
            res.dispose();
        }
    }
}
