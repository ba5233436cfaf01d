package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * An ImageView that skips drawing once its bitmap has been recycled instead of failing; the name
 * set with setFromName tells in the log which view it was.
 */
public class NoRecycleImageView extends ImageView {
    private String fromName;

    public NoRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFromName(String name) {
        fromName = name;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            Log.w("NoRecycleImageView", fromName + ": recycled bitmap not drawn");
            return;
        }
        super.onDraw(canvas);
    }
}
