/*
 * Draws the first provider bitmap stretched to the bounds, then the second on top with an alpha
 * that rises from 0 to 255 and falls back over each 2-second period. start records the start time
 * and begins a 40 ms self-rescheduling loop that invalidates every frame. stop clears the time,
 * cancels the loop and redraws, which leaves only the first bitmap visible.
 */
package app.anim.net;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Before/after card picture: the first bitmap of the provider (raw photo) fades into the second
 * (effect) and back, over and over, until stopped.
 */
public class AnimatedBitmapDrawable extends Drawable implements Animatable, Runnable {

    public interface BitmapsProvider {
        /** Raw and effect bitmap, or null when they are not (or no longer) there. */
        Bitmap[] getBitmaps();
    }

    private static final long PERIOD = 2000;  // raw -> effect -> raw
    private static final long FRAME = 40;

    private final BitmapsProvider provider;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * -1 means stopped; isRunning tests for a non-negative value.
     */
    private long startTime = -1;

    public AnimatedBitmapDrawable(BitmapsProvider provider) {
        this.provider = provider;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap[] bitmaps = provider.getBitmaps();
        if (bitmaps == null) return;
        float t = isRunning() ? (SystemClock.uptimeMillis() - startTime) % PERIOD / (float) PERIOD : 0;
        paint.setAlpha(255);
        canvas.drawBitmap(bitmaps[0], null, getBounds(), paint);
        // Alpha is a triangle in t. For example, t = 0.25 gives 255 * (1 - |1 - 0.5|) = 127 and t
        // = 0.5 gives 255. At t = 0 or when stopped it is 0, so only the raw picture shows.
        paint.setAlpha((int) (255 * (1 - Math.abs(1 - 2 * t))));
        canvas.drawBitmap(bitmaps[1], null, getBounds(), paint);
    }

    @Override
    public void start() {
        if (isRunning()) return;
        startTime = SystemClock.uptimeMillis();
        run();
    }

    @Override
    public void run() {
        invalidateSelf();
        // Each frame queues the next one 40 ms later until stop unschedules it.
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
    }

    @Override
    public void stop() {
        startTime = -1;
        unscheduleSelf(this);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return startTime >= 0;
    }

    public void recycleBitmaps() {
        Bitmap[] bitmaps = provider.getBitmaps();
        if (bitmaps == null) return;
        for (Bitmap bitmap : bitmaps) bitmap.recycle();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
