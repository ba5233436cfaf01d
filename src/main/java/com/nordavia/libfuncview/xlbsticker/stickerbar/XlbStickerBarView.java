package com.nordavia.libfuncview.xlbsticker.stickerbar;

import android.content.Context;

import com.mirino.libstickercollage.stickervertical.VerStickerView;

/**
 * The sticker bar with every group; the editor calls refresh when it comes back to the front, so
 * groups downloaded meanwhile (sticker library, store) show up.
 */
public class XlbStickerBarView extends VerStickerView {

    public XlbStickerBarView(Context context) {
        super(context, true);
    }

    /** Reloads the groups and their pages. */
    public void refresh() {
        reset();
    }
}
