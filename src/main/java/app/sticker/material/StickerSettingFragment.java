/*
 * Shows the stickers on the device in a vertical list where the user can drag rows to reorder
 * them, or delete them after a confirm dialog. onCreateView inflates the layout and hands its
 * RecyclerView to setupViews, which wires an adapter and an ItemTouchHelper and asks StickerStore2
 * to load the stickers. Loaded items are first put into the order saved by StickerStore. Every
 * swap during a drag and every delete rewrites the saved name order through the adapter's
 * persistOrder on the shared thread pool. The delete dialog uses rootView and stickerLoader, so
 * the view must be created before any delete.
 */
package app.sticker.material;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirino.libstickercollage.R;

import app.sticker.store.StickerEntity;
import app.sticker.store.StickerStore;
import app.sticker.store.StickerStore2;
import app.sticker.store.ThreadPools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.nordavia.lib.onlineImage.DMImageViewOnline;

public class StickerSettingFragment extends Fragment {
    /**
     * Created in setupViews; startDrag uses it, so the drag handle works only after setupViews has
     * run.
     */
    public ItemTouchHelper itemTouchHelper;
    public StickerStore2 stickerLoader;
    public View rootView;

    public StickerSettingFragment() {
    }

    public final void setupViews(RecyclerView rv, View root) {
        rv.setLayoutManager(new LinearLayoutManager(this.getContext()));
        StickerSettingFragment.StickerAdapter adapter = new StickerSettingFragment.StickerAdapter();
        rv.setAdapter(adapter);
        this.itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The move is reported to the RecyclerView before the backing list swaps, and both
                // use the holders' current positions. A drag over several rows arrives as a series
                // of calls, and each call also saves the order to preferences.
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                adapter.swapItems(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Items drag vertically only. Swiping is off because the swipe flags are 0.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        });
        this.itemTouchHelper.attachToRecyclerView(rv);
        // The same StickerStore2 instance is used later by the delete dialog to remove a sticker
        // by name.
        this.stickerLoader = StickerStore2.getInstance(this.getContext());
        this.stickerLoader.loadStickersAsync(new StickerStore2.LoadCallback() {
            @Override
            public void onFailed() {
                root.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoaded(List<StickerEntity> items) {
                // Null and empty results are handled like a failure: only the empty view is shown
                // and the adapter stays empty.
                if (items != null && items.size() != 0) {
                    // Sorting happens before addItems, so the first bind already shows the saved
                    // order. If more names are saved than items are loaded, sortByStoredOrder
                    // leaves the list as loaded.
                    StickerStore.getInstance().sortByStoredOrder(StickerSettingFragment.this.getContext(), items);
                    adapter.addItems(items);
                } else {
                    root.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                }

            }
        });
    }

    public final void startDrag(StickerSettingFragment.StickerAdapter.StickerViewHolder holder) {
        this.itemTouchHelper.startDrag(holder);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent. The fragment returns this view and keeps it in rootView for the
        // empty-view lookup in the delete dialog.
        this.rootView = View.inflate(this.getContext(), R.layout.fragment_sticker_setting, null);
        this.setupViews((RecyclerView) this.rootView.findViewById(R.id.rv_data), this.rootView);
        return this.rootView;
    }

    public class StickerAdapter extends RecyclerView.Adapter {
        /**
         * Backing list for the rows. addItems appends to it, swapItems reorders it and the delete
         * dialog shrinks it; persistOrder saves it as a list of names.
         */
        public List<StickerEntity> items = new ArrayList();

        public StickerAdapter() {
        }

