package com.nordavia.libfuncview.bodyshaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.listener.BarViewControlListener;

import lib.base.common.bitmap.BitmapLoader;

/**
 * Body shaper: a tap on the picture picks a point (first the middle); the seek bar enlarges
 * (above 50) or shrinks (below 50) the round area around it, of radius a quarter of the shorter
 * side. The preview is made from a smaller copy; apply hands the warped full-size bitmap to the
 * listener, cancel tells it so. The given bitmap is never changed.
 */
public class BodyShaperBar extends FrameLayout {

    private final Bitmap small;
    private final ImageView preview;
    private Bitmap shown;
    protected float pointX = 0.5f, pointY = 0.5f;
    private int strength;
    private BarViewControlListener listener;

    public BodyShaperBar(Context context, Bitmap bitmap) {
        this(context, bitmap, 50);
    }

    /** strength is where the seek bar starts, the value that leaves the picture as it is. */
    protected BodyShaperBar(Context context, Bitmap bitmap, int strength) {
        super(context);
        this.strength = strength;
        small = BitmapLoader.scaleBitmap(bitmap, 720);
        inflate(context, R.layout.bmptools_preview_bar, this);
        preview = findViewById(R.id.bmptools_preview);
        preview.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // back through the fit-centre matrix to the shown bitmap, as a fraction of its size
                float[] point = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                preview.getImageMatrix().invert(inverse);
                inverse.mapPoints(point);
                pointX = Math.max(0, Math.min(1, point[0] / shown.getWidth()));
                pointY = Math.max(0, Math.min(1, point[1] / shown.getHeight()));
                update();
            }
            return true;
        });
        SeekBar seekBar = findViewById(R.id.bmptools_seekbar);
        seekBar.setProgress(strength);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                BodyShaperBar.this.strength = progress;
                update();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.bmptools_cancel).setOnClickListener(v -> {
            listener.onBarCancel();
        });
        findViewById(R.id.bmptools_apply).setOnClickListener(v -> {
            listener.onLoaded(warp(bitmap, this.strength));
        });
        update();
    }

    private void update() {
        shown = warp(small, strength);
        preview.setImageBitmap(shown);
    }

    /** A new bitmap: src warped by strength (0 to 100) around the picked point. */
    protected Bitmap warp(Bitmap src, int strength) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        float cx = pointX * w, cy = pointY * h, radius = Math.min(w, h) / 4f, k = (strength - 50) / 100f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x - cx, dy = y - cy;
                float t = (float) Math.sqrt(dx * dx + dy * dy) / radius;
                // each pixel takes the one at g times its distance from the point: g < 1 enlarges
                float g = t < 1 ? 1 - k * (1 - t) * (1 - t) : 1;
                out[y * w + x] = in[clamp(cy + dy * g, h) * w + clamp(cx + dx * g, w)];
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    protected static int clamp(float value, int size) {
        return Math.max(0, Math.min(size - 1, Math.round(value)));
    }

    public void setBarViewControlListener(BarViewControlListener listener) {
        this.listener = listener;
    }
}
