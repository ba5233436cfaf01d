package org.nordavia.lib.filter.gpu.normal;

import java.io.InputStream;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;

/**
 * Maps each channel through the curves of a Photoshop .acv file (gpuimage's tone curve filter).
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {

    public GPUImageToneCurveFilter() {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter());
    }

    public void setFromAcvCurveFileInputStream(InputStream input) {
        ((jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter) impl).setFromCurveFileInputStream(input);
    }
}
