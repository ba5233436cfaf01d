package com.melrenex.photofilter.effect.cutout.gallery.model;

import android.net.Uri;

import java.util.Objects;

/**
 * One picked media item: its source (1 photo, 2 video) and uri. Equal items share both.
 */
public class MediaItem {
    public final int sourceType;
    public final Uri uri;

    public MediaItem(int sourceType, Uri uri) {
        this.sourceType = sourceType;
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaItem)) {
            return false;
        }
        MediaItem item = (MediaItem) o;
        return sourceType == item.sourceType && Objects.equals(uri, item.uri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourceType, uri);
    }
}
