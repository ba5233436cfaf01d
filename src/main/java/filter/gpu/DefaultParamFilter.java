/*
 * Pass-through GPU filter for the ParamFilter contract: the three setters ignore their values, and
 * getFilter returns a new plain GPUImageFilter, not this instance.
 */
package filter.gpu;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;

/**
 * The type Default param filter.
 */
public class DefaultParamFilter extends GPUImageFilter implements ParamFilter {

    @Override
    public void setIntensity(float value) {

    }

    @Override
    public void setImageSize(float[] value) {

    }

    @Override
    public void setTexelSize(float[] value) {

    }

    @Override
    public GPUImageFilter getFilter() {
        return new GPUImageFilter();
    }
}
