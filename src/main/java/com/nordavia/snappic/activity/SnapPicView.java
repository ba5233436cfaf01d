package com.nordavia.snappic.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nordavia.libsquare.view.SquareView;

/**
 * The editor's picture. Text sticker views are hosted in its sticker layer, so renderBitmap draws
 * them into the picture where they show.
 */
public class SnapPicView extends SquareView {

    public SnapPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves view into the sticker layer; a view already there stays as it is. */
    public void addTextStickerView(View view) {
        if (view.getParent() == stickerCanvasView) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        stickerCanvasView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
