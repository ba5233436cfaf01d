package org.nordavia.lib.filter.gpu.normal;

import org.nordavia.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Maps colours through a 512x512 lookup table set with setBitmap (gpuimage's lookup filter).
 */
public class GPUImageLookupFilter extends GPUImageTwoInputFilter {

    public GPUImageLookupFilter() {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter());
    }

    /** How much of the looked-up colour is mixed into the original: 0 none, 1 all (default). */
    public void setMix(float mix) {
        ((jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter) impl).setIntensity(mix);
    }
}
