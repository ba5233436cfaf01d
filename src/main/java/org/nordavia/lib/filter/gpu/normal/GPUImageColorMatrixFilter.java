package org.nordavia.lib.filter.gpu.normal;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;

/**
 * Recolours through a 4x4 matrix: each group of four values weighs the input's r, g, b, a for one
 * output channel (gpuimage's colour matrix filter).
 */
public class GPUImageColorMatrixFilter extends GPUImageFilter {

    public GPUImageColorMatrixFilter(float intensity, float[] colorMatrix) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter(intensity, colorMatrix));
    }
}
