package com.nordavia.libfuncview.listener;

import android.graphics.Bitmap;

/**
 * What a tool bar tells its host through setBarViewControlListener: the bitmap it made, or that it
 * was cancelled.
 */
public interface BarViewControlListener {
    /** The bar's result, a new bitmap the host takes over. */
    void onLoaded(Bitmap bitmap);

    void onBarCancel();
}
