package org.nordavia.instatextview.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import org.nordavia.lib.text.DMTextDrawer;

/** The text preview the font list drives: its typeface and its drawer. */
public class DM_TextFixedView extends DM_TextFixedView3 {

    public DM_TextFixedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextTypeface(Typeface typeface) {
        textDrawer.setTypeface(typeface);
        invalidate();
    }

    public DMTextDrawer getTextDrawer() {
        return textDrawer;
    }
}
