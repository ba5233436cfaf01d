package lib.base.filter.resource;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;
import org.nordavia.lib.resource.DMWBRes;

/**
 * An adjustment (brightness, contrast, ...) as the GPU filter that makes it.
 */
public class AdjustResource extends DMWBRes {

    private final GPUImageFilter filter;

    public AdjustResource(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }
}
