/*
 * Shows a vertical list of resource groups that the user can reorder by long-press drag, and
 * forwards item taps to a registered listener. The constructor stores the group list and provider
 * first, because initViews builds the adapter from them. Drag moves swap entries of that same
 * list, and saveGroupKeys writes each group's current index. Nothing in this class calls
 * saveGroupKeys, so the owner has to call it to record the order.
 */
package com.nordavia.libfuncview.setting.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.res.GroupRes;

import app.resource.ResourceProvider;

import ui.picker.adapter.GroupListAdapter;

import lib.base.common.util.PreferenceStore;

import java.util.Collections;
import java.util.List;

import org.nordavia.lib.resource.DMWBRes;

public class SettingListView extends FrameLayout {
    public Context context;
    public RecyclerView recyclerView;
    public GroupListAdapter groupAdapter;
    public List<GroupRes> groupList;
    /**
     * Receives taps forwarded from the adapter; while it is null, taps are dropped.
     */
    public GroupClickListener onListItemClickListener;

    public interface GroupClickListener {
        public void onItemClick(int position, DMWBRes res);
    }

    public ResourceProvider provider;

    public SettingListView(Context context, List<GroupRes> groupList, ResourceProvider provider) {
        super(context);
        this.context = context;
        this.groupList = groupList;
        this.provider = provider;
        initViews();
    }

    public final void initViews() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_list_setting, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        groupAdapter = new GroupListAdapter(context, groupList, provider);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(groupAdapter);

        groupAdapter.setListener(new GroupListAdapter.GroupListListener() {
            @Override
            public void onItemClick(int position, DMWBRes res) {
                if (onListItemClickListener != null) {
                    onListItemClickListener.onItemClick(position, res);
                }
            }

            @Override
            public void onDragTouch(boolean isDrag, GroupListAdapter.GroupViewHolder vh) {
                // itemTouchHelper is read here only when a drag begins, and by then initViews has
                // assigned it below.
                if (isDrag) {
                    itemTouchHelper.startDrag(vh);
                }

            }
        });

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only vertical drags are allowed; swipe flags are zero, so the empty onSwiped is
                // never reached.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = 0;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // groupList is swapped together with the adapter so that saveGroupKeys records the
                // on-screen order; a group dragged from 3 onto 2 swaps those two indexes.
                Collections.swap(groupList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                groupAdapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                // A long press starts a drag by itself, separately from the startDrag call in
                // onDragTouch.
                return true;
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    // Stores each group's current position under its name.
    public void saveGroupKeys() {

        for (int i =0; i < groupList.size(); i++) {
            GroupRes res = groupList.get(i);
            // The group name alone is the key, so two groups with the same name write to the same
            // key.
            String key = res.getName();
            // The position is stored as text, so the group at index 4 is saved as "4".
            PreferenceStore.putString(context, provider.getOrderKey(), key, "" +i);
        }

    }

    public void setOnListItemClickListener(GroupClickListener listener) {
        this.onListItemClickListener = listener;
    }
    public ItemTouchHelper itemTouchHelper;
}
