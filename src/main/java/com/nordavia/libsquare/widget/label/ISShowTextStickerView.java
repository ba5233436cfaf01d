package com.nordavia.libsquare.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers (pictures, and texts made into pictures) floating over the photo. A new one comes in
 * the middle of the sticker canvas, at most half its width wide; one finger drags the sticker it
 * lands on. They are drawn in onDraw, so drawing the canvas draws them into the photo.
 */
public class ISShowTextStickerView extends View {
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<RectF> places = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private FrameLayout stickerCanvasView;
    private RectF dragged;
    private float lastX;
    private float lastY;

    public ISShowTextStickerView(Context context) {
        super(context);
    }

    /** The layer over the photo this view is shown in; new stickers are centred in it. */
    public void setStickerCanvasView(FrameLayout stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    public void addSticker(Bitmap bitmap) {
        float scale = Math.min(1f, stickerCanvasView.getWidth() / 2f / bitmap.getWidth());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = (stickerCanvasView.getWidth() - w) / 2;
        float top = (stickerCanvasView.getHeight() - h) / 2;
        bitmaps.add(bitmap);
        places.add(new RectF(left, top, left + w, top + h));
        invalidate();
    }

    public int getStickerCount() {
        return bitmaps.size();
    }

    public void clearStickers() {
        bitmaps.clear();
        places.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), null, places.get(i), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                for (int i = places.size() - 1; i >= 0 && dragged == null; i--) {
                    if (places.get(i).contains(event.getX(), event.getY())) {
                        dragged = places.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.offset(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return dragged != null;
    }
}
