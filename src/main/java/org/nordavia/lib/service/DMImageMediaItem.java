package org.nordavia.lib.service;

import android.net.Uri;

/**
 * One image of the device's media store, by its content Uri.
 */
public class DMImageMediaItem {
    private final Uri uri;

    public DMImageMediaItem(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
