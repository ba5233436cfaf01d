package com.melrenex.photofilter.effect.cutout.singleeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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

/** Text and tags in the editor (issue 9) on a 300x300 photo drawn here. */
@RunWith(RobolectricTestRunner.class)
public class SingleActivityTextTest extends EditorTestSupport {
    private void open() throws Exception {
        open(new Intent().putExtra("uri", photo(300, 300)));
    }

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
        assertEquals(1, activity.showTextStickerView3.getStickerCount());

        addBar(com.nordavia.stylesnappic.R.id.addbar_confirm);
        waitFor(() -> activity.undoList.size() == 2);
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
        assertFalse(anyPixel(main(), c -> Color.green(c) > 200));
    }

    @Test
    public void aFramedTagIsPlacedReEditedAndRendered() throws Exception {
        open();
        tool("snap");
        ViewGroup frames = activity.tagBarView.findViewById(com.nordavia.stylesnappic.R.id.tag_frame_list);
        frames.getChildAt(1).performClick();
        activity.tagBarView.findViewById(com.nordavia.stylesnappic.R.id.tag_edit).performClick();
        assertEquals(View.VISIBLE, activity.tagEditText.getVisibility());
        activity.tagEditText.setText("Hi");
        activity.tagBarView.findViewById(com.nordavia.stylesnappic.R.id.tag_done).performClick();
        idle();
        assertEquals(1, activity.dragSnapView.getChildCount());

        BestSnapMainLayout tag = (BestSnapMainLayout) activity.dragSnapView.getChildAt(0);
        tag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals("Hi", activity.tagEditText.getText().toString());
        assertSame(tag.resource, activity.tagResource);
        activity.tagEditText.setText("Yo");
        activity.tagBarView.findViewById(com.nordavia.stylesnappic.R.id.tag_done).performClick();
        assertEquals(1, activity.dragSnapView.getChildCount());
        assertEquals("Yo", tag.editText.getText().toString());

        addBar(com.nordavia.stylesnappic.R.id.addbar_confirm);
        waitFor(() -> activity.undoList.size() == 2);
        // the banner frame is orange
        assertTrue(anyPixel(main(), c -> Color.red(c) > 230 && Math.abs(Color.green(c) - 0x98) < 30 && Color.blue(c) < 40));
        assertEquals(0, activity.dragSnapView.getChildCount());
    }

    @Test
    public void theKeyboardFoldsTheTagFrames() throws Exception {
        open();
        tool("snap");
        View frames = activity.tagBarView.findViewById(com.nordavia.stylesnappic.R.id.tag_frames);
        int w = activity.rootTagLayout.getWidth();
        int h = activity.rootTagLayout.getHeight();
        activity.rootTagLayout.layout(0, 0, w, h - 200);
        assertEquals(View.GONE, frames.getVisibility());
        activity.rootTagLayout.layout(0, 0, w, h);
        assertEquals(View.VISIBLE, frames.getVisibility());
    }
}
