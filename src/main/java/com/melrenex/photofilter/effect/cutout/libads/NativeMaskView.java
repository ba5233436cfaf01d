/*
 * An invisible overlay that splits its area into a 4 by 4 grid and consumes finger-down touches on
 * listed cells. The cells come from the comma-separated config value "fb_ad_mask", and the view
 * hides itself when no list is set up.
 */
package com.melrenex.photofilter.effect.cutout.libads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import ads.core.manager.AdConfig;

public class NativeMaskView extends View {
    public int cellWidth;
    public int cellHeight;
    public int[] masks;
    /**
     * Cells numbered 1 to 16 in row order that swallow touches.
     */
    public NativeMaskView(Context context) {
        this(context, null);
    }

    public NativeMaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NativeMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        String val = AdConfig.getConfigString("fb_ad_mask");
        if (!TextUtils.isEmpty(val)) {
            String[] parts = val.split(",");
            try {
                // The array is created before parsing, so a bad entry leaves it non-null, with the
                // unparsed slots at 0, and 0 matches no cell.
                masks = new int[parts.length];
                for (int j = 0; j < parts.length; j++) {
                    masks[j] = Integer.parseInt(parts[j]);
                }
            } catch (NumberFormatException e) {
                //ignore
            }
        }
        if (masks == null) {
            setVisibility(GONE);
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division drops the remainder, so with a width of 402 each cell is 100 px wide.
        cellWidth = getMeasuredWidth() / 4;
        cellHeight = getMeasuredHeight() / 4;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (masks != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                int col = (int) (x / cellWidth);
                int row = (int) (y / cellHeight);
                // With 100 px cells, a touch at (250, 120) gives column 2 and row 1, so cell 1 * 4
                // + 2 + 1 = 7.
                int position = row * 4 + col + 1;
                for (int maskPosition : masks) {
                    if (maskPosition == position) {
                        return true;
                    }
                }
            }
        }
        // Touches on unlisted cells and all other actions go to the default handling.
        return super.onTouchEvent(event);
    }

    /**
     * Replaces the cell list but does not change visibility, so a view already hidden by the
     * constructor stays hidden.
     */
    public void setMasks(int... masks) {
        this.masks = masks;
    }
}
