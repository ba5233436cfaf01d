/*
 * Binds the repository's sticker groups to list rows. Each row shows the group icon and name, a
 * highlight for the selected group, and a new badge and a lock badge. getView inflates a row or
 * reuses one, and records each holder in itemViews. setSelectedIndex uses that list through
 * clearViews to free icon bitmaps before the list redraws. groupIndexOf and stickerOffsetOf turn a
 * page number into a group and into a sticker offset inside it, counting eight stickers per page.
 */
package app.sticker.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirino.libstickercollage.R;
import com.mirino.libstickercollage.stickervertical.VerStickerView;

import java.util.ArrayList;
import java.util.List;

import lib.base.common.util.PreferenceStore;
import sticker.config.StickerConfig;

public class StickerGroupAdapter extends BaseAdapter {
    public Context context;
    public StickerGroupRepository groupList;
    /**
     * The position of the highlighted row. It starts at the first group.
     */
    public int selectedIndex = 0;
    /**
     * Holds the holders of the rows in use, so clearViews can free their bitmaps. getView appends a
     * new row, and a reused row that clearViews dropped.
     */
    public List<ViewHolder> itemViews;

    public StickerGroupAdapter(Context context, VerStickerView stickerView, StickerGroupRepository groupList) {
        this.groupList = groupList;
        this.itemViews = new ArrayList<>();
        this.context = context;
    }

    /**
     * Recycles the icon bitmap of every tracked row, then forgets the rows, so getView must load
     * each icon again.
     */
    public void clearViews() {
        for (ViewHolder holder : this.itemViews) {
            holder.recycle();
        }
        this.itemViews.clear();
    }

    public int getCount() {
        if (this.groupList != null) {
            return this.groupList.getCount();
        }
        return 0;
    }

    @Override // android.widget.Adapter
    public Sticker getItem(int position) {
        if (this.groupList != null) {
            return this.groupList.getItem(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public int indexOfName(String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        // A non-empty name is looked up in the repository. A name with no match gives -1, as an
        // empty name does here.
        return this.groupList.indexOfName(name);
    }

    public int groupIndexOf(int stickerPosition) {
        return this.groupList.groupIndexOf(stickerPosition);
    }

    /**
     * Returns how many stickers come before the given page inside the group, at 8 per page. For a
     * group starting on page 3, page 5 gives (5 - 3) * 8 = 16.
     */
    public int stickerOffsetOf(Sticker sticker, int position) {
        return (position - sticker.getStartPage()) * 2 * 4;
    }

    /**
     * Clears the rows and their bitmaps before redrawing, so the old and new highlight rows are
     * both rebound with fresh icons.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        clearViews();
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets its holder as the view tag, and the holder is recorded so clearViews can
        // reach it.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_sticker_group_item, parent, false);
            holder = new ViewHolder();
            holder.stickerImage = (ImageView) convertView.findViewById(R.id.sticker_item_image);
            holder.stickerText = (TextView) convertView.findViewById(R.id.sticker_item_text);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.img_sticker_new);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.img_sticker_lock);
            holder.stickerLayout = convertView.findViewById(R.id.sticker_item_layout);
            convertView.setTag(holder);
            this.itemViews.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Frees the bitmap that the reused row showed for its previous position before binding
            // the new one.
            holder.recycle();
            // A row that clearViews dropped is tracked again. The contains check stops the same
            // holder from being added twice.
            if (!this.itemViews.contains(holder)) {
                this.itemViews.add(holder);
            }
        }
        // The selected row gets a fixed colour int, and every other row gets the transparent
        // colour resource.
        if (this.selectedIndex == position) {
            holder.stickerLayout.setBackgroundColor(-921103);
        } else {
            holder.stickerLayout.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
        }
        if (this.groupList != null) {
            // getIconBitmap also receives the image and badge views for the group to use.
            holder.stickerImage.setImageBitmap(this.groupList.getItem(position).getIconBitmap(holder.stickerImage, holder.newIcon));
            holder.stickerText.setText(this.groupList.getItem(position).getName());
        }
        if (this.groupList.getItem(position).isShowNew()) {
            holder.newIcon.setVisibility(View.VISIBLE);
        } else {
            holder.newIcon.setVisibility(View.GONE);
        }
        // The lock badge is hidden when the group is unlocked. It is also hidden when any value is
        // stored under the group's name in the StickerConfig preference file.
        if (!this.groupList.getItem(position).isLocked() || PreferenceStore.getValue(this.context, StickerConfig.CONFIG_NAME, this.groupList.getItem(position).getName()) != null) {
            holder.lockIcon.setVisibility(View.GONE);
        } else {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public View stickerLayout;
        public ImageView lockIcon;
        public ImageView newIcon;
        public ImageView stickerImage;
        public TextView stickerText;

        public ViewHolder() {
        }

        /**
         * Only the sticker image holds a bitmap to free; the badge icons are left alone.
         */
        public void recycle() {
            recycleImage(this.stickerImage);
        }

        public final void recycleImage(ImageView imageView) {
            if (imageView != null) {
                Drawable d = imageView.getDrawable();
                // The view is cleared before the bitmap is recycled, so it never draws a recycled
                // bitmap.
                imageView.setImageBitmap(null);
                if (d != null) {
                    // Assumes the image was set as a bitmap. Any other drawable type makes this
                    // cast throw ClassCastException.
                    BitmapDrawable bd = (BitmapDrawable) d;
                    bd.setCallback(null);
                    Bitmap bitmap = bd.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }
}
