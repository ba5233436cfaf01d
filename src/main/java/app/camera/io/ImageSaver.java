/*
 * Writes a bitmap to a content Uri on a background thread and reports the result through the
 * Handler. The order of calls is init, then configure and optionally setCallback, then saveImage.
 * release shuts the executor down.
 */
package app.camera.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSaver {
    /**
     * Null until init runs, so getInstance returns null before then.
     */
    public static ImageSaver instance;

    public static ImageSaver getInstance(){
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new ImageSaver();
        }
        // Each init replaces the executor. release shuts the old one down (its queued saves still
        // run with what they were given) and also clears context and bitmap.
        instance.resetExecutor();
    }

    public Context context;
    public Bitmap bitmap;
    public Uri outputUri;
    public Bitmap.CompressFormat format;
    public SaveCallback callback;
    /**
     * Bound to the thread that built the instance, so both callbacks run there and not on the
     * worker.
     */
    public final Handler handler = new Handler();
    public ExecutorService executor;

    /**
     * configure must have run first. The fields are taken when the task is submitted, so a later
     * configure, init or release does not change or clear what a queued save writes.
     */
    public void saveImage() {
        final Context context = this.context;
        final Bitmap bitmap = this.bitmap;
        final Uri outputUri = this.outputUri;
        final Bitmap.CompressFormat format = this.format;
        final SaveCallback callback = this.callback;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                OutputStream outputStream = null;
                try {
                    outputStream = context.getContentResolver().openOutputStream(outputUri);
                    // Quality 90 applies to lossy formats such as JPEG; PNG ignores it.
                    bitmap.compress(format, 90, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    // onSaved is posted only after flush and close succeed; a failure in either
                    // reports onError instead.
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSaved(outputUri);
                            }
                        });
                    }

                } catch (final Exception exception) {
                    exception.printStackTrace();

                    // The stream may still be open when compress or flush threw, so it is closed
                    // here. A second failure during close is swallowed so that onError still
                    // receives the first exception.
                    try {
                        if(outputStream != null){
                            outputStream.close();
                        }
                    } catch (IOException ex) {
                    }

                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(exception);
                            }
                        });
                    }
                }
            }
        });
    }

    public void resetExecutor() {
        if (executor != null) {
            release();
        }
        // With one thread, saves run one at a time in the order they were submitted.
        executor = Executors.newFixedThreadPool(1);
    }

    public void configure(Context context, Bitmap bitmap, Uri outputUri, Bitmap.CompressFormat format) {
        this.bitmap = bitmap;
        this.context = context;
        this.outputUri = outputUri;
        this.format = format;
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    public void release() {
        if(executor != null) {
            executor.shutdown();
        }
        context = null;
        bitmap = null;
    }

    public interface SaveCallback {
        void onSaved(Uri resultUri);
        void onError(Exception exception);
    }
}
