package org.nordavia.lib.view.redraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that hands every draw to onRedraw(Canvas), with a shared paint, the transfer modes its
 * subclasses composite with and its current size.
 */
public abstract class DMReDrawView extends View {
    /** Shared paint, anti-aliased and bitmap-filtered. */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** Clears what is drawn over. */
    public Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /** Keeps the destination where the source (a mask) is opaque. */
    public Xfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /** Draws the source only where the destination (a mask or trail) is opaque. */
    public Xfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /** The view's width and height. */
    public int viewWidth;
    public int viewHeight;

    public DMReDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onRedraw(canvas);
    }

    public abstract void onRedraw(Canvas canvas);
}
