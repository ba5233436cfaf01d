package org.nordavia.lib.filter.gpu.normal;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;

/**
 * Spreads the channels around mid grey: 0 grey, 1 unchanged, up to 4 (gpuimage's contrast filter).
 */
public class GPUImageContrastFilter extends GPUImageFilter {

    public GPUImageContrastFilter(float contrast) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter(contrast));
    }
}
