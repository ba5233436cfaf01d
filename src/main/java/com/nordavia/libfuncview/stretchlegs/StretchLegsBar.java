package com.nordavia.libfuncview.stretchlegs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.nordavia.libfuncview.bodyshaper.BodyShaperBar;

/**
 * Stretch legs: the part below the tapped height (first the middle) grows taller, up to 1.5 times
 * at 100; the part above stays as it is, so the picture gets taller.
 */
public class StretchLegsBar extends BodyShaperBar {

    public StretchLegsBar(Context context, Bitmap bitmap) {
        super(context, bitmap, 0);
    }

    @Override
    protected Bitmap warp(Bitmap src, int strength) {
        int w = src.getWidth();
        int h = src.getHeight();
        int top = Math.round(pointY * h);
        int height = top + Math.round((h - top) * (1 + strength / 200f));
        Bitmap out = Bitmap.createBitmap(w, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, new Rect(0, 0, w, top), new Rect(0, 0, w, top), null);
        canvas.drawBitmap(src, new Rect(0, top, w, h), new Rect(0, top, w, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
