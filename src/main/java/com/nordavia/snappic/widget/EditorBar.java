/*
 * Holds the bitmap given at construction; rotate and mirror each build a transformed copy of it
 * and pass that copy to the listener. The held bitmap is never replaced, so every tap starts from
 * the original: two rotate taps give two quarter-turned copies, not one half turn.
 */
package com.nordavia.snappic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;

import com.nordavia.libfuncview.listener.BarViewControlListener;
import com.nordavia.stylesnappic.R;

/**
 * The "crop" tool's panel: the crop entry (the host handles getLy_crop's click), and rotate and
 * mirror, which hand a new bitmap to the listener.
 */
public class EditorBar extends FrameLayout {

    private final Bitmap bitmap;
    private BarViewControlListener listener;

    public EditorBar(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        inflate(context, R.layout.view_editor_bar, this);
        findViewById(R.id.editorbar_rotate).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                // Quarter turn; createBitmap fits the result to its new bounds, so width and
                // height swap.
                matrix.postRotate(90);
                deliver(matrix);
            }
        });
        findViewById(R.id.editorbar_mirror).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                // A scale of -1 on x flips the picture left to right.
                matrix.postScale(-1, 1);
                deliver(matrix);
            }
        });
    }

    private void deliver(Matrix matrix) {
        // A null or recycled bitmap makes the tap do nothing; setBarViewControlListener must be
        // called before the first tap.
        if (bitmap != null && !bitmap.isRecycled()) {
            // The filter flag smooths pixels when the matrix transforms them.
            listener.onLoaded(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    public void setBarViewControlListener(BarViewControlListener listener) {
        this.listener = listener;
    }

    public View getLy_crop() {
        return findViewById(R.id.ly_crop);
    }
}
