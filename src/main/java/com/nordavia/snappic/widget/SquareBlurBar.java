package com.nordavia.snappic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.SeekBar;

import com.nordavia.stylesnappic.R;

import app.mosaic.BitmapEffects;

/**
 * Square on a blur: the photo centred on a square of its longer side over a blurred copy of
 * itself, or of a photo picked through the listener (setBgBitmap). The seek bar (0 to 100) sets
 * how strong the blur is; 0 leaves the background sharp.
 */
public class SquareBlurBar extends SquareBar {

    public interface ClickListener extends SquareBar.ClickListener {
    }

    private final SeekBar seekBar;
    private int value;

    public SquareBlurBar(Context context, Bitmap bitmap) {
        super(context, bitmap, false);
        seekBar = findViewById(R.id.bmptools_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value = progress;
                update();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        update();
    }

    public void setDefalutValue(int value) {
        seekBar.setProgress(value);
    }

    public void setBgBlurClickListner(ClickListener listener) {
        setOnSquareBarClickListner(listener);
    }

    @Override
    protected Bitmap render(Bitmap photo) {
        int side = Math.max(photo.getWidth(), photo.getHeight());
        // The box blur's radius is 50 pixels, so blurring a square of n pixels blurs 50 / n of the
        // side: value 100 gives 15 % at any photo size.
        int n = value > 0 ? Math.min(side, Math.round(50 / (value * 0.0015f))) : side;
        Bitmap square = Bitmap.createBitmap(n, n, Bitmap.Config.ARGB_8888);
        drawCentreCrop(new Canvas(square), background != null ? background : photo, n);
        return fitOnSquare(photo, value > 0 ? BitmapEffects.blurBitmap(square, n, n) : square, Color.BLACK);
    }
}
