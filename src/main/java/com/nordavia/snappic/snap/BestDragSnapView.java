package com.nordavia.snappic.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import extras.editor.data.tag.LocalResource;

/**
 * The tags placed over the photo. saveTag puts a text on the tag being edited, or on a new tag in
 * the middle; a finger drags a tag up and down, and a tap hands it to the listener to be edited.
 * Lying over the photo inside the picture view, the tags are drawn into the photo with it.
 */
public class BestDragSnapView extends FrameLayout {

    public interface SnapListener {
        void onSnapAdded(BestSnapMainLayout itemView);
    }

    private final int touchSlop;
    private SnapListener listener;
    private BestSnapMainLayout editTag;

    public BestDragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSnapListener(SnapListener listener) {
        this.listener = listener;
    }

    public void saveTag(CharSequence text, LocalResource resource) {
        BestSnapMainLayout tag = editTag != null && editTag.getParent() == this ? editTag : null;
        editTag = null;
        if (tag == null) {
            tag = new BestSnapMainLayout(getContext());
            tag.setOnTouchListener(new DragListener());
            addView(tag, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        }
        tag.setContent(text, resource);
    }

    /** The tag was tapped to be edited: its content goes into the editor, and saveTag updates it. */
    public boolean isEditTag(BestSnapMainLayout itemView) {
        return itemView == editTag;
    }

    /** The tag is one placed here and not yet rendered into the photo. */
    public boolean isNewTag(BestSnapMainLayout itemView) {
        return itemView.getParent() == this;
    }

    private class DragListener implements OnTouchListener {
        private float downY;
        private float startY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    startY = v.getTranslationY();
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moved |= Math.abs(event.getRawY() - downY) > touchSlop;
                    if (moved) {
                        v.setTranslationY(startY + event.getRawY() - downY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        editTag = (BestSnapMainLayout) v;
                        listener.onSnapAdded(editTag);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
