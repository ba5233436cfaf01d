/*
 * Shows a horizontal strip of resource items inside an inflated layout. Each constructor inflates
 * the layout and finds the list. setData then builds the item list from CustomResource, can append
 * one extra item, and attaches a new BottomAdapter, which the getter returns.
 */
package com.nordavia.snappic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.stylesnappic.R;

import app.branemex.adapter.BottomAdapter;
import app.branemex.resource.CustomResource;

import java.util.List;

import org.nordavia.lib.resource.DMWBRes;

public class BottomBar extends FrameLayout {

    public Context context;
    public RecyclerView recyclerView;
    public BottomAdapter adapter;

    public BottomBar(Context context) {
        super(context);
        init(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottombar_mainview, this, true);

        // The list exists after construction but has no adapter until setData runs.
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
    }

    /**
     * Returns null until setData has been called at least once.
     */
    public BottomAdapter getBottomRecyclerViewAdapter(){
        return adapter;
    }

    public void setData(CustomResource.CustomResourceItem resourceItem){
        CustomResource resource = new CustomResource(context);
        List<DMWBRes> all = resource.getResList();
        if (resourceItem!=null){
            // The extra item goes last; with null input only the stock list is shown.
            all.add(resourceItem);
        }
        // Each call builds a new adapter and layout manager, replacing any earlier ones.
        adapter = new BottomAdapter(context, all);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

    }

}
