/*
 * Notified when a bitmap load starts and when it delivers its result.
 */
package app.resource;

import android.graphics.Bitmap;

public interface LoadListener {
    void onLoadStart();

    void onLoaded(final Bitmap bitmap);

}
