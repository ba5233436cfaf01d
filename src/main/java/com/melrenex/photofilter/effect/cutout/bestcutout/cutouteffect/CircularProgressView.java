/*
 * Draws a faint full ring as the track, then a white arc over it whose sweep is the 0 to 1
 * progress times 360 degrees.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filling clockwise from the top with a download's progress (0 to 1).
 */
public class CircularProgressView extends View {
    private float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(float progress) {
        // Clamped: 1.4 draws a full ring, and -0.2 an empty one.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Inset by the stroke width, so the stroke is not clipped at the view's edges.
        RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0x66FFFFFF);
        canvas.drawOval(oval, paint);
        paint.setColor(Color.WHITE);
        // -90 degrees is the top; a progress of 0.25 sweeps 90 degrees clockwise, ending at the
        // right side.
        canvas.drawArc(oval, -90, 360 * progress, false, paint);
    }
}
