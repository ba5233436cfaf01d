/*
 * Binds each row of a media cursor to a square thumbnail cell in a grid that fits four cells
 * across the screen. newView builds the cell and records its holder. bindView picks an image or
 * video URI by sourceType, loads it through Glide at the cell size, and shows a numbered badge
 * when the activity reports that URI as selected. A static list gathers failed URIs other than the
 * activity's current one. items is emptied when the options forbid multiple selection for the
 * current media type.
 */
package gallery.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.melrenex.photofilter.effect.cutout.gallery.model.MediaItem;
import com.melrenex.photofilter.effect.cutout.gallery.model.MediaOptions;
import com.melrenex.photofilter.effect.cutout.gallery.view.GalleryActivity;
import com.melrenex.photofilter.effect.cutout.gallery.view.PickerImageView;

import ads.core.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import gallery.model.MediaUriReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class GalleryCursorAdapter extends CursorAdapter implements AbsListView.RecyclerListener {

    /**
     * Shared by all adapter instances because it is static; bindView adds each failed URI at most
     * once.
     */
    public static final ArrayList<Uri> pendingUris = new ArrayList<>();
    public final AbsListView.LayoutParams gridParams;
    public final RelativeLayout.LayoutParams itemParams;
    public final List<ItemHolder> holders;
    public final GalleryActivity activity;
    public final List<PickerImageView> visibleViews;
    public final MediaOptions options;
    /**
     * The constructor may replace this with the caller's own list, in which case additions are
     * seen by that caller too.
     */
    public List<MediaItem> items;
    public int thumbSize;
    /**
     * Mode 1 hides every badge overlay in bindView; any other value shows badges for selected
     * URIs.
     */
    public int displayMode;

    public int getDisplayMode() {
        return displayMode;
    }

    //强制改变大小
    public int overrideSize;
    //媒体来源
    public int sourceType;


    public GalleryCursorAdapter(GalleryActivity activity, @NonNull Cursor cursor, int flags, int sourceType, MediaOptions options) {
        this(activity, cursor, flags, null, sourceType, options);
    }

    public GalleryCursorAdapter(GalleryActivity activity, @NonNull Cursor cursor, int flags, List<MediaItem> selectedItems, int sourceType, MediaOptions options) {
        super(activity, cursor, flags);
        this.items = new ArrayList<>();
        this.thumbSize = 0;
        this.displayMode = 0;
        this.visibleViews = new ArrayList<>();
        new Handler();
        this.overrideSize = -1;
        this.activity = activity;

        if (selectedItems != null) {
            this.items = selectedItems;
        }

        this.sourceType = sourceType;
        this.options = options;
        //获取一行四个，根据屏幕宽度设置
        int size = ScreenUtils.getScreenWidth(activity) / 4;
        //方形
        this.itemParams = new RelativeLayout.LayoutParams(size, size);
        // Replaces the -1 set above, which turns on thumbnail loading in bindView; on a
        // 1080-pixel-wide screen each cell is 270 pixels square.
        this.overrideSize = size;
        this.gridParams = new AbsListView.LayoutParams(size, size);
        this.holders = new ArrayList<>();
    }

    @Override
    public void bindView(final View view, final Context context, Cursor cursor) {
        final ItemHolder holder = (ItemHolder) view.getTag();
        final Uri uri;
        // Type 1 reads an image URI from the row; every other value reads a video URI.
        if (this.sourceType == 1) {
            uri = MediaUriReader.getImageUri(cursor);
        } else {
            uri = MediaUriReader.getVideoUri(cursor);
        }

        if (this.overrideSize != -1) {
            RequestBuilder<Drawable> request = Glide.with(context).load(uri).placeholder(2131231658);
            request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failure for the activity's current URI is not queued, and the contains
                    // check keeps each URI in the list only once.
                    if (!Objects.equals(uri, GalleryCursorAdapter.this.activity.getCurrentUri())) {
                        //使用ArrayList添加到末尾
                        if (!GalleryCursorAdapter.pendingUris.contains(uri)) {
                            GalleryCursorAdapter.pendingUris.add(uri);
                        }
                    }
                    // Returning false lets Glide continue with its normal failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
            request.centerCrop().override(this.overrideSize).into(holder.image);
        }

        int position;
        if (this.displayMode == 1) {
            holder.overlay.setVisibility(View.GONE);
        } else {
            position = ((GalleryActivity) context).getSelectedIndex(uri);
            // An index of 0 counts as not selected, so the badges number selections from 1.
            if (position == 0) {
                holder.overlay.setVisibility(View.GONE);
                holder.badge.setText("");
            } else {
                holder.overlay.setVisibility(View.VISIBLE);
                holder.badge.setText(position + "");
            }
        }
    }

    /**
     * Releases the image of each holder that newView created, then empties the holder list.
     */
    public void clearViews() {
        this.visibleViews.clear();
        Iterator iterator = this.holders.iterator();

        while (iterator.hasNext()) {
            ItemHolder holder = (ItemHolder) iterator.next();
            holder.image.release();
        }

        this.holders.clear();
    }

    @Override
    public int getCount() {
        // Reports zero for a closed cursor so the grid reads no rows from it.
        return this.getCursor() != null && this.getCursor().isClosed() ? 0 : super.getCount();
    }

    public void setThumbSize(int size) {
        // Only a changed size updates itemParams and rebinds the grid.
        if (size != this.thumbSize) {
            this.thumbSize = size;
            this.itemParams.height = size;
            this.itemParams.width = size;
            this.notifyDataSetChanged();
        }
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public void addItem(MediaItem item) {
        // Clearing runs first, so in single-select mode the new item replaces any earlier one.
        this.clearIfDisallowed();
        if (!this.items.contains(item)) {
            this.items.add(item);
        }
    }

    public void setSourceType(int type) {
        this.sourceType = type;
    }

    /**
     * Type 1 is checked against the photo option and type 2 against the video option; any other
     * type never clears. Returns true when the list was emptied.
     */
    public final boolean clearIfDisallowed() {
        if (this.sourceType != 1) {
            if (this.sourceType == 2 && !this.options.canSelectMultipleVideo()) {
                this.items.clear();
                return true;
            }
        } else if (!this.options.canSelectMultiplePhoto()) {
            this.items.clear();
            return true;
        }

        return false;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        View itemView = View.inflate(context, 2131493100, null);
        itemView.setPadding(4, 4, 4, 4);
        holder.image = itemView.findViewById(2131297640);
        holder.overlay = itemView.findViewById(2131297015);
        holder.badge = itemView.findViewById(2131297286);
        RelativeLayout rootContent = itemView.findViewById(2131296606);
        // The image and the overlay both fill the cell.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.image.setLayoutParams(params);
        holder.overlay.setLayoutParams(params);
        itemView.setLayoutParams(this.gridParams);
        itemView.setTag(holder);
        // Kept so that clearViews can later release the image of every inflated cell.
        this.holders.add(holder);
        return itemView;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Removes the recycled cell's image view from visibleViews when the list moves the cell to
        // the scrap heap.
        this.visibleViews.remove(view.findViewById(2131297640));
    }

    /**
     * newView stores this in the cell's tag so that bindView can reach the child views without
     * looking them up.
     */
    public static class ItemHolder {
        public PickerImageView image;
        public FrameLayout overlay;
        public TextView badge;
    }
}
