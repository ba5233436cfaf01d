/*
 * Shows a list of effect resources as RecyclerView rows, each with a 100x100 thumbnail, a label, a
 * drag handle and a delete button. The adapter and its holders work on the list passed in by the
 * caller, so a deletion here changes that list in place, while moves made by the caller are only
 * announced through moveItem. Deleting an EffectRes row first removes the file or directory at its
 * getOlFilePath and resets its stored flag under the provider's order key, then takes the row out
 * of the list. Drag-handle touches and row taps go to the listener set through setListener, and a
 * row tap also records the tapped row in selectedIndex.
 */
package ui.picker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resource.ResourceProvider;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.effect.res.EffectRes;

import lib.base.common.bitmap.BitmapLoader;
import lib.base.common.bitmap.asset.AssetBitmapLoader;
import lib.base.common.util.PreferenceStore;

import java.io.File;
import java.util.List;

import org.nordavia.lib.resource.DMWBRes;

public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.EffectViewHolder> {

    /**
     * Shared with the caller: the delete button removes entries from this same list object.
     */
    public List<DMWBRes> items;
    public Context context;
    /**
     * Supplies getOrderKey, the preference group that holds the per-effect flags reset on
     * deletion.
     */
    public ResourceProvider callback;

    public EffectListAdapter(Context context, List<DMWBRes> items, ResourceProvider callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        holder.bind(items, position);
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_adapteritem_settingeffectlist, parent, false);
        return new EffectViewHolder(view);
    }

    /**
     * Set to the layout position of the last tapped row, and 0 until the first tap.
     */
    public int selectedIndex = 0;
    /**
     * Not static, so each holder reads the adapter's items, context, callback, listener and
     * selectedIndex directly.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView nameText;
        public View bottomLine;
        public View dragHandle;
        public View deleteButton;

        public EffectViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_main);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            bottomLine = itemView.findViewById(R.id.bottom_line);

            dragHandle = itemView.findViewById(R.id.btn_drag);
            // Returning false leaves the touch unconsumed, and every touch event on the handle
            // (down, move, up) reports start as true.
            dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    listener.onDragTouch(true, EffectViewHolder.this);
                    return false;
                }
            });

            deleteButton = itemView.findViewById(R.id.btn_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // No position while the row's removal runs: a second tap does nothing.
                    if (pos < 0) {
                        return;
                    }
                    DMWBRes delete = items.get(pos);

                    if (delete instanceof EffectRes) {
                        EffectRes deleteEffect = (EffectRes)delete;
                        // The flag key joins the group name and the effect name with no separator,
                        // e.g. group "Retro" and effect "Film" give "RetroFilm".
                        String name = deleteEffect.getGroupName() + delete.getName();
                        // deleteSafely does nothing for a null path; for a directory it empties
                        // the tree, then deletes the directory, and for a plain file the final
                        // delete removes the file.
                        deleteSafely(deleteEffect.getOlFilePath());

                        // Reset the stored flag for this effect, if one exists
                        String key = PreferenceStore.get(context, callback.getOrderKey(), name);
                        // Only an existing entry is overwritten with "0", so effects with no
                        // stored flag gain no entry.
                        if (key != null) {
                            PreferenceStore.put(context, callback.getOrderKey(), name, "0");
                        }
                    }

                    // Rows that are not EffectRes are also removed here, but nothing on disk or in
                    // preferences is touched for them.
                    items.remove(getAdapterPosition());
                    // The notification comes after the list change so the item count the
                    // RecyclerView reads already matches the list.
                    notifyItemRemoved(getAdapterPosition());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        // The listener gets the adapter position, while selectedIndex below stores
                        // the layout position; the two differ only while adapter updates are still
                        // pending.
                        listener.onItemClick(getAdapterPosition());
                    }

                    selectedIndex = getLayoutPosition();
                    // Rebinds every visible row after the selection changes.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Loads the icon synchronously during binding, from assets for ASSERT or through
         * BitmapLoader for ONLINE, and scales it to 100x100; for any other icon type the thumbnail
         * keeps whatever an earlier binding of this recycled row put there.
         */
        public void bind(List<DMWBRes> items, int i) {
            DMWBRes res = items.get(i);
            if (res != null) {

                Bitmap bitmap;
                if (res.getIconType() == DMWBRes.LocationType.ASSERT) {
                    Bitmap bitmap2 = AssetBitmapLoader.load(context, res.getIconFileName());
                    bitmap = BitmapLoader.scale(bitmap2, 100, 100);

                    thumbnail.setImageBitmap(bitmap);
                } else if (res.getIconType() == DMWBRes.LocationType.ONLINE) {
                    bitmap = BitmapLoader.load(context, res.getIconFileName());
                    bitmap = BitmapLoader.scale(bitmap, 100, 100);
                    thumbnail.setImageBitmap(bitmap);
                }

                // The null check is on getName, but the text shown is getShowText.
                if (res.getName() != null) {
                    nameText.setText("" + res.getShowText());
                } else {
                    nameText.setText("");
                }
            }

            // Only downloaded effects can be deleted
            if (res.getIconType() == DMWBRes.LocationType.ONLINE) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public EffectListEffectListener listener;
    public void setListener(EffectListEffectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so any change the caller makes to it must
        // be followed by a notify call.
        return items.size();
    }

    /** Shows a move the caller already made in the shared list. */
    public void moveItem(int from, int to) {
        // Only animates; the list must already be reordered, e.g. moveItem(3, 1) after the caller
        // moved the entry at index 3 to index 1.
        notifyItemMoved(from, to);
    }

    /**
     * Implemented by the screen that owns the list, which handles row selection and starts drags
     * from the handle.
     */
    public interface EffectListEffectListener {
        void onItemClick(int index);

        void onDragTouch(boolean start, EffectViewHolder viewHolder);
    }

    // Deletes the contents of a directory; returns true if a subdirectory was removed.
    public static boolean deleteRecursively(String fullPath) {
        File file = new File(fullPath);
        boolean removedDirectory = false;
        if (!file.exists()) {
            return removedDirectory;
        }
        if (!file.isDirectory()) {
            return false;
        }
        String[] fileList = file.list();
        for (int i = 0; i < fileList.length; i++) {
            // Adds a separator only when the path lacks one, so "/a/fx" and "/a/fx/" both give
            // "/a/fx/b.png" for child "b.png".
            File childFile = fullPath.endsWith(File.separator) ? new File(fullPath + fileList[i]) : new File(fullPath + File.separator + fileList[i]);
            if (childFile.isFile()) {
                childFile.delete();
            }
            if (childFile.isDirectory()) {
                // Each subdirectory is emptied first, because File.delete removes a directory only
                // once it is empty.
                deleteRecursively(fullPath + "/" + fileList[i]);
                deleteSafely(fullPath + "/" + fileList[i]);
                removedDirectory = true;
            }
        }
        return removedDirectory;
    }

    // Deletes a directory together with its contents.
    public static void deleteSafely(String fullPath) {
        // A null path returns at once, so rows without a stored path still get removed.
        if (fullPath == null) {
            return;
        }
        // Any exception is caught and printed, so a failed delete does not stop the row from
        // leaving the list.
        try {
            deleteRecursively(fullPath);
            File file = new File(fullPath);
            // Removes the now-empty top directory, or the plain file when the path named one.
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
