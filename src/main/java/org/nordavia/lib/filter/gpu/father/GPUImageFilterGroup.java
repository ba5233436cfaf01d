package org.nordavia.lib.filter.gpu.father;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * Draws its filters one after another through framebuffers (gpuimage's filter group). The list
 * from getFilters may be changed in place; each draw uses the filters it holds then.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters;

    @SuppressWarnings("unchecked")
    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup((List) filters));
        this.filters = filters;
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        ((jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup) impl).updateMergedFilters();
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        onDraw(textureId, cubeBuffer, textureBuffer);
    }
}
