package com.nordavia.snappic.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.nordavia.stylesnappic.R;

/**
 * The bar shown while stickers, text or tags float over the picture: cancel, back to the editor,
 * add, and confirm.
 */
public class EJAddBar extends FrameLayout {

    public interface TopbarItemClickListener {
        /** Drops the overlays. */
        void onTopbarCancel();

        /** Renders the overlays into the picture. */
        void onSquareReset();

        void onAddClick();

        /** Back to the sticker, text or tag editor. */
        void onEditorBack();
    }

    private TopbarItemClickListener listener;
    private final View addView;

    public EJAddBar(Context context) {
        super(context);
        inflate(context, R.layout.view_ej_add_bar, this);
        addView = findViewById(R.id.addbar_add);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.addbar_cancel) {
                    listener.onTopbarCancel();
                } else if (id == R.id.addbar_confirm) {
                    listener.onSquareReset();
                } else if (id == R.id.addbar_add) {
                    listener.onAddClick();
                } else {
                    listener.onEditorBack();
                }
            }
        };
        findViewById(R.id.addbar_cancel).setOnClickListener(click);
        findViewById(R.id.addbar_confirm).setOnClickListener(click);
        findViewById(R.id.addbar_back).setOnClickListener(click);
        addView.setOnClickListener(click);
    }

    public void setTopbarItemClickListener(TopbarItemClickListener listener) {
        this.listener = listener;
    }

    public void setAddEnabled(boolean enabled) {
        addView.setEnabled(enabled);
    }
}
