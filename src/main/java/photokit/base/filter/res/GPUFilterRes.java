/*
 * Produces a filter's preview icon by running the filter over the resource's source bitmap in a
 * FilterTask, and caches the result until dispose. Callers always receive the icon through the
 * callback: at once when a live cached icon exists, otherwise when the task posts its result.
 */
package photokit.base.filter.res;

import android.graphics.Bitmap;

import org.nordavia.lib.filter.gpu.GPUFilterType;
import org.nordavia.lib.filter.listener.OnPostFilteredListener;

import app.imagecache.BitmapCache.BitmapCallback;
import filter.gpu.FilterTask;
import lib.base.filter.FilterApplier;
import lib.base.filter.resource.FilterResource;

/**
 * A filter of the editor's catalogue, named by its GPUFilterType.
 */
public class GPUFilterRes extends FilterResource {

    private GPUFilterType filterType;
    private Bitmap icon;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    @Override
    public void getAsyncIconBitmap(final BitmapCallback callback) {
        // A cached icon that has been recycled is built again.
        if (icon != null && !icon.isRecycled()) {
            callback.onBitmapLoaded(icon);
            return;
        }
        FilterTask task = new FilterTask();
        task.setup(getSRC(), FilterApplier.createFilter(filterType), new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                // Cached before the callback runs, so a later request reuses it.
                icon = bitmap;
                callback.onBitmapLoaded(bitmap);
            }
        });
        task.execute();
    }

    @Override
    public void dispose() {
        // without GL the icon is the source itself
        if (icon != null && icon != getSRC()) icon.recycle();
        // Clearing the cache makes the next request filter the source again.
        icon = null;
    }
}
