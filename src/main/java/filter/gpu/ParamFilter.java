package filter.gpu;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;

/**
 * The interface Param filter.
 */
public interface ParamFilter {

    /**
     * Sets intensity.
     *
     * @param value the value
     */
    void setIntensity(float value);

    /**
     * Sets image size.
     *
     * @param value the value
     */
    void setImageSize(float[] value);

    /**
     * Sets texel size.
     *
     * @param value the value
     */
    void setTexelSize(float[] value);

    /**
     * Gets filter.
     *
     * @return the filter
     */
    GPUImageFilter getFilter();
}
