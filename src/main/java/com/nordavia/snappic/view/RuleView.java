package com.nordavia.snappic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nordavia.stylesnappic.R;

/**
 * A ruler from 0 to 18 laid inside a MyHorizontalScrollView: the value under the fixed centre mark
 * follows the scroll and goes to the listener.
 */
public class RuleView extends View {

    public interface OnScaleChangeListener {
        void onScaleChanged(float scaleValue);
    }

    public static final float MAX_VALUE = 18f;

    private final float unitWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MyHorizontalScrollView scrollView;
    private OnScaleChangeListener listener;
    private int scrollX;

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        unitWidth = 30 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setHorizontalScrollView(MyHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.listener = listener;
    }

    /** Scrolls the ruler so that value sits under the centre mark. */
    public void setDefaultScaleValue(final float value) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(Math.round(value * unitWidth), 0);
            }
        });
    }

    /** Takes the scroll view's offsets; the value under the centre mark goes to the listener. */
    public void setScrollerChanged(int l, int t, int oldl, int oldt) {
        scrollX = l;
        invalidate();
        listener.onScaleChanged(Math.max(0f, Math.min(MAX_VALUE, l / unitWidth)));
    }

    private int visibleWidth() {
        return scrollView.getWidth() > 0 ? scrollView.getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Math.round(unitWidth) : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(visibleWidth() + Math.round(MAX_VALUE * unitWidth), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = visibleWidth() / 2f;
        int h = getHeight();
        paint.setColor(getResources().getColor(R.color.editor_rule_tick));
        for (int i = 0; i <= MAX_VALUE * 2; i++) {
            float x = half + i * unitWidth / 2;
            // Whole values get long ticks, the ends and the centre (9) the longest.
            float len = i % 18 == 0 ? h * 0.8f : i % 2 == 0 ? h * 0.5f : h * 0.3f;
            canvas.drawLine(x, h - len, x, h, paint);
        }
        paint.setColor(getResources().getColor(R.color.editor_rule_mark));
        canvas.drawLine(scrollX + half, 0, scrollX + half, h, paint);
    }
}
