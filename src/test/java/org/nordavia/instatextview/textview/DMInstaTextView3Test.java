/*
 * Places a 300 by 300 red photo view and the text tool in one layout. It links the tool's text
 * view to the photo's sticker canvas, adds that view to the photo, and then drives the tool the
 * way a user would. Helpers open the entry, type, pick a font from its two-column list and
 * confirm. ink() renders the photo and boxes the white pixels, so every check is made on the
 * rendered image. Each test gets a fresh activity and fresh views from setUp.
 */
package org.nordavia.instatextview.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.nordavia.snappic.activity.SnapPicView;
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
 * addText, typing, a font, spacing and underline, done; the photo rendered with the text.
 */
@RunWith(RobolectricTestRunner.class)
public class DMInstaTextView3Test {
    private SnapPicView picture;
    private Bitmap photo;
    private DMInstaTextView3 textTool;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        picture = new SnapPicView(activity, null);
        photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        picture.setSourceBitmap(photo);
        root.addView(picture, new FrameLayout.LayoutParams(300, 300));
        textTool = new DMInstaTextView3(activity, null);
        root.addView(textTool);
        activity.setContentView(root);
        // Fonts are set up before any test opens the entry and its font list.
        FontManager.init(activity);
        // The text view is first given the picture's sticker canvas and is then added to the
        // picture as its text layer.
        textTool.getShowTextView().setStickerCanvasView(picture.getBMStickerCanvasView());
        picture.addTextStickerView(textTool.getShowTextView());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the entry and types. */
    private void type(String text) {
        textTool.addText();
        idle();
        ((EditText) textTool.findViewById(R.id.text_edit_text)).setText(text);
    }

    /** Clicks a font of the entry's list (two a row). */
    private void font(int index) {
        ListView list = textTool.findViewById(R.id.text_font_list);
        ((ViewGroup) list.getChildAt(index / 2)).findViewById(index % 2 == 0 ? R.id.view1 : R.id.view2).performClick();
        idle();
    }

    private void done() {
        textTool.findViewById(R.id.text_done).performClick();
        idle();
    }

    /** Where the white text lies in the photo the picture renders (as the editor's confirm does). */
    private Rect ink() {
        Bitmap bitmap = picture.renderBitmap(photo);
        // The box starts inverted, so matched pixels pull its edges in; when nothing matches,
        // right stays -1.
        Rect box = new Rect(300, 300, -1, -1);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Green above 128 only comes from the text, since the red photo has green 0.
                if (Color.green(bitmap.getPixel(x, y)) > 128) {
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
        // Plain text is centered on the 300-pixel photo, within 3 pixels of 150.
        assertEquals(150, plain.centerX(), 3);

        ((MyShowTextStickerView3) textTool.getShowTextView()).clearTextStickers();
        assertEquals(0, textTool.getShowTextView().getStickerCount());
        // Right at -1 shows that no text is left in the rendered photo.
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
        // The lowest ink lies further down than the plain text's.
        assertTrue(styled.bottom > plain.bottom);
        // Done removes the entry's views from the tool.
        assertNull(textTool.findViewById(R.id.text_done));
    }

    @Test
    public void cancelInTheEntryAddsNothing() {
        type("abc");
        textTool.findViewById(R.id.text_cancel).performClick();
        idle();
        assertEquals(0, textTool.getShowTextView().getStickerCount());
        // Cancel also removes the entry's views, without adding a sticker.
        assertNull(textTool.findViewById(R.id.text_done));
    }
}
