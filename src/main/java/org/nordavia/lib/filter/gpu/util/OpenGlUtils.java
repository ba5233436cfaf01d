package org.nordavia.lib.filter.gpu.util;

import android.graphics.Bitmap;

/**
 * GL helpers (gpuimage's OpenGlUtils).
 */
public class OpenGlUtils {

    /** The texture id that stands for no texture. */
    public static final int NO_TEXTURE = jp.co.cyberagent.android.gpuimage.util.OpenGlUtils.NO_TEXTURE;

    /** Uploads the bitmap into a texture (a new one when usedTexId is NO_TEXTURE) and returns its id. */
    public static int loadTexture(Bitmap img, int usedTexId, boolean recycle) {
        return jp.co.cyberagent.android.gpuimage.util.OpenGlUtils.loadTexture(img, usedTexId, recycle);
    }
}
