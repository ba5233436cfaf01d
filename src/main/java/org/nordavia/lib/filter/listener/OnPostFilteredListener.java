package org.nordavia.lib.filter.listener;

import android.graphics.Bitmap;

public interface OnPostFilteredListener {
    /** Gets the filtered bitmap, or the input itself when it could not be filtered. */
    void postFiltered(Bitmap bitmap);
}
