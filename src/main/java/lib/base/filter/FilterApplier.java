package lib.base.filter;

import android.content.Context;
import android.graphics.Bitmap;

import org.nordavia.lib.filter.gpu.GPUFilterType;
import org.nordavia.lib.filter.gpu.father.GPUImageFilter;
import org.nordavia.lib.filter.gpu.normal.GPUImageColorMatrixFilter;

import filter.gpu.FilterUtils;

/**
 * Filters bitmaps with the filters of the GPUFilterType catalogue.
 */
public class FilterApplier {

    /** Filters on the calling thread; the input comes back when it cannot be filtered. */
    public static Bitmap applyFilter(Context context, Bitmap bitmap, GPUFilterType type) {
        return FilterUtils.applyFilter(bitmap, createFilter(type));
    }

    /** A new filter for the type; NOFILTER draws the picture unchanged. */
    public static GPUImageFilter createFilter(GPUFilterType type) {
        if (type.colorMatrix == null) return new GPUImageFilter();
        return new GPUImageColorMatrixFilter(1f, type.colorMatrix);
    }
}
