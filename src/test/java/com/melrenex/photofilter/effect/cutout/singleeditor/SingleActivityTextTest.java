/*
 * Drives the editor's text tool and tag tool on a 300x300 photo. Typed text becomes a sticker on
 * showTextStickerView3; the add bar's confirm draws it into the photo as a second undo step, and
 * cancel drops it. Tags are built in tagBarView and placed as BestSnapMainLayout children of
 * dragSnapView. They reopen on a tap, move on a drag and are rendered on confirm. The last test
 * shrinks rootTagLayout the way a keyboard would and checks that the frame list hides and comes
 * back.
 */
package com.melrenex.photofilter.effect.cutout.singleeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.nordavia.snappic.snap.BestSnapMainLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.instatextview.R;
import org.robolectric.RobolectricTestRunner;

/** Text and tags in the editor on a 300x300 photo drawn here. */
@RunWith(RobolectricTestRunner.class)
public class SingleActivityTextTest extends EditorTestSupport {
    private void open() throws Exception {
        open(new Intent().putExtra("uri", photo(300, 300)));
    }

    /**
     * Clicks an add bar button, then idles so the work it posted finishes before the caller
     * asserts.
     */
    private void addBar(int id) {
        activity.addBar.findViewById(id).performClick();
        idle();
    }

    @Test
    public void typedTextInAChosenFontIsDrawnIntoThePhotoAsAStep() throws Exception {
        open();
        tool("text");
        ((EditText) activity.instaTextView3.findViewById(R.id.text_edit_text)).setText("Hello");
        ListView fonts = activity.instaTextView3.findViewById(R.id.text_font_list);
        ((ViewGroup) fonts.getChildAt(0)).findViewById(R.id.view2).performClick();
        activity.instaTextView3.findViewById(R.id.text_done).performClick();
        idle();
        // Done turns the typed text into one sticker on the overlay.
        assertEquals(1, activity.showTextStickerView3.getStickerCount());

        addBar(com.nordavia.stylesnappic.R.id.addbar_confirm);
        waitFor(() -> activity.undoList.size() == 2);
        // The photo's red and blue halves have no strong green, so pixels with green and blue both
        // above 200 can only be the drawn text.
        assertTrue(anyPixel(main(), c -> Color.green(c) > 200 && Color.blue(c) > 200));
        assertEquals(0, activity.showTextStickerView3.getStickerCount());
    }

    @Test
    public void cancelDropsTheText() throws Exception {
        open();
        tool("text");
        ((EditText) activity.instaTextView3.findViewById(R.id.text_edit_text)).setText("Hello");
        activity.instaTextView3.findViewById(R.id.text_done).performClick();
        addBar(com.nordavia.stylesnappic.R.id.addbar_cancel);
        assertEquals(0, activity.showTextStickerView3.getStickerCount());
        assertEquals(1, activity.undoList.size());
        // Neither photo colour has green above 200, so finding none shows that no text reached the
        // photo.
        assertFalse(anyPixel(main(), c -> Color.green(c) > 200));
    }

    /**
     * Touches at x=5 and the given y; the drag test compares the tag's translation with the
     * difference between two y values.
     */
    private static void touch(View tag, int action, float y) {
        tag.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
    }

    @Test
    public void aFramedTagIsPlacedReEditedAndRendered() throws Exception {
        open();
        tool("snap");
        ViewGroup frames = activity.tagBarView.findViewById(com.nordavia.stylesnappic.R.id.tag_frame_list);
        // Chooses frame 1; its orange is what the final render check looks for.
        frames.getChildAt(1).performClick();
        activity.tagBarView.findViewById(com.nordavia.stylesnappic.R.id.tag_edit).performClick();
        assertEquals(View.VISIBLE, activity.tagEditText.getVisibility());
        activity.tagEditText.setText("Hi");
        activity.tagBarView.findViewById(com.nordavia.stylesnappic.R.id.tag_done).performClick();
        idle();
        assertEquals(1, activity.dragSnapView.getChildCount());

        BestSnapMainLayout tag = (BestSnapMainLayout) activity.dragSnapView.getChildAt(0);
        // A tap, with down and up at the same y, reopens the tag with its text and resource loaded
        // back into the editor.
        touch(tag, MotionEvent.ACTION_DOWN, 5);
        touch(tag, MotionEvent.ACTION_UP, 5);
        idle();
        assertEquals("Hi", activity.tagEditText.getText().toString());
        // The editor holds the tag's own resource object, so the edit goes back to this tag.
        assertSame(tag.resource, activity.tagResource);
        activity.tagEditText.setText("Yo");
        activity.tagBarView.findViewById(com.nordavia.stylesnappic.R.id.tag_done).performClick();
        // Done while re-editing updates the tag in place: there is still one child, now showing
        // the new text.
        assertEquals(1, activity.dragSnapView.getChildCount());
        assertEquals("Yo", tag.editText.getText().toString());

        // a drag moves the tag without opening it
        touch(tag, MotionEvent.ACTION_DOWN, 50);
        // Moving from y=50 to y=110 drags the tag by 60 pixels, the translation checked below, and
        // the editor stays closed.
        touch(tag, MotionEvent.ACTION_MOVE, 110);
        touch(tag, MotionEvent.ACTION_UP, 110);
        assertEquals(60, tag.getTranslationY(), 0.01);
        assertEquals(View.INVISIBLE, activity.tagEditText.getVisibility());

        // a new tag with no frame chosen: a second one, on translucent black
        tool("snap");
        activity.tagBarView.findViewById(com.nordavia.stylesnappic.R.id.tag_edit).performClick();
        activity.tagEditText.setText("No");
        activity.tagBarView.findViewById(com.nordavia.stylesnappic.R.id.tag_done).performClick();
        assertEquals(2, activity.dragSnapView.getChildCount());
        // Without a chosen frame, the new tag takes this background colour.
        assertEquals(0x88000000, ((BestSnapMainLayout) activity.dragSnapView.getChildAt(1)).backgroundColor);

        addBar(com.nordavia.stylesnappic.R.id.addbar_confirm);
        waitFor(() -> activity.undoList.size() == 2);
        // the banner frame is orange
        assertTrue(anyPixel(main(), c -> Color.red(c) > 230 && Math.abs(Color.green(c) - 0x98) < 30 && Color.blue(c) < 40));
        // Confirming renders the tags into the photo and removes them from dragSnapView.
        assertEquals(0, activity.dragSnapView.getChildCount());
    }

    @Test
    public void theKeyboardFoldsTheTagFrames() throws Exception {
        open();
        tool("snap");
        View frames = activity.tagBarView.findViewById(com.nordavia.stylesnappic.R.id.tag_frames);
        int w = activity.rootTagLayout.getWidth();
        int h = activity.rootTagLayout.getHeight();
        // Laying out 200 pixels shorter plays the part of a keyboard opening; the check follows
        // without idling, so the frames must react during layout.
        activity.rootTagLayout.layout(0, 0, w, h - 200);
        assertEquals(View.GONE, frames.getVisibility());
        activity.rootTagLayout.layout(0, 0, w, h);
        assertEquals(View.VISIBLE, frames.getVisibility());
    }
}
