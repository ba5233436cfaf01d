/*
 * Shows groups of resources as RecyclerView rows with an icon, a label, a drag handle and a delete
 * button, and works on the list passed in by the caller. Deleting a row first empties the
 * directory at the group's getOlFilePath and resets the group's stored flag under the provider's
 * order key, then removes the group from the list. A row tap reports the position and the group
 * itself to the listener, then stores that position in selectedIndex and rebinds all rows. For an
 * OnlineGroupResource, binding picks the icon source from the group's first image and takes the
 * label of an ONLINE group from preferences; other groups use their own icon and show text.
 */
package ui.picker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.core.model.group.OnlineGroupResource;
import app.resource.ResourceProvider;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.res.GroupRes;

import lib.base.common.bitmap.BitmapLoader;
import lib.base.common.bitmap.asset.AssetBitmapLoader;
import lib.base.common.util.PreferenceStore;

import java.io.File;
import java.util.List;

import org.nordavia.lib.resource.DMWBImageRes;
import org.nordavia.lib.resource.DMWBRes;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder> {

    /**
     * Shared with the caller; the delete button removes groups from this same list object.
     */
    public List<GroupRes> groups;
    public Context context;
    /**
     * Supplies getOrderKey, the preference group that holds the per-group flags reset on deletion.
     */
    public ResourceProvider callback;

    public GroupListAdapter(Context context, List<GroupRes> groups, ResourceProvider callback) {
        this.context = context;
        this.groups = groups;
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.bind(groups, position);
    }

    /**
     * Not static, so each holder reads the adapter's groups, context, callback, listener and
     * selectedIndex directly.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView nameText;
        public View bottomLine;
        public View dragHandle;
        public View deleteButton;

        public GroupViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_main);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            bottomLine = itemView.findViewById(R.id.bottom_line);

            dragHandle = itemView.findViewById(R.id.btn_drag);
            dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch unconsumed, and every touch event on the
                    // handle reports start as true.
                    listener.onDragTouch(true, GroupViewHolder.this);
                    return false;
                }
            });

            deleteButton = itemView.findViewById(R.id.btn_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int index = getAdapterPosition();
                    // A negative index means the row has no adapter position, such as while its
                    // removal is still pending.
                    if (index < 0 || index > groups.size()) {
                        return;
                    }
                    GroupRes delete = groups.get(index);

                    String name = delete.getName();
                    // deleteRecursively empties the directory at this path but leaves the
                    // directory itself in place, and leaves a path naming a plain file untouched.
                    deleteRecursively(delete.getOlFilePath());

                    // Reset the stored flag for this group, if one exists
                    String key = PreferenceStore.get(context, callback.getOrderKey(), name);
                    if (key != null) {
                        PreferenceStore.put(context, callback.getOrderKey(), name, "0");
                    }

                    // The group leaves the shared list before the notification, so the item count
                    // the RecyclerView reads already matches.
                    groups.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getAdapterPosition();
                    // No position while the row's removal runs: the tap does nothing.
                    if (index < 0) {
                        return;
                    }
                    if (listener != null) {
                        // Passes the tapped group itself, so the listener needs no lookup into the
                        // list.
                        listener.onItemClick(index, groups.get(index));
                    }

                    // Unlike EffectListAdapter, the selection stores the adapter position that was
                    // just checked.
                    selectedIndex = index;
                    notifyDataSetChanged();
                }
            });
        }

        public void bind(List<GroupRes> groups, int i) {
            GroupRes group = groups.get(i);
            // A null group or one without resources shows no icon or label, so a recycled row
            // keeps nothing of its earlier group.
            if (group == null || group.getResList() == null || group.getResList().size() <= 0) {
                thumbnail.setImageBitmap(null);
                nameText.setText("");
                // An ONLINE group keeps its delete button even with no resources, so an empty
                // downloaded group can still be removed.
                deleteButton.setVisibility(group != null && group.getGroupType() == GroupRes.GroupType.ONLINE ? View.VISIBLE : View.INVISIBLE);
                return;
            }

            DMWBRes res = group;
            if (res != null) {

                Bitmap bitmap;
                if (res instanceof OnlineGroupResource) {
                    // The group's first image decides where the icon is loaded from
                    DMWBImageRes image = (DMWBImageRes) group.getResList().get(0);
                    if (image.getImageType() == DMWBRes.LocationType.ASSERT) {
                        Bitmap bitmap2 = null;
                        // The group's own icon file name wins when set; otherwise the first image
                        // itself serves as the icon.
                        if (group.getIconFileName() != null) {
                            bitmap2 = AssetBitmapLoader.load(context, group.getIconFileName());
                        } else {
                            bitmap2 = AssetBitmapLoader.load(context, image.getImageFileName());
                        }

                        bitmap = BitmapLoader.scale(bitmap2, 100, 100);
                        thumbnail.setImageBitmap(bitmap);
                    } else if (image.getImageType() == DMWBRes.LocationType.ONLINE) {
                        Bitmap bitmap2 = null;
                        if (group.getIconFileName() != null) {
                            // ONLINE icons are plain file paths decoded with BitmapFactory, which
                            // returns null when the file cannot be decoded.
                            bitmap2 = BitmapFactory.decodeFile(group.getIconFileName());
                        } else {
                            bitmap2 = BitmapFactory.decodeFile(image.getImageFileName());
                        }

                        // Both branches scale the icon to 100x100 before showing it.
                        bitmap = BitmapLoader.scale(bitmap2, 100, 100);
                        thumbnail.setImageBitmap(bitmap);
                    }

                    if (group.getGroupType() == GroupRes.GroupType.ONLINE) {
                        // ONLINE groups show the name stored under "group_names" with the group
                        // name as key, and a blank label when nothing is stored.
                        String remoteName = PreferenceStore.get(context, "group_names", group.getName());
                        if (remoteName != null) {
                            nameText.setText(remoteName);
                        } else {
                            nameText.setText("");
                        }
                    } else {
                        if (group.getName() != null) {
                            nameText.setText("" + group.getName());
                        } else {
                            nameText.setText("");
                        }
                    }
                } else {
                    // Groups that are not OnlineGroupResource show their own icon unscaled, and
                    // any other icon type leaves the recycled thumbnail unchanged.
                    if (res.getIconType() == DMWBRes.LocationType.ASSERT) {
                        Bitmap bitmap2 = AssetBitmapLoader.load(context, res.getIconFileName());
                        thumbnail.setImageBitmap(bitmap2);
                    } else if (res.getIconType() == DMWBRes.LocationType.ONLINE) {
                        Bitmap bitmap2 = BitmapLoader.load(context, res.getIconFileName());
                        thumbnail.setImageBitmap(bitmap2);
                    }

                    if (res.getName() != null) {
                        nameText.setText("" + res.getShowText());
                    } else {
                        nameText.setText("");
                    }
                }
            }

            // Only downloaded groups can be deleted
            if (group.getGroupType() == GroupRes.GroupType.ONLINE) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates a different row layout from the effect list, though it uses the same view ids.
        View view = LayoutInflater.from(context).inflate(R.layout.view_adapteritem_settinglist, parent, false);
        return new GroupViewHolder(view);
    }

    /**
     * Adapter position of the last tapped row, and 0 until the first tap.
     */
    public int selectedIndex = 0;
    public GroupListListener listener;
    public void setListener(GroupListListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /** Shows a move the caller already made in the shared list. */
    public void moveItem(int from, int to) {
        // Only animates; the caller must already have moved the group within the shared list.
        notifyItemMoved(from, to);
    }

    public interface GroupListListener {
        /**
         * node is the GroupRes at index, typed as its DMWBRes supertype.
         */
        void onItemClick(int index, DMWBRes node);

        void onDragTouch(boolean start, GroupViewHolder viewHolder);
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
            // Adds a separator only when the path lacks one, e.g. "/a/g" and "/a/g/" both give
            // "/a/g/icon.png" for child "icon.png".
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
        if (fullPath == null) {
            return;
        }
        // Any exception is caught and printed, so a failed delete does not end the caller's work.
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