        /**
         * Appends rather than replaces, so each call adds to what is already shown.
         * notifyDataSetChanged redraws every row.
         */
        public void addItems(List<StickerEntity> items) {
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        public void swapItems(int from, int to) {
            // Positions outside the list, such as -1 for a holder that is no longer bound, are
            // ignored and nothing is saved. Example: with 3 items, swapItems(0, 2) swaps the first
            // and last items and saves, while swapItems(2, 3) does nothing.
            if (from >= 0 && to >= 0 && from < this.items.size() && to < this.items.size()) {
                Collections.swap(this.items, from, to);
                this.persistOrder();
            }
        }

        // Saves the current order of names in the background.
        public final void persistOrder() {
            try {
                // Only names are saved, in list order, e.g. ["cat","dog"].
                // StickerStore.sortByStoredOrder reads the same preference key back to restore
                // this order.
                List<String> names = new ArrayList();
                Iterator<StickerEntity> iterator = this.items.iterator();

                while (iterator.hasNext()) {
                    StickerEntity se = iterator.next();
                    names.add(se.getName());
                }

                // The JSON array is built on the calling thread from the names as they are now, so
                // the background task writes this snapshot even if items changes before it runs.
                final JSONArray jsonArray = new JSONArray(names);
                ThreadPools.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // getContext() is read when the task runs, not when it is queued.
                        StickerStore.getInstance().saveToPrefs(StickerSettingFragment.this.getContext(), jsonArray.toString());
                    }
                });
            } catch (Exception e) {
                // A failure while building the name list is only logged, and the saved order stays
                // as it was.
                e.printStackTrace();
                Log.e("tag", "c3");
            }

        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StickerSettingFragment.StickerAdapter.StickerViewHolder siv = (StickerSettingFragment.StickerAdapter.StickerViewHolder) holder;
            siv.materialName.setText(this.items.get(position).getName());
            siv.icon.setImageBitmapFromUrl(this.items.get(position).getIconPath());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with no parent, the same way as the fragment's root view.
            return new StickerSettingFragment.StickerAdapter.StickerViewHolder(View.inflate(StickerSettingFragment.this.getContext(), R.layout.item_material_setting, null));
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public TextView materialName;
            public DMImageViewOnline icon;
            public ImageView dragHandle;
            public ImageView deleteButton;

            public StickerViewHolder(View itemView) {
                super(itemView);
                this.materialName = (TextView) itemView.findViewById(R.id.material_name);
                this.icon = (DMImageViewOnline) itemView.findViewById(R.id.setting_item_icon);
                this.dragHandle = (ImageView) itemView.findViewById(R.id.drag_icon);
                this.deleteButton = (ImageView) itemView.findViewById(R.id.setting_item_delete);
                // Every touch event on the handle calls startDrag and is consumed, so a drag
                // starts as soon as the handle is touched.
                this.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        StickerSettingFragment.this.startDrag(StickerViewHolder.this);
                        return true;
                    }
                });
                this.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog();
                    }

                    public final void showDeleteDialog() {
                        // The dialog is created empty, and the custom view is set on its window
                        // after show().
                        final AlertDialog dialog = (new AlertDialog.Builder(StickerSettingFragment.this.getContext())).create();
                        View child = View.inflate(StickerSettingFragment.this.getContext(), R.layout.dialog_material_delete, null);
                        child.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        child.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On confirm, the entity at the holder's current position is taken
                                // out of the list and the removal is announced. The new order is
                                // then saved and the sticker is deleted from storage by its name.
                                StickerEntity entity = StickerAdapter.this.items.remove(StickerViewHolder.this.getAdapterPosition());
                                StickerAdapter.this.notifyItemRemoved(StickerViewHolder.this.getAdapterPosition());
                                StickerAdapter.this.notifyItemRangeChanged(0, StickerAdapter.this.items.size() - 2);
                                StickerAdapter.this.persistOrder();
                                StickerSettingFragment.this.stickerLoader.deleteSticker(entity.getName());
                                // When the last sticker is removed, the empty view in the
                                // fragment's rootView is shown.
                                if (StickerAdapter.this.items.size() == 0) {
                                    StickerSettingFragment.this.rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                                }

                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        dialog.getWindow().setContentView(child);
                    }
                });
            }
        }
    }
}
