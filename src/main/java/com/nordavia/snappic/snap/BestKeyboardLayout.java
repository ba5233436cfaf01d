package com.nordavia.snappic.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The tag editor's layer. The window shrinks by the soft keyboard when it shows and grows back when
 * it hides; this tells the listener so (shown: it got lower). The first layout is neither.
 */
public class BestKeyboardLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(boolean shown, int w, int h, int oldh);
    }

    private OnSizeChangedListener listener;

    public BestKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh != 0 && h != oldh) {
            listener.onSizeChanged(h < oldh, w, h, oldh);
        }
    }
}
