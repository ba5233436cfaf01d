/*
 * Holds no state of its own: each setter casts the wrapped gpuimage filter, which the sole
 * constructor requires to be a two-input filter.
 */
package org.nordavia.lib.filter.gpu.father;

import android.graphics.Bitmap;

import org.nordavia.lib.filter.gpu.util.Rotation;

/**
 * A filter reading a second picture (a lookup table, a map) besides its input.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {

    protected GPUImageTwoInputFilter(jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter impl) {
        super(impl);
    }

    public void setBitmap(Bitmap bitmap) {
        ((jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter) impl).setBitmap(bitmap);
    }

    /**
     * Converted by constant name, so each local Rotation constant must exist in gpuimage's
     * Rotation, or valueOf throws IllegalArgumentException.
     */
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        ((jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter) impl).setRotation(
                jp.co.cyberagent.android.gpuimage.util.Rotation.valueOf(rotation.name()), flipHorizontal, flipVertical);
    }
}
