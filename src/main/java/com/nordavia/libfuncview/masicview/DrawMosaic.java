package com.nordavia.libfuncview.masicview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;

import java.util.EnumMap;
import java.util.Map;

import app.mosaic.BitmapEffects;
import app.mosaic.MosaicState;
import app.path.BoundedPath;

/**
 * Paints finger strokes onto a copy of a base bitmap. A stroke shows the source as the mode makes
 * it: pixelated (PIXEL), blurred (BLUR) or as it is (COLOR). The brush size is in screen pixels;
 * MasicView's ratio turns it into image pixels, so a stroke looks as wide at any zoom.
 */
public class DrawMosaic implements MasicView.MosaicTouchListener {

    public enum Mode {
        PIXEL, BLUR, COLOR
    }

    private final Bitmap source;
    private final Bitmap result;
    private final Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<Mode, Bitmap> layers = new EnumMap<>(Mode.class);
    private Mode mode = Mode.PIXEL;
    private int brushSize = 30;
    private MosaicState stroke;
    private float lastX, lastY;

    public DrawMosaic(Bitmap source, Bitmap base) {
        this.source = source;
        result = base.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(result);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    /** The painted bitmap, a new one that the caller may keep. */
    public Bitmap getResult() {
        return result;
    }

    @Override
    public void onMosaicTouch(MotionEvent event, float x, float y, float ratio) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new MosaicState();
                stroke.setMode(mode);
                BoundedPath path = new BoundedPath();
                path.setStrokeWidth(Math.max(1, brushSize * ratio));
                path.moveTo(x, y);
                // a tap alone paints a dot
                path.lineTo(x, y);
                stroke.setPath(path);
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke == null) {
                    return;
                }
                stroke.getPath().quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            default:
                stroke = null;
                return;
        }
        lastX = x;
        lastY = y;
        paint.setShader(new BitmapShader(layer(stroke.getMode()), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setStrokeWidth(((BoundedPath) stroke.getPath()).getStrokeWidth());
        canvas.drawPath(stroke.getPath(), paint);
    }

    private Bitmap layer(Mode mode) {
        Bitmap layer = layers.get(mode);
        if (layer == null) {
            int w = source.getWidth();
            int h = source.getHeight();
            if (mode == Mode.PIXEL) {
                layer = BitmapEffects.pixelate(w, h, Math.max(4, Math.max(w, h) / 40), source);
            } else if (mode == Mode.BLUR) {
                layer = BitmapEffects.blurBitmap(source, w, h);
            } else {
                layer = source;
            }
            layers.put(mode, layer);
        }
        return layer;
    }
}
