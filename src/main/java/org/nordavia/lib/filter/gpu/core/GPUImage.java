package org.nordavia.lib.filter.gpu.core;

import android.content.Context;

/**
 * Draws a picture or the camera preview through a filter on a GL surface (gpuimage's GPUImage).
 */
public class GPUImage extends jp.co.cyberagent.android.gpuimage.GPUImage {

    public GPUImage(Context context) {
        super(context);
    }
}
