/*
 * A horizontal list that creates a view for every adapter item at once and lays them out left to
 * right, scrolling through the View scroll offset. Each touch event goes to the children first and
 * then to a GestureDetector. Drags move the offset directly, while flings and scrollTo(int) run
 * the OverScroller, which computeScroll steps once per frame. Every move ends in scrollTo(int,
 * int), which clamps x to 0..contentWidth minus width; contentWidth is set only in onLayout, so
 * before the first layout every scroll clamps to 0.
 */
package org.nordavia.lib.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A horizontal strip of all the adapter's item views, side by side, scrolled by dragging or
 * flinging; a tap on an item goes to the OnItemClickListener.
 */
public class DMHorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * The summed measured width of the children plus the left and right padding, set in onLayout.
     */
    private int contentWidth;
    private final OverScroller scroller;
    private final GestureDetector gestures;
    /**
     * Any change or invalidation of the adapter's data rebuilds all children.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public DMHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so that a touch holds the strip in place.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is positive when the finger moves left, so adding it moves the content along
                // with the finger.
                scrollTo(getScrollX() + (int) dx, 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The velocity is negated because the scroll offset grows opposite to the finger's
                // motion. The bounds 0..maxScrollX keep the fling inside the content.
                scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScrollX(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap to content coordinates, because children are laid out without
                // the scroll offset.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index equals the adapter position, because fillChildren adds
                        // one child per position in order.
                        return performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /** A null adapter empties the strip. */
    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Removing the old adapter's views first means none of them is handed to the new adapter
        // as a convertView.
        removeAllViewsInLayout();
        fillChildren();
    }

    /** Item views are made again on every data change; each old view is offered for its position. */
    private void fillChildren() {
        // Collects the current children before removing them, so each can be passed as the
        // convertView for the same position.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Children without layout params get defaults, because onMeasure reads each child's
            // params. Index -1 appends the child.
            addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Out-of-range positions are ignored; the target is the child's left edge from the last
        // layout.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(getChildAt(position).getLeft());
        }
    }

    /** Scrolls smoothly until the strip's left edge is at x, kept within the content. */
    public void scrollTo(int x) {
        // Scrolls by the difference from the current offset; the clamp is applied when
        // computeScroll passes each step to scrollTo(int, int).
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        postInvalidateOnAnimation();
    }

    @Override
    public void scrollTo(int x, int y) {
        // y is always forced to 0. With contentWidth 500 and a width of 300, x is kept within
        // 0..200.
        super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), 0);
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation runs, so the view keeps reposting a frame until it
        // ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    private int maxScrollX() {
        return Math.max(0, contentWidth - getWidth());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees every event even after a child has handled it, so a drag that
        // starts on a child still scrolls.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestures.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A child with a fixed width gets exactly that width; any other child gets unlimited
            // width and takes its natural size.
            int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // An exact height is used as given; otherwise the height is the tallest child plus the
        // vertical padding.
        int heightSize = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Re-clamping the current offset keeps the strip from sitting past its end after the
        // content shrinks.
        contentWidth = left + getPaddingRight();
        scrollTo(getScrollX(), 0);
    }
}
