package org.nordavia.lib.filter.gpu.util;

/**
 * An offscreen EGL surface of the given size; getBitmap draws its renderer and reads the pixels
 * (gpuimage's PixelBuffer, used on the thread that made it).
 */
public class PixelBuffer extends jp.co.cyberagent.android.gpuimage.PixelBuffer {

    public PixelBuffer(int width, int height) {
        super(width, height);
    }
}
