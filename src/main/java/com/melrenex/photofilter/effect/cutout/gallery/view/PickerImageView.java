/*
 * Grid thumbnail view whose one added method empties it so it no longer references the last image
 * shown.
 */
package com.melrenex.photofilter.effect.cutout.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Grid thumbnail. release() drops the image it holds.
 */
public class PickerImageView extends ImageView {

    public PickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        // Only the view's reference is cleared; the bitmap itself is not recycled here, so its
        // owner still decides when to free it.
        setImageDrawable(null);
    }
}
