/*
 * Forwards to gpuimage's TextureRotationUtil, converting the local Rotation by constant name.
 */
package org.nordavia.lib.filter.gpu.util;

/**
 * Texture coordinates for a turned or flipped picture (gpuimage's TextureRotationUtil).
 */
public class TextureRotationUtil {

    /**
     * The very array gpuimage holds, not a copy, so writing into it changes gpuimage's too.
     */
    public static final float[] TEXTURE_NO_ROTATION = jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil.TEXTURE_NO_ROTATION;

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        return jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil.getRotation(
                jp.co.cyberagent.android.gpuimage.util.Rotation.valueOf(rotation.name()), flipHorizontal, flipVertical);
    }
}
