package filter.gpu;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;
import org.nordavia.lib.filter.listener.OnPostFilteredListener;

/**
 * The type Filter task.
 */
public class FilterTask extends AsyncTask<Void, Void, Bitmap> {
    public GPUImageFilter filter;
    public Bitmap bitmap;
    public OnPostFilteredListener listener;

    /**
     * Runs the filter on a new task; the listener gets the result on the main thread.
     */
    public static void apply(Bitmap inputBitmap, GPUImageFilter filterEffect, OnPostFilteredListener listener) {
        FilterTask task = new FilterTask();
        task.setup(inputBitmap, filterEffect, listener);
        task.execute();
    }

    /**
     * Setup.
     *
     * @param inputBitmap  the input bitmap
     * @param filterEffect the filter effect
     * @param listener     the listener
     */
    public void setup(Bitmap inputBitmap, GPUImageFilter filterEffect, OnPostFilteredListener listener) {
        this.bitmap = inputBitmap;
        this.filter = filterEffect;
        this.listener = listener;
    }

    @Override
    public Bitmap doInBackground(Void... objects) {
        // Runs on a background thread. The filter is destroyed after this call, so each task needs
        // its own filter.
        return FilterUtils.applyFilter(bitmap, filter);
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        if (listener != null) {
            // The input reference is dropped before the result is handed over. When filtering was
            // skipped, the result may be the input bitmap itself.
            this.bitmap = null;
            listener.postFiltered(bitmap);
        }
    }

    public void release() {
    }
}
