package org.nordavia.instafilter.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import core.app.camera.filter.adapter.FilterAdapter;
import core.lib.common.resource.listener.OnResourceChangedListener;
import lib.base.common.resource.manager.ResourceAdapter;
import lib.base.filter.resource.FilterResource;

import org.nordavia.lib.resource.DMWBRes;
import org.nordavia.lib.ui.DMHorizontalListView;

/**
 * A horizontal strip of filters; a subclass inflates the strip into horizontalListView and tells
 * onFilterChangedListener which filter was tapped.
 */
public abstract class FilterViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface OnFilterChangedListener {
        void onFilterChanged(DMWBRes res, String lastText, int count, int pos);
    }

    public DMHorizontalListView horizontalListView;
    public OnFilterChangedListener onFilterChangedListener;

    public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the filters of the manager in the strip, at the icons' own size. */
    public void setDataAdapter(ResourceAdapter adapter) {
        FilterResource[] res = new FilterResource[adapter.getCount()];
        for (int i = 0; i < res.length; i++) {
            res[i] = (FilterResource) adapter.getRes(i);
        }
        horizontalListView.setAdapter(new FilterAdapter(getContext(), res, 0, null, 0));
        horizontalListView.setOnItemClickListener(this);
    }

    /** The listener hears each tapped filter as a resource change. */
    public void setWBOnResourceChangedListener(final OnResourceChangedListener listener) {
        onFilterChangedListener = new OnFilterChangedListener() {
            @Override
            public void onFilterChanged(DMWBRes res, String lastText, int count, int pos) {
                listener.onResourceChanged(res, lastText, count, pos);
            }
        };
    }
}
