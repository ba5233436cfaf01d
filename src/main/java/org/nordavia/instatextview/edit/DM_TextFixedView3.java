/*
 * Wraps one DMTextDrawer, which holds the text, its spacing offsets and underline style. The
 * getters and setters hand straight to it, and onDraw fits the drawer's own width and height into
 * the view. Setting the text or the underline style redraws at once.
 */
package org.nordavia.instatextview.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import org.nordavia.lib.text.DMTextDrawer;

import ads.core.ScreenUtils;

/**
 * Preview of the text being entered, centred (and shrunk to fit) in the view. The spacing and
 * underline panel edits it through the offsets and the underline style.
 */
public class DM_TextFixedView3 extends View {
    /**
     * Built once in the constructor and never replaced, so DM_TextFixedView can set its typeface
     * and hand out this same drawer when the entry is done.
     */
    protected final DMTextDrawer textDrawer;

    public DM_TextFixedView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size is given as 32 dp turned into this screen's pixels, with white as the colour.
        textDrawer = new DMTextDrawer(ScreenUtils.dp2px(context, 32), Color.WHITE);
    }

    public void setText(String text) {
        textDrawer.setText(text);
        invalidate();
    }

    public int getTextSpaceOffset() {
        return textDrawer.getTextSpaceOffset();
    }

    public void setTextSpaceOffset(int offset) {
        textDrawer.setTextSpaceOffset(offset);
    }

    public int getLineSpaceOffset() {
        return textDrawer.getLineSpaceOffset();
    }

    public void setLineSpaceOffset(int offset) {
        textDrawer.setLineSpaceOffset(offset);
    }

    public DMTextDrawer.UNDERLINES_STYLE getTextUnderlinesStyle() {
        return textDrawer.getTextUnderlinesStyle();
    }

    public void setTextUnderlinesStyle(DMTextDrawer.UNDERLINES_STYLE style) {
        textDrawer.setTextUnderlinesStyle(style);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = textDrawer.getWidth();
        int h = textDrawer.getHeight();
        // The fit never enlarges: a 400x300 view and an 800x200 drawer give ratios 0.5 and 1.5, so
        // scale is 0.5, while a drawer smaller than the view keeps scale 1.
        float scale = Math.min(1f, Math.min((float) getWidth() / w, (float) getHeight() / h));
        // Saved so the translate and scale below are undone by restore and do not affect later
        // drawing on this canvas.
        canvas.save();
        // The offset centres the scaled box: with the numbers above it is (400 - 400) / 2 = 0
        // across and (300 - 100) / 2 = 100 down.
        canvas.translate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        canvas.scale(scale, scale);
        textDrawer.draw(canvas, 0, 0);
        canvas.restore();
    }
}
