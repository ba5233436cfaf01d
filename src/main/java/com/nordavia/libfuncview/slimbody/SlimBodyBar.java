package com.nordavia.libfuncview.slimbody;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordavia.libfuncview.bodyshaper.BodyShaperBar;

/**
 * Slim body: the seek bar (0 to 100) draws a band half the picture wide, centred on the tapped
 * point (first the middle), in towards its centre line.
 */
public class SlimBodyBar extends BodyShaperBar {

    public SlimBodyBar(Context context, Bitmap bitmap) {
        super(context, bitmap, 0);
    }

    @Override
    protected Bitmap warp(Bitmap src, int strength) {
        int w = src.getWidth();
        int h = src.getHeight();
        float cx = pointX * w, radius = w / 4f, k = strength / 200f;
        // each column takes one farther out, up to 1 + k times as far at the centre line
        int[] from = new int[w];
        for (int x = 0; x < w; x++) {
            float dx = x - cx;
            float t = Math.abs(dx) / radius;
            from[x] = clamp(t < 1 ? cx + dx * (1 + k * (1 - t)) : x, w);
        }
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = in[y * w + from[x]];
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
