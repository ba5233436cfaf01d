package org.nordavia.lib.filter.gpu;

/**
 * The filters of the editor's catalogue: the filter bar lists the plain ones, the scene bar the
 * SCENE_ ones. Each but NOFILTER recolours through its colour matrix (four values per output
 * channel r, g, b, a, weighing the input's r, g, b, a).
 */
public enum GPUFilterType {
    /** The picture as it is. */
    NOFILTER(null),
    SEPIA(new float[]{0.3588f, 0.7044f, 0.1368f, 0, 0.2990f, 0.5870f, 0.1140f, 0, 0.2392f, 0.4696f, 0.0912f, 0, 0, 0, 0, 1}),
    GRAY(new float[]{0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 1}),
    WARM(new float[]{1.1f, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0.85f, 0, 0, 0, 0, 1}),
    COOL(new float[]{0.9f, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1.15f, 0, 0, 0, 0, 1}),
    VIVID(new float[]{1.2804f, -0.2348f, -0.0456f, 0, -0.1196f, 1.1652f, -0.0456f, 0, -0.1196f, -0.2348f, 1.3544f, 0, 0, 0, 0, 1}),
    FADE(new float[]{0.7196f, 0.2348f, 0.0456f, 0, 0.1196f, 0.8348f, 0.0456f, 0, 0.1196f, 0.2348f, 0.6456f, 0, 0, 0, 0, 1}),
    SCENE_SUNSET(new float[]{1.2f, 0.1f, 0, 0, 0.05f, 0.9f, 0, 0, 0, 0, 0.7f, 0, 0, 0, 0, 1}),
    SCENE_NIGHT(new float[]{0.6f, 0, 0.1f, 0, 0, 0.7f, 0.1f, 0, 0.1f, 0.1f, 1.1f, 0, 0, 0, 0, 1}),
    SCENE_FOREST(new float[]{0.85f, 0.1f, 0, 0, 0.05f, 1.1f, 0.05f, 0, 0, 0.1f, 0.8f, 0, 0, 0, 0, 1}),
    SCENE_SNOW(new float[]{0.95f, 0.05f, 0.1f, 0, 0.05f, 1, 0.1f, 0, 0.1f, 0.1f, 1.15f, 0, 0, 0, 0, 1});

    /** Null for NOFILTER. */
    public final float[] colorMatrix;

    GPUFilterType(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
    }
}
