/*
 * Draws a full-screen dim, a horizontal bar filled by a 0 to 100 value and the percentage above
 * it. show resets the value to zero, setProgress redraws, and hide takes the view out of layout.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dimming overlay with a bar and the percentage of an effect download; it takes the touches
 * while shown.
 */
public class CutResProgressView extends View {
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CutResProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 16sp, so the text follows the user's font scale.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void show() {
        setProgress(0);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** 0 to 100. */
    public void setProgress(int progress) {
        // Out-of-range values are clamped: 130 draws as 100, and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x99000000);
        // The bar spans the middle 60% of the width, and h is half of its 8dp thickness. On a
        // 1000px-wide view at 50%, the bar runs from 200 to 800 and the fill ends at 500.
        float left = getWidth() * 0.2f, right = getWidth() * 0.8f, y = getHeight() / 2f;
        float h = 4 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
        canvas.drawRect(left, y - h, right, y + h, paint);
        paint.setColor(0xFF6120D1);
        canvas.drawRect(left, y - h, left + (right - left) * progress / 100f, y + h, paint);
        paint.setColor(Color.WHITE);
        // The text baseline sits 4h, which is 16dp, above the centre line.
        canvas.drawText(progress + "%", getWidth() / 2f, y - 4 * h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps the screen beneath from reacting while the overlay is up.
        return true;
    }
}
