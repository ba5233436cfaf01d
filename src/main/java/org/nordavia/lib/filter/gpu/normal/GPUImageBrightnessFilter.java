package org.nordavia.lib.filter.gpu.normal;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;

/**
 * Adds to each channel: -1 black, 0 unchanged, 1 white (gpuimage's brightness filter).
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {

    public GPUImageBrightnessFilter(float brightness) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter(brightness));
    }
}
