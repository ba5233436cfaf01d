/*
 * Pixel-level bitmap helpers for mosaic drawing: a separable box blur on ARGB int arrays, tiling,
 * block pixelation, recolouring drawn pixels with one sampled colour, and rectangle and angle
 * geometry. blurBitmap runs boxBlur twice, and the second call works on the transposed output of
 * the first. tileBitmap always recycles its input, and recolorOpaquePixels does so when it
 * succeeds, so callers must drop their references to those inputs.
 */
package app.mosaic;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import androidx.annotation.NonNull;

public class BitmapEffects {
    /**
     * Blurs each row of pix with a running channel sum over 2*rad+1 pixels, repeating edge pixels
     * through clamped indices, and writes the result transposed, so pixel (x, y) goes to dv[x*h +
     * y]. Calling it again with w and h swapped blurs the other axis and restores the original
     * layout. Both arrays need w*h entries.
     */
    public static void boxBlur(int[] pix, int[] dv, int w, int h, int rad) {
        int wm = w - 1;
        int div = 2 * rad + 1;
        // This is a division table. A channel sum is at most 255*div, so div*256 entries cover
        // every sum; for rad 50, a sum of 5050 maps to 50.
        int[] r = new int[div * 256];
        int x, y, wi = 0;
        for (int i = 0; i < r.length; i++) {
            r[i] = i / div;
        }
        for (y = 0; y < h; y++) {
            int ta = 0, tr = 0, tg = 0, tb = 0;
            // Primes the window for x = 0; with rad 2, indices -2..2 read pixels 0, 0, 0, 1, 2.
            for (int i = -rad; i <= rad; i++) {
                int p = pix[clamp(i, 0, wm) + wi];
                ta += (p >> 24) & 0xff;
                tr += (p >> 16) & 0xff;
                tg += (p >> 8) & 0xff;
                tb += (p) & 0xff;
            }

            int fi = y;
            for (x = 0; x < w; x++) {
                dv[fi] = ((r[ta] << 24) | (r[tr] << 16) | (r[tg] << 8) | r[tb]);

                // Slides the window right by adding the entering pixel and subtracting the leaving
                // one, both clamped to the row, so the edges keep the same repetition used when
                // priming.
                int nx = x + rad + 1;
                if (nx > wm) nx = wm;
                int px = x - rad;
                if (px < 0) px = 0;
                int np = pix[nx + wi];
                int pp = pix[px + wi];

                ta += ((np >> 24) & 0xff) - ((pp >> 24) & 0xff);
                tr += ((np & 0xff0000) - (pp & 0xff0000)) >> 16;
                tg += ((np & 0xff00) - (pp & 0xff00)) >> 8;
                tb += (np & 0xff) - (pp & 0xff);

                fi += h;
            }
            wi += w;
        }
    }

    public static int clamp(int value, int min, int max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    @NonNull
    public static Bitmap tileBitmap(int width, int height, Bitmap bitmap) {
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Rect rect = new Rect(0, 0, width, height);
        Paint paint = new Paint();
        paint.setShader(bitmapShader);
        canvas.drawRect(rect, paint);

        canvas.save();

        bitmap.recycle();

        return resultBitmap;
    }

    /**
     * Fills size x size blocks, each with the colour of its top-left pixel. The block count rounds
     * up, so width 10 with size 4 gives blocks at x 0, 4 and 8, and the last is cut to 2 pixels.
     * Returns null for a non-positive width or height, and bitmap must cover width x height.
     */
    public static Bitmap pixelate(int width, int height, int size, Bitmap bitmap) {
        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap copy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copy);

        final float sizeApprox = ((float) size);
        int xsize = (int) Math.ceil(width / sizeApprox);
        int ysize = (int) Math.ceil(height / sizeApprox);
        Rect rect;

        // loop through the blocks
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (int i = 0; i < xsize; i++) {
            for (int j = 0; j < ysize; j++) {
                // fill the block with the colour of its top-left pixel
                int x = size * i;
                int y = size * j;
                int wi = x + size;
                if (wi > width) {
                    wi = width;
                }
                int he = y + size;
                if (he > height) {
                    he = height;
                }
                int color = bitmap.getPixel(x, y);

                rect = new Rect(x, y, wi, he);
                paint.setColor(color);
                canvas.drawRect(rect, paint);
            }
        }

        return copy;
    }

    /**
     * Gives every dst pixel that is not exactly 0 the red, green and blue of src at (or_x, or_y),
     * keeping the pixel's own alpha. A point outside src, or on its row or column 0, returns dst
     * unchanged and not recycled. Otherwise dst is recycled and a new mutable copy is returned.
     */
    public static Bitmap recolorOpaquePixels(int or_x, int or_y, Bitmap dst, Bitmap src) {
        int w = dst.getWidth();
        int h = dst.getHeight();
        int pixels = w * h;
        int[] dstPixels = new int[pixels];

        if (or_x <= 0 || or_x >= src.getWidth() || or_y <= 0 || or_y >= src.getHeight()) {
            return dst;
        }

        int srcPixel = src.getPixel(or_x, or_y);

        dst.getPixels(dstPixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels; i++) {
            if (dstPixels[i] != 0) {
                int alpha = (dstPixels[i] & 0xff000000) >> 24;
                int red = (srcPixel & 0xff0000) >> 16;
                int green = (srcPixel & 0x00ff00) >> 8;
                int blue = (srcPixel & 0x0000ff);

                dstPixels[i] = Color.argb(alpha, red, green, blue);
            }
        }

        Bitmap copy = dst.copy(Bitmap.Config.ARGB_8888, true);
        copy.setPixels(dstPixels, 0, w, 0, 0, w, h);

        dst.recycle();

        return copy;
    }

