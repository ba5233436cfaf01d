package org.nordavia.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The editor's working area: the photo, the text tool, the tag editor and the tool panels. */
public class DMConstRelativeLayout extends RelativeLayout {

    public DMConstRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
