package com.nordavia.snappic.view;

import android.content.Context;

import com.nordavia.libsquare.widget.label.ISShowTextStickerView;

/** The text stickers the text tool adds over the photo. */
public class MyShowTextStickerView3 extends ISShowTextStickerView {

    public MyShowTextStickerView3(Context context) {
        super(context);
    }

    public void clearTextStickers() {
        clearStickers();
    }
}
