package filter.gpu;

import android.graphics.Bitmap;

import java.util.List;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;
import org.nordavia.lib.filter.gpu.father.GPUImageFilterGroup;
import org.nordavia.lib.filter.gpu.father.GPUImageTwoInputFilter;
import org.nordavia.lib.filter.gpu.util.PixelBuffer;
import org.nordavia.lib.filter.gpu.util.Rotation;


/**
 * Applies GPU filters, including filter groups, to bitmaps offscreen.
 */
public class FilterUtils {

    /**
     * Apply filter bitmap.
     *
     * @param src    the src
     * @param filter the filter
     * @return the bitmap
     */
    public static Bitmap applyFilter(Bitmap src, GPUImageFilter filter) {
        // A null filter or a null or recycled bitmap returns the input unchanged.
        if (filter == null || src == null || src.isRecycled()) return src;

        // The filter is destroyed afterwards and cannot be passed to another call.
        return applyFilterAndRelease(src, filter, true);
    }

    /**
     * Release sau khi apply filter.
     *
     * @param src     the src
     * @param filter  the filter
     * @param release the release
     * @return the bitmap
     */
    public static Bitmap applyFilterAndRelease(Bitmap src, GPUImageFilter filter, boolean release) {
        if (filter == null || src == null || src.isRecycled())
            return src;

        Bitmap result = null;
        FilterRenderer renderer = null;
        PixelBuffer pixelBuffer = null;
        try {
            // Two-input filters get their rotation set; inside a group only its direct children
            // are prepared.
            prepareFilter(filter);

            if (filter instanceof GPUImageFilterGroup) {
                List<GPUImageFilter> list = ((GPUImageFilterGroup) filter).getFilters();
                for (int i = 0; i < list.size(); i++)
                    prepareFilter(list.get(i));
            }

            renderer = new FilterRenderer(true);
            renderer.setOutputSize(src.getWidth(), src.getHeight());
            renderer.setInputBitmap(src);
            // The caller's filter takes index 1 of the renderer's group; index 0 stays a plain
            // GPUImageFilter.
            renderer.replaceSecondFilter(filter);

            pixelBuffer = new PixelBuffer(src.getWidth(), src.getHeight());
            pixelBuffer.setRenderer(renderer);
            result = pixelBuffer.getBitmap();

            // This only queues the texture deletion; it runs if the renderer draws again.
            renderer.deleteTexture();
            pixelBuffer.destroy();

            if (!release)
                return result;

            // renderer and buffer are already released, only the filter is left
            renderer = null;
            pixelBuffer = null;
            filter.destroy();
            return result;

        } catch (Exception e) {
            try {
                if (release)
                    filter.destroy();

                if (renderer != null)
                    renderer.deleteTexture();

                if (pixelBuffer != null)
                    pixelBuffer.destroy();

                if (result != null)
                    return result;
            } catch (Throwable ignored) {
            }
        } catch (Throwable t) {
            try {
                if (release)
                    filter.destroy();

                if (renderer != null)
                    renderer.deleteTexture();

                if (pixelBuffer != null)
                    pixelBuffer.destroy();
            } catch (Throwable ignored) {
            }
            // nếu result == null thì sẽ trả về src (là bitmap đầu vào không có filter)
            return result != null ? result : src;
        }
        // Reached when an Exception left no result, or when cleanup itself threw: the unfiltered
        // input is returned.
        return src;
    }

    private static void prepareFilter(GPUImageFilter filter) {
        if (filter instanceof GPUImageTwoInputFilter)
            ((GPUImageTwoInputFilter) filter).setRotation(Rotation.NORMAL, false, true);
    }

}
