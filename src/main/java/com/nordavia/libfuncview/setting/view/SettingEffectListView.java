/*
 * Shows a vertical list of effect resources that the user can reorder by dragging, inside a panel
 * with a close control. When the close control is tapped, it records the resulting order. The
 * constructor stores the caller's list and provider before building the views, because initViews
 * hands both to the adapter. Drags swap entries in that same list object, so saveEffectKeys later
 * writes each index in the order the user left on screen. A click listener must be registered, or
 * tapping close does nothing.
 */
package com.nordavia.libfuncview.setting.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.effect.res.EffectRes;

import app.resource.ResourceProvider;

import ui.picker.adapter.EffectListAdapter;

import lib.base.common.util.PreferenceStore;

import java.util.Collections;
import java.util.List;

import org.nordavia.lib.resource.DMWBRes;

public class SettingEffectListView extends FrameLayout {
    public Context context;
    public RecyclerView recyclerView;
    public View closeView;

    public EffectListAdapter effectAdapter;
    public List<DMWBRes> resList;
    /**
     * Runs after the order has been saved when the close control is tapped; while it is null, a
     * tap neither saves nor notifies.
     */
    public EffectClickListener onItemClickListener;

    public interface EffectClickListener {
        void onClick();
    }

    public ResourceProvider provider;

    public SettingEffectListView(Context context, List<DMWBRes> resList, ResourceProvider provider) {
        super(context);
        this.context = context;
        this.resList = resList;
        this.provider = provider;
        initViews();
    }

    public final void initViews() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_list_effect_setting, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        closeView = findViewById(R.id.ly_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The order is written before the listener runs, so anything the listener
                    // reads from the store already sees the new positions.
                    saveEffectKeys();
                    onItemClickListener.onClick();
                }
            }
        });

        effectAdapter = new EffectListAdapter(context, resList, provider);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(effectAdapter);

        // The drag callback reads itemTouchHelper, which is only assigned further down. This works
        // because the callback fires on a user touch, after initViews has finished.
        effectAdapter.setListener(new EffectListAdapter.EffectListEffectListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onDragTouch(boolean isDrag, EffectListAdapter.EffectViewHolder vh) {
                if (isDrag) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only up and down drags are allowed, and swipe flags are zero, so onSwiped is
                // never reached.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = 0;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The backing list is swapped along with the adapter so it keeps matching the
                // screen; for example, dragging the item at 0 onto the one at 1 swaps indexes 0
                // and 1 in resList.
                Collections.swap(resList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                effectAdapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                // A long press starts a drag on its own, in addition to onDragTouch calling
                // startDrag.
                return true;
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    // Stores each effect's current position under its group and name.
    public void saveEffectKeys() {
        // The index counts every entry, including ones that are not EffectRes and are skipped. An
        // effect after one skipped entry at 0 is therefore stored as "1".
        for (int i =0; i < resList.size(); i++) {
            DMWBRes res = resList.get(i);
            if (res instanceof EffectRes) {
                // Group and name are joined with no separator: group "A" and name "B" at index 2
                // give key "AB" with value "2".
                String key = ((EffectRes) res).getGroupName() + res.getName();
                PreferenceStore.putString(context, provider.getOrderKey(), key, "" +i);
            }

        }
    }

    public void setOnItemClickLinstener(EffectClickListener listener) {
        this.onItemClickListener = listener;
    }
    public ItemTouchHelper itemTouchHelper;
}
