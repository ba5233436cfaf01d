package org.nordavia.instatextview.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.nordavia.snappic.view.MyShowTextStickerView3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.instatextview.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photokit.base.text.font.FontManager;

/**
 * The text tool as the editor drives it: its overlay moved into the picture's sticker layer,
 * addText, typing, a font, spacing and underline, done; the layer drawn as the picture renders it.
 */
@RunWith(RobolectricTestRunner.class)
public class DMInstaTextView3Test {
    public Activity activity;
    public FrameLayout stickerLayer;
    public DMInstaTextView3 textTool;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        stickerLayer = new FrameLayout(activity);
        root.addView(stickerLayer, new FrameLayout.LayoutParams(300, 300));
        textTool = new DMInstaTextView3(activity, null);
        root.addView(textTool);
        activity.setContentView(root);
        FontManager.init(activity);
        MyShowTextStickerView3 overlay = textTool.getShowTextView();
        overlay.setStickerCanvasView(stickerLayer);
        textTool.removeView(overlay);
        stickerLayer.addView(overlay);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the entry and types. */
    public void type(String text) {
        textTool.addText();
        idle();
        ((EditText) textTool.findViewById(R.id.text_edit_text)).setText(text);
    }

    /** Clicks a font of the entry's list (two a row). */
    public void font(int index) {
        ListView list = textTool.findViewById(R.id.text_font_list);
        ((ViewGroup) list.getChildAt(index / 2)).findViewById(index % 2 == 0 ? R.id.view1 : R.id.view2).performClick();
        idle();
    }

    public void done() {
        textTool.findViewById(R.id.text_done).performClick();
        idle();
    }

    /** The ink of the sticker layer as the picture's render draws it. */
    public Rect ink() {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        stickerLayer.draw(new Canvas(bitmap));
        Rect box = new Rect(300, 300, -1, -1);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                    box.union(x, y);
                }
            }
        }
        return box;
    }

    @Test
    public void typedTextBecomesAStickerInTheChosenFontSpacingAndUnderline() {
        type("iii");
        done();
        assertEquals(1, textTool.getShowTextView().getStickerCount());
        Rect plain = ink();
        assertTrue(plain.width() > 0);
        assertEquals(150, plain.centerX(), 3);

        textTool.getShowTextView().clearTextStickers();
        assertEquals(0, textTool.getShowTextView().getStickerCount());
        assertEquals(-1, ink().right);

        type("iii");
        font(1);
        ((SeekBar) textTool.findViewById(R.id.seekbar_text_horizontal_offset)).setProgress(10);
        View underline = textTool.findViewById(R.id.button_underline_double);
        underline.performClick();
        assertTrue(underline.isSelected());
        done();
        Rect styled = ink();
        // DejaVu Sans Mono is far wider than the default face; 2 gaps of 10 dp come on top
        assertTrue(plain + " " + styled, styled.width() > plain.width() * 1.5 + 20);
        assertTrue(styled.bottom > plain.bottom);
        assertNull(textTool.findViewById(R.id.text_done));
    }

    @Test
    public void cancelInTheEntryAddsNothing() {
        type("abc");
        textTool.findViewById(R.id.text_cancel).performClick();
        idle();
        assertEquals(0, textTool.getShowTextView().getStickerCount());
        assertNull(textTool.findViewById(R.id.text_done));
    }
}
