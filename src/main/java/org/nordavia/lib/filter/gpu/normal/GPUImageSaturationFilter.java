package org.nordavia.lib.filter.gpu.normal;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;

/**
 * Mixes each colour with its grey: 0 grey, 1 unchanged, 2 twice as colourful (gpuimage's saturation filter).
 */
public class GPUImageSaturationFilter extends GPUImageFilter {

    public GPUImageSaturationFilter(float saturation) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter(saturation));
    }
}
