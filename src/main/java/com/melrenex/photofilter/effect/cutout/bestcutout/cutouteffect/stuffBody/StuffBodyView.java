/*
 * Draws a cutout body bitmap over a background picked by type, either white with a top shadow or a
 * stretched image. It then stylizes the body inside an offscreen layer: the body is drawn, a
 * vertically faded back image replaces its pixels through SRC_IN, and a grayscale copy of the body
 * is blended back in with SCREEN. setEffectConfig supplies the image paths, and setBody or
 * applyBitmap supply the body and mark it dirty. onDraw fits one shared matrix on its first draw
 * with a body, and the gesture callbacks then mutate that same matrix. renderBitmap reuses
 * drawContent at an export width, scaling the view's matrix to match.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.stuffBody;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.anim.net.ImageSurface;
import app.gesture.TouchGestureHandler;

import lib.base.common.bitmap.BitmapLoader;

import java.io.File;

import org.json.JSONObject;

public class StuffBodyView extends View implements ImageSurface {

    public String bgPath;
    public String backPath;

    // 0: white background with a shadow gradient at the top, 1: background image from bgPath
    public int type;

    public Bitmap backBitmap;
    public Bitmap backFadeBitmap;
    public Bitmap grayBitmap;

    /**
     * Directory that bgPath and backPath are joined to with File.separator before loading.
     */
    public String baseDir;

    /**
     * Region of the body inside bodyBitmap, in bitmap pixels; fitMatrix centers this region in the
     * view when it has a positive width and height.
     */
    public RectF bodyBounds;
    public Bitmap bodyBitmap;

    public Paint paint = new Paint();
    /**
     * Maps body bitmap pixels to view pixels. It stays null until fitMatrix creates it, and it is
     * never reset afterwards, so a new body keeps the current placement.
     */
    public Matrix matrix;

    public TouchGestureHandler transformHelper;

    /**
     * Set when the body changes and cleared in drawContent once grayBitmap has been rebuilt from
     * the new body.
     */
    public boolean dirty = false;

    public StuffBodyView(Context context) {
        super(context);
        initView(context);
    }

    public StuffBodyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StuffBodyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void setEffectConfig(String baseDir, String jsonString) {
        // baseDir is assigned before parsing, so malformed JSON still updates it while leaving the
        // earlier paths and type unchanged.
        try {
            this.baseDir = baseDir;

            JSONObject json = new JSONObject(jsonString);
            this.backPath = getJsonString(json, "backPath");
            this.bgPath = getJsonString(json, "bgPath");
            this.type = getJsonInt(json, "type");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    public PorterDuffXfermode screenMode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);

    public ColorMatrixColorFilter grayFilter;

    public Bitmap bgBitmap;

    @Override
    public Bitmap renderBitmap(int size) {
        try {
            int width = getWidth();
            int height = getHeight();

            if (width <= 0 || height <= 0) {
                return null;
            }

            // Keeps the view's aspect ratio at the requested width, for example a 1080x1920 view
            // at size 540 gives 540 / 0.5625 = 960 rows.
            float newHeight = size / ((float) width / (float) height);

            Bitmap bitmap = Bitmap.createBitmap(size, (int) newHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            Matrix matrix = new Matrix();
            // Without a fitted matrix the identity is used and the body is drawn at native size;
            // fitMatrix is not called here. With one, a scale of 540 / 1080 = 0.5 shrinks the
            // on-screen placement to the export.
            if (this.matrix != null) {
                matrix.set(this.matrix);
                float scale = size / (float) width;
                matrix.postScale(scale, scale);
            }

            drawContent(canvas, matrix, bitmap.getWidth(), bitmap.getHeight());

            return bitmap;
        } catch (Throwable throwable) {
            throwable.printStackTrace();

            return null;
        }
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
        this.bodyBitmap = bitmap;
        dirty = true;
        invalidate();
    }

    @Override
    public void destroy() {
        try {
            // Only backBitmap is released. Because backPath is kept, the next drawContent reloads
            // it, while backFadeBitmap stays cached.
            if (backBitmap != null && !backBitmap.isRecycled()) {
                backBitmap.recycle();
                backBitmap = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final int getJsonInt(JSONObject json, String key) {
        try {
            // getString also returns numbers as text, so "type": 1 and "type": "1" both parse. A
            // missing key or non-integer text such as "1.5" yields 0.
            return Integer.valueOf(json.getString(key));
        } catch (Throwable throwable) {
            throwable.printStackTrace();

            return 0;
        }
    }

    /**
     * A missing key yields the empty string, which the TextUtils.isEmpty checks in drawContent
     * treat as no image.
     */
    public final String getJsonString(JSONObject json, String key) {
        try {
            return json.getString(key);
        } catch (Throwable throwable) {
            throwable.printStackTrace();

            return "";
        }
    }

    public final void initView(Context context) {
        try {
            // Each callback posts onto the current matrix and redraws. Before fitMatrix has
            // created the matrix the call throws, the error is caught, and the gesture has no
            // effect.
            this.transformHelper = new TouchGestureHandler(new TouchGestureHandler.GestureListener() {
                @Override
                public void onRotate(float degrees, float pivotX, float pivotY) {
                    try {
                        matrix.postRotate(degrees, pivotX, pivotY);

                        StuffBodyView.this.invalidate();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onScale(float scale, float pivotX, float pivotY) {
                    try {
                        matrix.postScale(scale, scale, pivotX, pivotY);

                        StuffBodyView.this.invalidate();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onMove(float dx, float dy) {
                    try {
                        matrix.postTranslate(dx, dy);

                        StuffBodyView.this.invalidate();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });

            paint.setDither(true);
            paint.setAntiAlias(true);

            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 turns every color to its gray level. The result is used only to build
            // grayBitmap.
            cm.setSaturation(0);
            grayFilter = new ColorMatrixColorFilter(cm);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void drawContent(Canvas canvas, Matrix matrix, int width, int height) {
        if (type == 0) {
            canvas.drawColor(Color.WHITE);

            // Shadow fades from semi-transparent black at the top edge to fully transparent a
            // third of the way down and stays clear below.
            paint.setShader(new LinearGradient(width / 2f, 0, width / 2f, height / 3f, new int[] {0x88000000, 0x00000000}, new float[] {0f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, paint);

            // The paint is shared by every draw in this method, so each shader, xfermode and
            // filter is cleared right after use, or it would leak into the next draw.
            paint.setShader(null);
        } else if (type == 1) {
            // The background is loaded once and reloaded only if it was recycled or never loaded.
            if ((bgBitmap == null || bgBitmap.isRecycled()) && !TextUtils.isEmpty(bgPath)) {
                bgBitmap = BitmapLoader.load(getContext(), baseDir + File.separator + bgPath);
            }

            // Scales the background to fill the whole target, ignoring its own aspect ratio. Without
            // a background image the body is drawn on a clear ground.
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                canvas.drawBitmap(bgBitmap, null, new RectF(0, 0, width, height), paint);
            }
        }

        if (bodyBitmap == null) {
            return;
        }

        if (bodyBitmap.isRecycled()) {
            try {
                // A recycled body is replaced by a reload from the fixed file name in the app's
                // external files directory. If that directory is null, the thrown error is caught
                // and the null or recycled check below ends the draw.
                String path = getContext().getExternalFilesDir(null).getAbsolutePath();
                path = path + File.separator + "just.tmp";

                bodyBitmap = BitmapLoader.load(getContext(), path);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        if (bodyBitmap == null || bodyBitmap.isRecycled()) {
            return;
        }

        // The offscreen layer keeps the SRC_IN and SCREEN blends limited to the body's pixels.
        // Drawn straight on the canvas, they would also mix with the background.
        int count = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        canvas.drawBitmap(bodyBitmap, matrix, paint);

        if ((backBitmap == null || backBitmap.isRecycled()) && !TextUtils.isEmpty(backPath)) {
            backBitmap = BitmapLoader.load(getContext(), baseDir + File.separator + backPath);
        }

        // The faded back image is built once at the size of the first draw and is stretched into
        // the target rectangle on later draws, including exports of another size.
        if (backBitmap != null && (backFadeBitmap == null || backFadeBitmap.isRecycled())) {
            Bitmap tmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(tmp);
            tmpCanvas.drawBitmap(backBitmap, null, new RectF(0, 0, width, height), paint);

            // DST_IN multiplies the back image's alpha by this ramp. The top 45% becomes
            // transparent, the band from 45% to 55% fades in, and the rest stays opaque.
            paint.setShader(new LinearGradient(width / 2f, 0, width / 2f, height, new int[] {0x00000000, 0x00000000, 0xFFFFFFFF, 0xFFFFFFFF}, new float[] {0, .45f, .55f, 1f}, Shader.TileMode.CLAMP));
            paint.setXfermode(dstInMode);

            tmpCanvas.drawRect(0, 0, tmp.getWidth(), tmp.getHeight(), paint);

            paint.setShader(null);
            paint.setXfermode(null);

            backFadeBitmap = tmp;
        }

        if (backFadeBitmap != null && !backFadeBitmap.isRecycled()) {
            // SRC_IN keeps the back image only where the layer already holds body pixels and
            // scales it by their alpha. Where the faded image is transparent, those body pixels
            // become transparent too.
            paint.setXfermode(srcInMode);
            canvas.drawBitmap(backFadeBitmap, null, new RectF(0, 0, width, height), paint);
            paint.setXfermode(null);
        }

        // dirty is set by applyBitmap and setBody, so a new body forces a fresh gray copy even when
        // the cached one is still valid.
        if (grayBitmap == null || grayBitmap.isRecycled() || dirty) {
            dirty = false;

            // The gray copy has the body's own size, so drawing it with the same matrix lines it
            // up exactly over the body.
            Bitmap tmp = Bitmap.createBitmap(bodyBitmap.getWidth(), bodyBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(tmp);
            paint.setColorFilter(grayFilter);
            tmpCanvas.drawBitmap(bodyBitmap, null, new RectF(0, 0, tmp.getWidth(), tmp.getHeight()), paint);
            paint.setColorFilter(null);

            grayBitmap = tmp;
        }

        if (grayBitmap != null && !grayBitmap.isRecycled()) {
            // SCREEN restores the body's outline in gray and lightens it where the back image
            // shows through.
            paint.setXfermode(screenMode);
            canvas.drawBitmap(grayBitmap, matrix, paint);
            paint.setXfermode(null);
        }

        // Restoring the layer composites the stylized body onto the background drawn earlier.
        canvas.restoreToCount(count);
    }

    public final void fitMatrix(int width, int height) {
        // Runs only while there is no matrix, so the first fit is never repeated and user gestures
        // are not overwritten.
        if (bodyBitmap != null && !bodyBitmap.isRecycled() && this.matrix == null) {
            int imgWidth;
            int imgHeight;
            boolean hasBounds = false;
            if (bodyBounds != null && bodyBounds.width() > 0 && bodyBounds.height() > 0) {
                hasBounds = true;

                imgWidth = (int) bodyBounds.width();
                imgHeight = (int) bodyBounds.height();
            } else {
                imgWidth = bodyBitmap.getWidth();
                imgHeight = bodyBitmap.getHeight();
            }

            matrix = new Matrix();

            // For a 1000x2000 view and a 500x500 body without bounds, the scale is min(2, 4) * 0.9
            // = 1.8. The body becomes 900x900 and is shifted by 50 on x and 1100 on y, so it sits
            // centered horizontally on the bottom edge.
            float scale = (float) width / imgWidth;
            float yScale = (float) height / imgHeight;
            scale = Math.min(scale, yScale);
            scale = scale * 0.9f;

            matrix.postScale(scale, scale);
            matrix.postTranslate((width - imgWidth * scale) / 2, height - imgHeight * scale);

            if (hasBounds) {
                RectF rectF = new RectF(bodyBounds);
                matrix.mapRect(rectF);

                // With bounds, the scaled bounds rectangle is mapped to view coordinates and
                // shifted so its center lands on the view's center, which overrides the bottom
                // alignment.
                matrix.postTranslate(-(rectF.centerX() - width / 2f), -(rectF.centerY() - height / 2f));
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            int width = getWidth();
            int height = getHeight();

            if (width <= 0 || height <= 0) {
                return;
            }

            // The matrix is fitted here because the view's size is only known at draw time.
            fitMatrix(width, height);

            drawContent(canvas, matrix, width, height);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return transformHelper.onTouchEvent(event);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return false;
    }

    @Override
    public void setBody(Bitmap bodyBitmap, RectF bodyBounds) {
        // Setting dirty forces a new gray copy even when the cached one is still valid.
        this.bodyBounds = bodyBounds;
        this.bodyBitmap = bodyBitmap;
        dirty = true;

        invalidate();
    }
}
