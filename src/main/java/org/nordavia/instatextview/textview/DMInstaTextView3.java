/*
 * Replaces both hooks of DMInstaTextView: the overlay built in its constructor and the panel built
 * for each entry; adding and finishing texts are inherited.
 */
package org.nordavia.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nordavia.libsquare.widget.label.ISShowTextStickerView;
import com.nordavia.snappic.view.MyShowTextStickerView3;

import org.nordavia.instatextview.edit.DM_TextFixedView;

/** The editor's text tool: its texts go to a MyShowTextStickerView3, its entry has the "3" panel. */
public class DMInstaTextView3 extends DMInstaTextView {

    public DMInstaTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the superclass constructor, before any field of this class is set, so it may use
     * only its argument.
     */
    @Override
    protected ISShowTextStickerView createShowTextView(Context context) {
        return new MyShowTextStickerView3(context);
    }

    @Override
    public View createStokeView(DM_TextFixedView fixedView) {
        DM_BasicStokeView3 stokeView = new DM_BasicStokeView3(getContext());
        stokeView.setFixedView(fixedView);
        return stokeView;
    }
}
