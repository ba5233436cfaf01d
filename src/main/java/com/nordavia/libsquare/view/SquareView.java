package com.nordavia.libsquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.nordavia.lib.filter.gpu.GPUFilterType;
import org.nordavia.lib.filter.listener.OnFilterFinishedListener;
import org.nordavia.lib.resource.DMWBRes;

import app.async.ThreadPools;
import lib.base.filter.FilterApplier;
import photokit.base.filter.res.GPUFilterRes;

/**
 * Shows the picture, a filter preview of it, and a sticker layer above it; renderBitmap draws all
 * of them into a new bitmap of the picture's size.
 */
public class SquareView extends FrameLayout {

    public interface OnResultBitmapListener {
        void onResultBitmap(Bitmap bitmap);
    }

    /** While a finger is on the picture the sticker bar hides, and it shows again on release. */
    public interface IStickerCallback {
        void onShowStickerBar();

        void onHideStickerBar();
    }

    protected final ImageView imageView;
    protected final FrameLayout stickerCanvasView;
    private Bitmap sourceBitmap;
    /** The filtered picture while a filter other than the picture itself shows; owned here. */
    private Bitmap previewBitmap;
    private OnResultBitmapListener resultListener;
    private IStickerCallback stickerCallback;
    private boolean touchEnabled = true;

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerCanvasView = new FrameLayout(context);
        addView(stickerCanvasView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSourceBitmap(Bitmap bitmap) {
        dropPreview();
        sourceBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    private void dropPreview() {
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;
    }

    /**
     * Filters the picture off the main thread with the GPUFilterRes's type and shows the result;
     * a result other than the picture itself also goes to the result listener.
     */
    public void setFilter(DMWBRes res, final OnFilterFinishedListener listener) {
        final Bitmap source = sourceBitmap;
        if (source == null || source.isRecycled()) {
            return;
        }
        final GPUFilterType type = ((GPUFilterRes) res).getFilterType();
        final Context context = getContext().getApplicationContext();
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = FilterApplier.applyFilter(context, source, type);
                ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (source != sourceBitmap) {
                            // The picture changed meanwhile: this preview is out of date.
                            if (result != source && result != null) {
                                result.recycle();
                            }
                            return;
                        }
                        dropPreview();
                        if (result != null && result != source) {
                            previewBitmap = result;
                            imageView.setImageBitmap(result);
                            if (resultListener != null) {
                                resultListener.onResultBitmap(result);
                            }
                        } else {
                            imageView.setImageBitmap(source);
                        }
                        listener.postFinished();
                    }
                });
            }
        });
    }

    /**
     * A new bitmap of src's size: the shown filter preview (or src), then every visible layer
     * above it, scaled from this view's size to the bitmap's.
     */
    public Bitmap renderBitmap(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Bitmap base = previewBitmap != null && !previewBitmap.isRecycled() ? previewBitmap : src;
        canvas.drawBitmap(base, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        if (getWidth() > 0 && getHeight() > 0) {
            canvas.scale((float) w / getWidth(), (float) h / getHeight());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == imageView || child.getVisibility() != VISIBLE) {
                    continue;
                }
                canvas.save();
                canvas.translate(child.getLeft(), child.getTop());
                child.draw(canvas);
                canvas.restore();
            }
        }
        return out;
    }

    public FrameLayout getBMStickerCanvasView() {
        return stickerCanvasView;
    }

    public void setOnGetResultBitmapListener(OnResultBitmapListener listener) {
        resultListener = listener;
    }

    public void setiStickercallback(IStickerCallback callback) {
        stickerCallback = callback;
    }

    /** While disabled, touches on the picture and its layers go nowhere. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        if (stickerCallback != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                stickerCallback.onHideStickerBar();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                stickerCallback.onShowStickerBar();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
