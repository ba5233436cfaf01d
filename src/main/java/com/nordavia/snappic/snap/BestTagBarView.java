package com.nordavia.snappic.snap;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordavia.stylesnappic.R;

import org.nordavia.lib.resource.DMWBRes;

import ads.core.ScreenUtils;
import extras.editor.data.tag.LocalResource;
import extras.editor.data.tag.ResourceManager;
import lib.base.common.bitmap.asset.AssetBitmapLoader;

/**
 * The tag tool's bar: the frames (ResourceManager's), a button to type the text and one to finish.
 * It brings up and puts away the keyboard of the editor's tag text.
 */
public class BestTagBarView extends FrameLayout {

    public interface TagNewListener {
        void onEditText();

        void onTagSelected(DMWBRes res);

        void onDone();
    }

    private final EditText editText;
    private final InputMethodManager inputMethodManager;
    private final View framesView;
    private TagNewListener listener;

    public BestTagBarView(Context context, EditText editText, InputMethodManager inputMethodManager) {
        super(context);
        this.editText = editText;
        this.inputMethodManager = inputMethodManager;
        inflate(context, R.layout.view_best_tag_bar, this);
        framesView = findViewById(R.id.tag_frames);
        LinearLayout frameList = findViewById(R.id.tag_frame_list);
        ResourceManager manager = ResourceManager.get(context);
        int size = ScreenUtils.dp2px(context, 56);
        for (int i = 0; i < manager.getCount(); i++) {
            final LocalResource res = manager.getResource(i);
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(AssetBitmapLoader.loadBitmap(context, res.getIconFileName()));
            icon.setOnClickListener(v -> listener.onTagSelected(res));
            frameList.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        findViewById(R.id.tag_edit).setOnClickListener(v -> listener.onEditText());
        findViewById(R.id.tag_done).setOnClickListener(v -> listener.onDone());
    }

    public void setOnTagNewListenerListener(TagNewListener listener) {
        this.listener = listener;
    }

    /** Shows the bar; a tag text already shown for editing gets the keyboard at once. */
    public void show() {
        setVisibility(VISIBLE);
        if (editText.getVisibility() == VISIBLE) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    /** Hides the bar and the keyboard. */
    public void dismiss() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        setVisibility(GONE);
    }

    /**
     * While the keyboard is up (the editor got lower: h below oldh) the frames fold away and the
     * buttons sit on the keyboard; they unfold when it hides.
     */
    public void updateKeyboard(int w, int h, int oldh) {
        framesView.setVisibility(h < oldh ? GONE : VISIBLE);
    }
}
