package com.nordavia.libfuncview.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.listener.BarViewControlListener;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;
import org.nordavia.lib.filter.gpu.father.GPUImageFilterGroup;
import org.nordavia.lib.filter.gpu.normal.GPUImageBrightnessFilter;
import org.nordavia.lib.filter.gpu.normal.GPUImageContrastFilter;
import org.nordavia.lib.filter.gpu.normal.GPUImageSaturationFilter;

import java.util.ArrayList;
import java.util.List;

import app.postfilter.FilterTask;
import lib.base.filter.resource.AdjustResource;

/**
 * Brightness, contrast and saturation sliders (0..100, 50 leaves the picture as it is). Letting go
 * of a slider runs the three over the picture and shows it; apply hands that picture to the
 * listener.
 */
public class AdjustBar extends FrameLayout {

    private final Bitmap srcBitmap;
    private final ImageView previewView;
    private BarViewControlListener listener;
    /** Brightness, contrast, saturation. */
    public final int[] values = {50, 50, 50};
    /** The picture through the values; owned here until applied. */
    public Bitmap result;
    private int renders;

    public AdjustBar(Context context, Bitmap bitmap) {
        super(context);
        srcBitmap = bitmap;
        inflate(context, R.layout.view_adjust_bar, this);
        previewView = findViewById(R.id.img_adjust_preview);
        previewView.setImageBitmap(bitmap);
        int[] ids = {R.id.seek_adjust_brightness, R.id.seek_adjust_contrast, R.id.seek_adjust_saturation};
        for (int i = 0; i < ids.length; i++) {
            final int index = i;
            ((SeekBar) findViewById(ids[i])).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    values[index] = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    render();
                }
            });
        }
        findViewById(R.id.ly_adjust_cancel).setOnClickListener(v -> {
            setResult(null);
            if (listener != null) listener.onBarCancel();
        });
        findViewById(R.id.ly_adjust_apply).setOnClickListener(v -> {
            if (listener == null) return;
            if (result == null) {
                listener.onBarCancel();
            } else {
                listener.onLoaded(result);
                result = null;
            }
        });
    }

    public void setBarViewControlListener(BarViewControlListener listener) {
        this.listener = listener;
    }

    /** The three filters for the values: brightness -0.5..0.5, contrast and saturation 0..2. */
    public GPUImageFilter createFilter() {
        List<GPUImageFilter> filters = new ArrayList<>();
        filters.add(new GPUImageBrightnessFilter((values[0] - 50) / 100f));
        filters.add(new GPUImageContrastFilter(values[1] / 50f));
        filters.add(new GPUImageSaturationFilter(values[2] / 50f));
        return new GPUImageFilterGroup(filters);
    }

    private void render() {
        final int render = ++renders;
        FilterTask.execute(getContext(), srcBitmap, null, new AdjustResource(createFilter()), null, bitmap -> {
            // where the GPU could not filter, the picture itself comes back: it stays the editor's
            if (bitmap == srcBitmap) bitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (render == renders) {
                setResult(bitmap);
            } else {
                bitmap.recycle();
            }
        });
    }

    private void setResult(Bitmap bitmap) {
        if (result != null) result.recycle();
        result = bitmap;
        previewView.setImageBitmap(bitmap != null ? bitmap : srcBitmap);
    }
}
