package org.nordavia.lib.filter.gpu.normal;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;

/**
 * Mosaic of square blocks, each a given fraction of the picture's width (drawn by gpuimage's
 * pixelation filter).
 */
public class GPUImagePixelationFilter extends GPUImageFilter {

    private float fractionalWidthOfPixel = 0.05f;
    private boolean outBitmap;

    public GPUImagePixelationFilter() {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter());
    }

    /**
     * True when the output is an upright bitmap; false (default) for a camera preview, whose
     * texture is turned by 90 degrees, so the picture's width runs along the output's height.
     */
    public void setOutBitmap(boolean outBitmap) {
        this.outBitmap = outBitmap;
    }

    public void setFractionalWidthOfPixel(float fraction) {
        fractionalWidthOfPixel = fraction;
        updatePixel();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        if (outBitmap) super.onOutputSizeChanged(width, height);
        else super.onOutputSizeChanged(height, width);
        updatePixel();
    }

    private void updatePixel() {
        // gpuimage takes the block size in pixels of the width it was given
        ((jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter) impl).setPixel(fractionalWidthOfPixel * getOutputWidth());
    }
}
