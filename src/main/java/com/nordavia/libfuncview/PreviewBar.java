package com.nordavia.libfuncview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nordavia.libfuncview.listener.BarViewControlListener;

/**
 * A tool bar over the editor's picture: it shows the picture, then what the bar made of it. Cancel
 * drops that; apply hands it to the listener, or cancels when nothing was made.
 */
public class PreviewBar extends FrameLayout {

    protected final Bitmap srcBitmap;
    private final ImageView previewView;
    private BarViewControlListener listener;
    /** The picture made here; owned here until applied. */
    public Bitmap result;

    protected PreviewBar(Context context, Bitmap bitmap, int layout, int preview, int cancel, int apply) {
        super(context);
        srcBitmap = bitmap;
        inflate(context, layout, this);
        previewView = findViewById(preview);
        previewView.setImageBitmap(bitmap);
        findViewById(cancel).setOnClickListener(v -> {
            setResult(null);
            listener.onBarCancel();
        });
        findViewById(apply).setOnClickListener(v -> {
            if (result == null) {
                listener.onBarCancel();
            } else {
                listener.onLoaded(result);
                result = null;
            }
        });
    }

    public void setBarViewControlListener(BarViewControlListener listener) {
        this.listener = listener;
    }

    /** A filtered picture: shown if it answers the latest request, else dropped. */
    protected void showFiltered(Bitmap bitmap, boolean latest) {
        // where the GPU could not filter, the picture itself comes back: it stays the editor's
        if (bitmap == srcBitmap) bitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (latest) {
            setResult(bitmap);
        } else {
            bitmap.recycle();
        }
    }

    protected void setResult(Bitmap bitmap) {
        if (result != null) result.recycle();
        result = bitmap;
        previewView.setImageBitmap(bitmap != null ? bitmap : srcBitmap);
    }
}