    /**
     * The side is size rounded down to even: size 7 gives half 3, so the rect spans or_x-3 to
     * or_x+3.
     */
    @NonNull
    public static Rect getRectAround(int or_x, int or_y, int size) {
        int halfSize = size / 2;

        return new Rect(or_x - halfSize, or_y - halfSize, or_x + halfSize, or_y + halfSize);
    }

    /**
     * Maps an offset to degrees with positive y as 0, negative y as 180, positive x as -90 and
     * negative x as 90. For example, (1, 1) gives 45 minus 90 = -45, (-1, -1) gives 135, and (0,
     * 0) gives 0.
     */
    public static float getAngle(int xDiff, int yDiff) {
        float angle = 0;

        if (xDiff > 0 && yDiff > 0) {
            //x,y
            angle = (float) ((Math.atan2(yDiff, xDiff) / Math.PI) * 180);
            angle -= 90;
        } else if (xDiff > 0 && yDiff < 0) {
            //x,-y
            angle = -((float) ((Math.atan2(Math.abs(yDiff), xDiff) / Math.PI) * 180) + 90);
        } else if (xDiff < 0 && yDiff > 0) {
            //-x,y
            angle = 90 - (float) ((Math.atan2(yDiff, Math.abs(xDiff)) / Math.PI) * 180);
        } else if (xDiff < 0 && yDiff < 0) {
            //-x,-y
            angle = (float) ((Math.atan2(Math.abs(yDiff), Math.abs(xDiff)) / Math.PI) * 180) + 90;
        } else if (xDiff == 0 && yDiff > 0) {
            //0,y
            angle = 0;
        } else if (xDiff == 0 && yDiff < 0) {
            //0,-y
            angle = 180;
        } else if (xDiff > 0 && yDiff == 0) {
            //x,0
            angle = -90;
        } else if (xDiff < 0 && yDiff == 0) {
            //-x,0
            angle = 90;
        }

        return angle;
    }

    /**
     * Centres a stamp-sized rect on the point, then shifts it horizontally by stampWidth/factor or
     * stampWidth/factorLeftRight, to the left or right, with each of the four cases equally
     * likely. A 100-pixel stamp with factor 10 moves 10 pixels. Both factors must be non-zero.
     */
    @NonNull
    public static Rect randomRectNear(int or_x, int or_y, Bitmap stampLarge, int factor, int factorLeftRight) {
        final int s_width_half = stampLarge.getWidth() / 2;
        final int s_height_half = stampLarge.getHeight() / 2;
        int r_left = or_x - s_width_half;
        int r_top = or_y - s_height_half;
        int r_right = or_x + s_width_half;
        int r_bottom = or_y + s_height_half;
        final int stampWidth = stampLarge.getWidth();

        // Randomly Move them a little bit
        int direction = (int) Math.floor(Math.random() * 4);

        switch (direction) {
            case 0:
                // Move Left a bit
                r_right -= stampWidth / factor;
                r_left -= stampWidth / factor;
                break;
            case 1:
                // Move Right a bit
                r_right += stampWidth / factor;
                r_left += stampWidth / factor;
                break;
            case 2:
                // Move Left a bit
                r_right -= stampWidth / factorLeftRight;
                r_left -= stampWidth / factorLeftRight;
                break;
            case 3:
                // Move Right a bit
                r_right += stampWidth / factorLeftRight;
                r_left += stampWidth / factorLeftRight;
                break;
            default:
                break;
        }

        return new Rect(r_left, r_top, r_right, r_bottom);
    }

    /**
     * Returns a new width x height copy blurred with radius 50 on both axes. The first pass leaves
     * a transposed array in dstPixels, and the second, with the sizes swapped, writes the original
     * layout back to fromPixels. Returns null for a null bitmap or a non-positive size.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int width, int height) {
        if (width <= 0 || height <= 0 || bitmap == null) {
            return null;
        }

        final Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final int w = resultBitmap.getWidth();
        final int h = resultBitmap.getHeight();
        int pixels = w * h;
        final int[] fromPixels = new int[pixels];
        final int[] dstPixels = new int[pixels];

        bitmap.getPixels(fromPixels, 0, w, 0, 0, w, h);

        for (int i = 0; i < 1; i++) {
            boxBlur(fromPixels, dstPixels, w, h, 50);
            boxBlur(dstPixels, fromPixels, h, w, 50);
        }

        resultBitmap.setPixels(fromPixels, 0, w, 0, 0, w, h);

        return resultBitmap;
    }
}
