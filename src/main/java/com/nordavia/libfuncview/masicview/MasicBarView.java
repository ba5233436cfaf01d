package com.nordavia.libfuncview.masicview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.nordavia.libfuncview.R;

/**
 * The mosaic panel: strokes on the picture pixelate or blur it where drawn; the seek bar sets the
 * brush from 10 to 110 screen pixels. Apply hands the painted copy to the listener; the given
 * bitmap is never changed.
 */
public class MasicBarView extends FrameLayout {

    public interface OnMasicBarViewClickListener {
        void onApply(Bitmap bitmap);

        void onCancel();
    }

    private OnMasicBarViewClickListener listener;

    public MasicBarView(Context context, Bitmap bitmap) {
        this(context, bitmap, bitmap, DrawMosaic.Mode.PIXEL);
    }

    /**
     * Strokes paint the source, as the mode makes it, onto a copy of base. With COLOR the mode
     * buttons stay hidden.
     */
    protected MasicBarView(Context context, Bitmap source, Bitmap base, DrawMosaic.Mode mode) {
        super(context);
        inflate(context, R.layout.bmptools_paint_bar, this);
        final DrawMosaic drawMosaic = new DrawMosaic(source, base);
        drawMosaic.setMode(mode);
        final MasicView masicView = findViewById(R.id.bmptools_paint);
        masicView.setupImage(drawMosaic.getResult());
        masicView.setTouchListener((event, x, y, ratio) -> {
            drawMosaic.onMosaicTouch(event, x, y, ratio);
            masicView.imageView.invalidate();
        });
        if (mode != DrawMosaic.Mode.COLOR) {
            findViewById(R.id.masic_modes).setVisibility(VISIBLE);
            final View pixel = findViewById(R.id.masic_pixel);
            final View blur = findViewById(R.id.masic_blur);
            blur.setAlpha(0.5f);
            pixel.setOnClickListener(v -> {
                drawMosaic.setMode(DrawMosaic.Mode.PIXEL);
                pixel.setAlpha(1f);
                blur.setAlpha(0.5f);
            });
            blur.setOnClickListener(v -> {
                drawMosaic.setMode(DrawMosaic.Mode.BLUR);
                blur.setAlpha(1f);
                pixel.setAlpha(0.5f);
            });
        }
        SeekBar seekBar = findViewById(R.id.bmptools_seekbar);
        seekBar.setProgress(20);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawMosaic.setBrushSize(10 + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.bmptools_cancel).setOnClickListener(v -> {
            listener.onCancel();
        });
        findViewById(R.id.bmptools_apply).setOnClickListener(v -> {
            listener.onApply(drawMosaic.getResult());
        });
    }

    public void setonMasicBarViewClickLinstener(OnMasicBarViewClickListener listener) {
        this.listener = listener;
    }
}
