/*
 * Draws a seek bar whose track is a wedge: it is short on the left and grows to full height on the
 * right. The filled part rises in step with progress, and the thumb bitmap rides on the wedge's
 * top edge. Both drawables are anonymous and are installed by initDrawables from each constructor.
 * They share one Paint, and each draw reads getProgress() against maxProgress, which only setMax
 * keeps in sync. The progress drawable's onBoundsChange stores trackHeight, and the thumb's
 * onBoundsChange reads it to size its own vertical range.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import lib.base.common.bitmap.BitmapLoader;
import ads.core.ScreenUtils;

public class CutOutSeekBar extends AppCompatSeekBar {

    /**
     * Static, so every instance shares this colour, and a change is picked up on the next redraw
     * of any bar.
     */
    public static int progressColor = 0xFF6120D1;
    /**
     * Float copy of max, written only by setMax, so that getProgress() / maxProgress is float
     * division; while it is 0 or less neither drawable paints anything.
     */
    public float maxProgress;
    /**
     * Full height of the progress drawable's bounds, written by its onBoundsChange and read by the
     * thumb's onBoundsChange so that both use the same padding and base height.
     */
    public int trackHeight;

    public CutOutSeekBar(Context context) {
        super(context);
        initDrawables();
    }

    public CutOutSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    public CutOutSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables();
    }

    /**
     * Installs a custom progress drawable and a custom thumb, both painting with the paint created
     * below; draw colours are set on it just before each path is drawn.
     */
    public final void initDrawables() {
        // Progress Bar
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        setProgressDrawable(new Drawable() {
            public Rect trackRect;
            public Path trackPath = new Path();
            public Path progressPath = new Path();
            public Path shadowPath = new Path();
            public float baseHeight;

            @Override
            public void draw(@NonNull Canvas canvas) {
                // Nothing is drawn until bounds have been set and setMax has given a positive
                // maximum.
                if (trackRect != null && maxProgress > 0) {
                    // draw track
                    paint.setColor(0xffa3a3a3);
                    canvas.drawPath(trackPath, paint);

                    // draw progress
                    paint.setColor(CutOutSeekBar.progressColor);
                    // Example: trackRect height 20, baseHeight 5, progress 50 of 100 gives percent
                    // 0.5 and progHeight = 5 + 15 * 0.5 = 12.5.
                    float percent = getProgress() / maxProgress;
                    float progHeight = baseHeight + (trackRect.height() - baseHeight) * percent;
                    progressPath.reset();
                    // The filled shape is the left part of the wedge: baseHeight tall at the left
                    // edge, progHeight tall at x = left + width * percent, and closed along the
                    // bottom.
                    progressPath.moveTo(trackRect.left, trackRect.bottom - baseHeight);
                    progressPath.lineTo(trackRect.left + (trackRect.right - trackRect.left) * percent, trackRect.bottom - progHeight);
                    progressPath.lineTo(trackRect.left + (trackRect.right - trackRect.left) * percent, trackRect.bottom);
                    progressPath.lineTo(trackRect.left, trackRect.bottom);
                    progressPath.moveTo(trackRect.left, trackRect.bottom - baseHeight);
                    progressPath.close();
                    canvas.drawPath(progressPath, paint);
                }
            }

            @Override
            public void onBoundsChange(Rect bounds) {
                // Example: bounds 40 px high give padding 10, a trackRect 20 px high, and
                // baseHeight 5, so the wedge's left edge is a quarter of the track height.
                trackHeight = bounds.height();
                int padding = trackHeight / 4;
                trackRect = new Rect(bounds.left, bounds.top + padding, bounds.right, bounds.bottom - padding);
                baseHeight = trackHeight / 8f;

                trackPath.reset();
                // Full track wedge, from baseHeight at the left edge up to trackRect.top at the
                // right, drawn grey beneath the progress shape.
                trackPath.moveTo(trackRect.left, trackRect.bottom - baseHeight);
                trackPath.lineTo(trackRect.right, trackRect.top);
                trackPath.lineTo(trackRect.right, trackRect.bottom);
                trackPath.lineTo(trackRect.left, trackRect.bottom);
                trackPath.moveTo(trackRect.left, trackRect.bottom - baseHeight);
                trackPath.close();
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                // UNKNOWN is returned because the drawn area is a wedge whose opacity varies;
                // setAlpha and setColorFilter are left without effect.
                return PixelFormat.UNKNOWN;
            }
        });

        // Thumb
        setThumb(new Drawable() {
            public Rect thumbRect;
            // Loaded once, when the thumb drawable is created, and drawn scaled into the thumb
            // rectangle on every draw.
            public Bitmap thumbBitmap = BitmapLoader.loadBitmap(CutOutSeekBar.this.getContext().getResources(), 2131231582);
            // Thumb width and height in pixels, converted from 10 dp.
            public float thumbSize = ScreenUtils.dpToPx(CutOutSeekBar.this.getContext(), 10.0F);
            public float baseHeight;

            @Override
            public void draw(@NonNull Canvas canvas) {
                if (thumbRect != null && maxProgress > 0) {
                    // draw thumb
                    float percent = getProgress() / maxProgress;
                    // Same height formula as the progress wedge, but thumbRect is taller than
                    // trackRect, so progHeight here is computed over a different span.
                    float progHeight = baseHeight + (thumbRect.height() - baseHeight) * percent;
                    // thumbRect has zero width, so the thumb is thumbSize wide and centred on
                    // bounds.left; its bottom edge sits progHeight above thumbRect.bottom.
                    RectF thumb = new RectF(thumbRect.left - thumbSize / 2, thumbRect.bottom - progHeight - thumbSize, thumbRect.right + thumbSize / 2, thumbRect.bottom - progHeight);
                    canvas.drawBitmap(thumbBitmap, null, thumb, paint);
                }
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }

            @Override
            public void onBoundsChange(Rect bounds) {
                // trackHeight comes from the progress drawable's last onBoundsChange; while it is
                // still 0, padding and baseHeight are 0 as well.
                int padding = trackHeight / 4;
                // Zero-width rectangle at the thumb's left bounds, stretched by padding above and
                // by padding plus one pixel below.
                thumbRect = new Rect(bounds.left, bounds.top - padding, bounds.left, bounds.bottom + padding + 1);
                baseHeight = trackHeight / 8f;
            }
        });
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);

        // Mirrors the new maximum for the drawables' float percentage.
        maxProgress = max;
    }
}
