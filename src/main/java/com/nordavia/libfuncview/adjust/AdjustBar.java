/*
 * Brightness, contrast and saturation bar. Slider moves only update values; lifting a finger
 * builds a filter group from all three and filters the original bitmap off the main flow. Each
 * render is numbered, and only the newest result reaches the preview, so a slow older run cannot
 * overwrite a newer one.
 */
package com.nordavia.libfuncview.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.SeekBar;

import com.nordavia.libfuncview.PreviewBar;
import com.nordavia.libfuncview.R;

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
public class AdjustBar extends PreviewBar {

    /** Brightness, contrast, saturation. */
    public final int[] values = {50, 50, 50};
    /**
     * Number of the latest render started; a finishing run compares its own number against it.
     */
    private int renders;

    public AdjustBar(Context context, Bitmap bitmap) {
        super(context, bitmap, R.layout.view_adjust_bar, R.id.img_adjust_preview, R.id.ly_adjust_cancel, R.id.ly_adjust_apply);
        int[] ids = {R.id.seek_adjust_brightness, R.id.seek_adjust_contrast, R.id.seek_adjust_saturation};
        for (int i = 0; i < ids.length; i++) {
            final int index = i;
            ((SeekBar) findViewById(ids[i])).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Kept on every change, including setProgress from code, but nothing is
                    // filtered until the drag ends.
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
    }

    /** The three filters for the values: brightness -0.5..0.5, contrast and saturation 0..2. */
    public GPUImageFilter createFilter() {
        List<GPUImageFilter> filters = new ArrayList<>();
        // Centred on 50: a brightness of 70 gives 0.2, 50 gives 0; contrast 70 gives 1.4 and 50
        // gives 1.0.
        filters.add(new GPUImageBrightnessFilter((values[0] - 50) / 100f));
        filters.add(new GPUImageContrastFilter(values[1] / 50f));
        filters.add(new GPUImageSaturationFilter(values[2] / 50f));
        return new GPUImageFilterGroup(filters);
    }

    private void render() {
        // The number is captured per call, so the callback can tell whether a newer render began
        // meanwhile.
        final int render = ++renders;
        // Always filters srcBitmap, not the last result, so the three values apply afresh each
        // time; stale results are recycled by showFiltered.
        FilterTask.execute(getContext(), srcBitmap, null, new AdjustResource(createFilter()), null,
                bitmap -> showFiltered(bitmap, render == renders));
    }
}
