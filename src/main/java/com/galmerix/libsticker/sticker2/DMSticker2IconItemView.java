/*
 * Inflates a fixed icon-item layout into itself from both constructors, so either creation path
 * yields the same child views and no further behaviour.
 */
package com.galmerix.libsticker.sticker2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.galmerix.libsticker.R;

public class DMSticker2IconItemView extends FrameLayout {

    public DMSticker2IconItemView(Context context) {
        super(context);
        inflateIcon(context);
    }

    public DMSticker2IconItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateIcon(context);
    }

    /**
     * Attaches the inflated children directly to this view rather than returning a detached tree.
     */
    public final void inflateIcon(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dm_sticker2_icon_item, this, true);
    }

}
