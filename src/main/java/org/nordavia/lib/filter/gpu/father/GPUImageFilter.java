package org.nordavia.lib.filter.gpu.father;

import java.nio.FloatBuffer;

/**
 * A GPUImage filter. A subclass either draws with its own shaders, like gpuimage's filters, or
 * hands the drawing to the gpuimage filter it is built on.
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {

    /** The gpuimage filter that draws for this one, or null when this one draws itself. */
    protected final jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter impl;

    public GPUImageFilter() {
        impl = null;
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        impl = null;
    }

    protected GPUImageFilter(jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter impl) {
        this.impl = impl;
    }

    /** Builds the program on the current GL context; a filter already built is left as it is. */
    public void init() {
        ifNeedInit();
    }

    @Override
    public void onInit() {
        super.onInit();
        if (impl != null) impl.ifNeedInit();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (impl != null) impl.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (impl != null) impl.onDraw(textureId, cubeBuffer, textureBuffer);
        else super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void onDestroy() {
        if (impl != null) impl.destroy();
    }
}
