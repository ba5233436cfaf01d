/*
 * Gets ImageSaver's outcome on the main thread: saved path and Uri, or the error.
 */
package lib.core.common.bitmap.output.save;

import android.net.Uri;

public interface SaveCallback {
    void onSaved(String path, Uri uri);

    void onError(Exception e);
}
