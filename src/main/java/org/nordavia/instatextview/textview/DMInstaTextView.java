package org.nordavia.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nordavia.libsquare.widget.label.ISShowTextStickerView;

import java.util.ArrayList;
import java.util.List;

import org.nordavia.instatextview.edit.DM_TextFixedView;
import org.nordavia.instatextview.online.DM_OnlineInstaTextView;
import org.nordavia.lib.text.DMTextDrawer;

/**
 * The text tool. It holds the overlay its texts and stickers show in (getShowTextView; the editor
 * moves that over the photo) and, while a text is being added, the text entry over itself. It
 * takes no touches of its own, so what lies below stays usable.
 */
public class DMInstaTextView extends FrameLayout {
    private static List<Typeface> tfList = new ArrayList<>();

    protected final ISShowTextStickerView showTextView;
    private DM_OnlineInstaTextView editView;

    public DMInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = createShowTextView(context);
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The fonts ready to use; a new text starts in the first. */
    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    protected ISShowTextStickerView createShowTextView(Context context) {
        return new ISShowTextStickerView(context);
    }

    public ISShowTextStickerView getShowTextView() {
        return showTextView;
    }

    /** Opens the text entry, unless it is open already. */
    public void addText() {
        if (editView == null) {
            editView = new DM_OnlineInstaTextView(getContext(), this, tfList.isEmpty() ? null : tfList.get(0));
            addView(editView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** The spacing and underline panel of the entry, editing its preview. */
    public View createStokeView(DM_TextFixedView fixedView) {
        DM_BasicStokeView stokeView = new DM_BasicStokeView(getContext());
        stokeView.setFixedView(fixedView);
        return stokeView;
    }

    /** Closes the entry. A text (drawer given, text not empty) becomes a sticker as it was previewed. */
    public void finishText(DMTextDrawer drawer) {
        if (drawer != null && drawer.getText().length() > 0) {
            showTextView.addSticker(drawer.createBitmap());
        }
        editView.close();
        removeView(editView);
        editView = null;
    }
}
