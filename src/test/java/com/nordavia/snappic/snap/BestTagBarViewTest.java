package com.nordavia.snappic.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.nordavia.snappic.activity.SnapPicView;
import com.nordavia.stylesnappic.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.resource.DMWBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import extras.editor.data.tag.LocalResource;
import extras.editor.data.tag.ResourceResolver;

/**
 * The tag tool as the editor wires it: the bar in its tool container, the tag text field in the
 * keyboard layer, the tags inside the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class BestTagBarViewTest {
    private Activity activity;
    private SnapPicView picture;
    private Bitmap photo;
    private BestDragSnapView dragView;
    private BestKeyboardLayout keyboardLayer;
    private EditText tagText;
    private BestTagBarView bar;
    private LocalResource frame;
    private final List<BestSnapMainLayout> tapped = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        picture = new SnapPicView(activity, null);
        photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.setSourceBitmap(photo);
        dragView = new BestDragSnapView(activity, null);
        picture.addView(dragView);
        root.addView(picture, new FrameLayout.LayoutParams(300, 300));
        keyboardLayer = new BestKeyboardLayout(activity, null);
        tagText = new EditText(activity);
        keyboardLayer.addView(tagText);
        root.addView(keyboardLayer);
        FrameLayout toolContainer = new FrameLayout(activity);
        root.addView(toolContainer, new FrameLayout.LayoutParams(-1, -2, 80));
        activity.setContentView(root);

        dragView.setOnSnapListener(tag -> tapped.add(tag));
        bar = new BestTagBarView(activity, tagText, (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        bar.setOnTagNewListenerListener(new BestTagBarView.TagNewListener() {
            @Override
            public void onEditText() {
                tagText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTagSelected(DMWBRes res) {
                frame = ResourceResolver.resolve((LocalResource) res, activity);
            }

            @Override
            public void onDone() {
                dragView.saveTag(tagText.getText(), frame);
            }
        });
        keyboardLayer.setOnSizeChangedListener((shown, w, h, oldh) -> bar.updateKeyboard(w, h, oldh));
        toolContainer.addView(bar);
        bar.show();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    private void frame(int index) {
        ((ViewGroup) bar.findViewById(R.id.tag_frame_list)).getChildAt(index).performClick();
    }

    @Test
    public void doneOnAFramedTextPlacesATagThatDragsEditsAndRenders() {
        frame(1);
        bar.findViewById(R.id.tag_edit).performClick();
        tagText.setText("Hello");
        bar.findViewById(R.id.tag_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, dragView.getChildCount());
        BestSnapMainLayout tag = (BestSnapMainLayout) dragView.getChildAt(0);
        assertEquals("Hello", tag.editText.getText().toString());
        assertTrue(tag.hasImage);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth * 2 / 16, tag.height);
        assertEquals(0xFFFF9800, picture.renderBitmap(photo).getPixel(5, tag.getTop() + 2));

        touch(tag, MotionEvent.ACTION_DOWN, 50);
        touch(tag, MotionEvent.ACTION_MOVE, 110);
        touch(tag, MotionEvent.ACTION_UP, 110);
        assertEquals(60, tag.getTranslationY(), 0.01);
        assertTrue(tapped.isEmpty());

        touch(tag, MotionEvent.ACTION_DOWN, 50);
        touch(tag, MotionEvent.ACTION_UP, 50);
        assertSame(tag, tapped.get(0));
        assertTrue(dragView.isEditTag(tag) && dragView.isNewTag(tag));
        frame(0);
        tagText.setText("Bye");
        bar.findViewById(R.id.tag_done).performClick();
        assertEquals(1, dragView.getChildCount());
        assertEquals("Bye", tag.editText.getText().toString());
        assertEquals(Color.parseColor("#88000000"), tag.backgroundColor);

        bar.findViewById(R.id.tag_done).performClick();
        assertEquals(2, dragView.getChildCount());
    }

    @Test
    public void theKeyboardFoldsTheFramesAwayAndBringsThemBack() {
        View frames = bar.findViewById(R.id.tag_frames);
        int w = keyboardLayer.getWidth();
        int h = keyboardLayer.getHeight();
        assertNotEquals(0, h);
        assertEquals(View.VISIBLE, frames.getVisibility());

        keyboardLayer.layout(0, 0, w, h - 200);
        assertEquals(View.GONE, frames.getVisibility());
        keyboardLayer.layout(0, 0, w, h);
        assertEquals(View.VISIBLE, frames.getVisibility());
    }
}
