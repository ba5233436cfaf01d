/*
 * Turns a stock SeekBar vertical by swapping width and height on the way into measuring and sizing
 * and by rotating the canvas before drawing, so the base class keeps working as a horizontal bar.
 * Touches are mapped by hand from Y to progress, with the top of the padded track as the maximum
 * and the bottom as zero. In a scrolling container a press only records its Y, and tracking starts
 * once the finger moves past the touch slop; start and stop are reported to an optional listener.
 */
package meltavik.best.libcamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    public int touchSlop;
    /**
     * Set on press only in scrolling-container mode; the move branch measures the slop from it.
     */
    public float touchDownY;
    public boolean inScrollingContainer = false;
    public VerticalSeekBarListener trackingListener;
    public boolean isTracking;
    /**
     * Added to progress only when a touch lands inside the padded track, not when it is clamped to
     * zero or to the maximum.
     */
    public float progressOffset;

    public VerticalSeekBar(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor reads the touch slop, so a small vertical movement in a scrolling
        // container does not start tracking.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs size handling after every change, and the override below hands the current width
        // and height on swapped.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base bar receives the height as its width, so its track runs along the view's
        // vertical extent.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Example: exact specs of 40 wide and 300 tall make the base class measure a 300 by 40
        // bar, which is then stored as 40 by 300.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public synchronized void onDraw(Canvas c) {
        // Together with the shift by -height, this puts the drawing's x = 0 at the bottom edge and
        // x = height at the top, matching the touch mapping where higher means more progress.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar leaves the event unconsumed; in every other case true is returned.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press is not claimed yet, so the parent may still scroll until the finger
                // passes the slop.
                if (isInScrollingContainer()) {
                    touchDownY = event.getY();
                } else {
                    setPressed(true);
                    invalidate();
                    startTracking();
                    setProgressFromTouch(event);
                    requestParentNoIntercept();
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isTracking) {
                    setProgressFromTouch(event);
                } else {
                    final float y = event.getY();
                    if (Math.abs(y - touchDownY) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        startTracking();
                        setProgressFromTouch(event);
                        requestParentNoIntercept();
                    }
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                if (isTracking) {
                    setProgressFromTouch(event);
                    stopTracking();
                    setPressed(false);
                } else {
                    // A tap that never passed the slop still sets progress, and the listener sees
                    // both a start and a stop.
                    startTracking();
                    setProgressFromTouch(event);
                    stopTracking();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel stops tracking but keeps the last progress.
                if (isTracking) {
                    stopTracking();
                    setPressed(false);
                }
                invalidate();
                break;

            default:
                break;

        }
        return true;
    }


    public boolean isInScrollingContainer() {
        return inScrollingContainer;
    }

    public void setInScrollingContainer(boolean inScrollingContainer) {
        this.inScrollingContainer = inScrollingContainer;
    }

    public void setVerticalSeekBarListener(VerticalSeekBarListener listener) {
        trackingListener = listener;
    }

    public final void requestParentNoIntercept() {
        final ViewParent parent = getParent();
        if (parent != null) {
            // Keeps the parent, such as a scrolling container, from intercepting the rest of this
            // gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    public void startTracking() {
        isTracking = true;
        if (trackingListener != null) {
            trackingListener.onStartTracking(this);
        }
    }

    public void stopTracking() {
        isTracking = false;
        if (trackingListener != null) {
            trackingListener.onStopTracking(this);
        }
    }

    public final void setProgressFromTouch(MotionEvent ev) {
        int height = getHeight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // Example: height 300 with 10 px top and bottom padding gives size 280; a touch at y 150
        // gives scale (280 - 150 + 10) / 280 = 0.5, so with max 100 the progress is 50 plus
        // progressOffset, while y 295 lies below 290 and gives 0.
        int size = height - paddingTop - paddingBottom;
        int touchY = (int) ev.getY();
        float scale;
        float progress = 0;

        if (touchY > height - paddingBottom) {
            // Below the track: minimum progress
            scale = 0.0f;
        } else if (touchY < paddingTop) {
            // Above the track: maximum progress
            scale = 1.0f;
        } else {
            progress = progressOffset;
            scale = (float) (size - touchY + paddingTop) / size;
        }
        progress += scale * getMax();
        setProgress((int) progress);
    }

    public static interface VerticalSeekBarListener {

        void onStartTracking(VerticalSeekBar seekBar);

        void onStopTracking(VerticalSeekBar seekBar);
    }
}
