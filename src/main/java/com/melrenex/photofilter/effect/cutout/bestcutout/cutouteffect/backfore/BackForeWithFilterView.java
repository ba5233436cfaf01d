/*
 * Shows a cut-out subject bitmap composited with effect layers described by a JSON config.
 * setEffectConfig reads the filter type, placement and asset paths, and setBody or applyBitmap
 * store the subject through applyFilter, which may later swap in a GPU-filtered or gradient-tinted
 * copy. On the first draw with a known size, updateImageMatrix fits and places the subject once;
 * after that, gestures and width changes edit that matrix. drawLayers stacks background, user
 * background, subject and foreground in that order, both on screen and for renderBitmap export. It
 * loads layer bitmaps from disk on demand and keeps them until destroy recycles them.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.backfore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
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

import filter.gpu.FilterTask;
import lib.base.common.bitmap.BitmapLoader;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.nordavia.lib.filter.gpu.father.GPUImageFilter;
import org.nordavia.lib.filter.gpu.father.GPUImageTwoInputFilter;
import org.nordavia.lib.filter.gpu.normal.GPUImageLookupFilter;
import org.nordavia.lib.filter.gpu.normal.GPUImageToneCurveFilter;
import org.nordavia.lib.filter.listener.OnPostFilteredListener;

public class BackForeWithFilterView extends View implements ImageSurface, View.OnLayoutChangeListener {
    /**
     * sourceBitmap is the subject as currently drawn and is replaced by filter results; bg, fg and
     * multi bitmaps are loaded on demand from the config paths, while userBg is supplied from
     * outside through setUserBg.
     */
    public Bitmap sourceBitmap, bgBitmap, fgBitmap, multiBitmap, userBg;
    public Paint paint = new Paint();

    public String baseDir;
    /**
     * Selects the behaviour in applyFilter and drawLayers: 1 grayscale, 2 tone curve, 3 lookup
     * map, 4 screen blend, 5 white body outline, 6 multiply overlay, 7 gradient tint, 8 background
     * left out of exports, 9 user background, 10 subject combined with the foreground.
     */
    public int filterType;
    /**
     * Initial placement read by updateImageMatrix: 0 centre, 1 bottom-right, 2 top-right, 3
     * bottom-left, 4 top-left.
     */
    public int initPos;
    /**
     * Extra scale applied on top of the fit scale; widthPercent takes precedence when both are
     * positive.
     */
    public float widthPercent, heightPercent;
    /**
     * Asset file names resolved against baseDir; an empty value disables that layer or filter.
     */
    public String acvPath, mapPath, backPath, forePath, multiPath;
    public int[] gradientColors;
    /**
     * Zero-saturation filter, built on the first grayscale draw and reused afterwards.
     */
    public ColorMatrixColorFilter saturationFilter;

    /**
     * Blend modes created once and reused by drawLayers.
     */
    public PorterDuffXfermode screenMode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
    public PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public PorterDuffXfermode multiplyMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
    public PorterDuffXfermode dstAtopMode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);

    // Gesture
    public TouchGestureHandler gestureHandler;

    // Body area
    public RectF bodyRect;
    /**
     * Corners of bodyRect in the order top-left, top-right, bottom-left, bottom-right, mapped
     * through the image matrix when the outline is drawn.
     */
    public float[] bodyPoints;

    // Image transform
    public Matrix imageMatrix;

    public BackForeWithFilterView(Context context) {
        super(context);
        initView(context);
    }

    public BackForeWithFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BackForeWithFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // Interface ImageSurface Start
    @Override
    public void setEffectConfig(String dataDir, String data) {
        // Missing or malformed scalar keys become 0 or "" through the read helpers; a missing
        // "g_color" array makes getJSONArray throw, which is caught after the other fields are
        // already set, so gradientColors keeps its previous value.
        try {
            baseDir = dataDir;
            JSONObject json = new JSONObject(data);
            filterType = readInt(json, "f_type");
            initPos = readInt(json, "init_pos");
            widthPercent = readFloat(json, "w_percent");
            heightPercent = readFloat(json, "h_percent");
            acvPath = readString(json, "acvPath");
            mapPath = readString(json, "mapPath");
            backPath = readString(json, "backPath");
            forePath = readString(json, "forePath");
            multiPath = readString(json, "multiPath");
            JSONArray jsonArray = json.getJSONArray("g_color");
            if (jsonArray != null && jsonArray.length() > 0) {
                gradientColors = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    gradientColors[i] = readColor(jsonArray, i);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public Bitmap renderBitmap(int width) {
        Bitmap bitmap = null;

        try {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            if (viewWidth > 0 && viewHeight > 0) {
                // The height keeps the view's aspect ratio, e.g. a 1080x1920 view exported at
                // width 540 gives 540 / 0.5625 = 960.
                bitmap = Bitmap.createBitmap(width, (int) (width / (viewWidth / (float) viewHeight)), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Matrix newMatrix = new Matrix();
                // The on-screen matrix is scaled by the export-to-view width ratio so that the
                // subject lands in the same relative spot; without a matrix yet, the subject is
                // drawn unscaled at the origin.
                if (imageMatrix != null) {
                    newMatrix.set(imageMatrix);
                    float factor = width / (float) viewWidth;
                    newMatrix.postScale(factor, factor);
                }

                // hq = true marks an export, which lets filter type 8 leave out the background.
                drawLayers(canvas, newMatrix, bitmap.getWidth(), bitmap.getHeight(), true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }

    @Override
    public void applyBitmap(Bitmap bitmap) {
        applyFilter(bitmap);
    }

    @Override
    public void destroy() {
        try {
            // Only the cached layers are recycled and nulled, so a later draw reloads them from
            // disk; sourceBitmap and userBg are not touched.
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
                bgBitmap = null;
            }
            if (fgBitmap != null && !fgBitmap.isRecycled()) {
                fgBitmap.recycle();
                fgBitmap = null;
            }
            if (multiBitmap != null && !multiBitmap.isRecycled()) {
                multiBitmap.recycle();
                multiBitmap = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    // Interface ImageSurface End

    // Utility Methods Start
    public final int readInt(JSONObject json, String key) {
        // The value is read as a string and parsed, so both "3" and 3 in the JSON work; anything
        // missing or non-numeric yields 0.
        int value = 0;
        try {
            String text = json.getString(key);
            value = Integer.valueOf(text);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    public final float readFloat(JSONObject json, String key) {
        float value = 0;
        try {
            String text = json.getString(key);
            value = Float.valueOf(text);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    public final String readString(JSONObject json, String key) {
        // Defaults to "" so that the TextUtils.isEmpty checks elsewhere skip the matching layer.
        String value = "";
        try {
            value = json.getString(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    public final int readColor(JSONArray array, int i) {
        int color = 0;
        try {
            // An unparseable entry becomes 0, a fully transparent colour inside the gradient.
            color = Color.parseColor(array.getString(i));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return color;
    }
    // Utility Methods Finish

    // Initialization
    public final void initView(Context cxt) {
        try {
            // Each gesture post-multiplies imageMatrix, so edits pile up on top of the initial
            // fit; before the first sized draw the matrix is null, the call throws, and the
            // exception is caught, so the gesture is ignored.
            gestureHandler = new TouchGestureHandler(new TouchGestureHandler.GestureListener() {
                @Override
                public void onRotate(float angle, float px, float py) {
                    try {
                        imageMatrix.postRotate(angle, px, py);
                        invalidate();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onScale(float factor, float px, float py) {
                    try {
                        imageMatrix.postScale(factor, factor, px, py);
                        invalidate();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMove(float dx, float dy) {
                    try {
                        imageMatrix.postTranslate(dx, dy);
                        invalidate();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            paint.setDither(true);
            paint.setAntiAlias(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Registered outside the try so that width changes still rescale the matrix even if setup
        // above failed.
        addOnLayoutChangeListener(this);
    }

    // Events
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // If gestureHandler was never created, the exception is caught and the touch is
            // reported as not handled.
            return gestureHandler.onTouchEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void applyFilter(Bitmap bitmap) {
        // The unfiltered bitmap is stored first so it can be drawn until a filter callback
        // replaces sourceBitmap and invalidates.
        sourceBitmap = bitmap;

        if (filterType == 2 && !TextUtils.isEmpty(acvPath)) {
            // createToneCurveFilter falls back to a plain pass-through filter if the curve file
            // cannot be read.
            FilterTask.apply(bitmap, createToneCurveFilter(getContext(), baseDir + File.separator + acvPath), new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bitmap) {
                    sourceBitmap = bitmap;
                    invalidate();
                }
            });
        } else if (filterType == 3 && !TextUtils.isEmpty(mapPath)) {
            FilterTask.apply(bitmap, createTwoInputFilter(getContext(), baseDir + File.separator + mapPath, GPUImageLookupFilter.class), new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bitmap) {
                    sourceBitmap = bitmap;
                    invalidate();
                }
            });
        } else if (filterType == 7 && gradientColors != null) {
            try {
                // Works on a mutable copy so that the bitmap passed in is not drawn over.
                bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

                Canvas cas = new Canvas(bitmap);
                // The subject is drawn into its own layer, and then the gradient is drawn with
                // SRC_IN, so the subject's alpha is kept and its colours become a left-to-right
                // gradient along the middle row, with the colours evenly spaced because positions
                // is null.
                int saveId = cas.saveLayer(0, 0, cas.getWidth(), cas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                cas.drawBitmap(bitmap, 0, 0, paint);
                Paint p = new Paint();
                p.setShader(new LinearGradient(0, cas.getHeight() / 2f, cas.getWidth(), cas.getHeight() / 2f,
                        gradientColors, null, Shader.TileMode.CLAMP));
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                cas.drawRect(0, 0, cas.getWidth(), cas.getHeight(), p);
                cas.restoreToCount(saveId);
                sourceBitmap = bitmap;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            invalidate();
        } else {
            invalidate();
        }
    }

    @Override
    public void setBody(Bitmap bmp, RectF rect) {
        bodyRect = rect;
        if (rect != null) {
            // The corner order matches bodyPoints' use in drawLayers, where the path visits
            // indices 0, 2, 6, 4 to trace the rectangle around.
            float[] points = new float[8];
            points[0] = rect.left;
            points[1] = rect.top;
            points[2] = rect.right;
            points[3] = rect.top;
            points[4] = rect.left;
            points[5] = rect.bottom;
            points[6] = rect.right;
            points[7] = rect.bottom;
            bodyPoints = points;
        }
        applyFilter(bmp);
    }

    public void setUserBg(Bitmap bmp) {
        userBg = bmp;
        invalidate();
    }

    public final void updateImageMatrix(int width, int height) {
        // The null check makes this placement run only once, the first time a usable subject and a
        // view size both exist; later changes go through gestures and onLayoutChange.
        if (sourceBitmap != null && !sourceBitmap.isRecycled() && imageMatrix == null) {
            imageMatrix = new Matrix();

            int imageWidth;
            int imageHeight;
            boolean shouldAdjust;
            // When a non-empty body rectangle is known, the fit uses the body's size instead of
            // the whole bitmap.
            if (bodyRect != null && bodyRect.width() > 0 && bodyRect.height() > 0) {
                imageWidth = (int) bodyRect.width();
                imageHeight = (int) bodyRect.height();
                shouldAdjust = true;
            } else {
                imageWidth = sourceBitmap.getWidth();
                imageHeight = sourceBitmap.getHeight();
                shouldAdjust = false;
            }

            float scaleX = width / (float) imageWidth;
            float scaleY = height / (float) imageHeight;
            // Example: view 1000x1000, image 500x250 gives scaleX 2 and scaleY 4, so the fit is 2;
            // with widthPercent 0.5 the scale becomes 0.5 * 2 * 0.9 = 0.9.
            float scaleFactor = Math.min(scaleX, scaleY);
            if (widthPercent > 0) {
                scaleFactor = widthPercent * scaleFactor * 0.9f;
            } else if (heightPercent > 0) {
                scaleFactor = heightPercent * scaleFactor * 0.9f;
            }
            imageMatrix.postScale(scaleFactor, scaleFactor);
            // Each option aligns the scaled image box to the view: 0 centres it, and 1 to 4 push
            // it to a corner; any other value leaves it at the origin.
            if (initPos == 0) {
                imageMatrix.postTranslate((width - imageWidth * scaleFactor) / 2f, (height - imageHeight * scaleFactor) / 2f);
            } else if (initPos == 1) {
                imageMatrix.postTranslate(width - imageWidth * scaleFactor, height - imageHeight * scaleFactor);
            } else if (initPos == 2) {
                imageMatrix.postTranslate(width - imageWidth * scaleFactor, 0);
            } else if (initPos == 3) {
                imageMatrix.postTranslate(0, height - imageHeight * scaleFactor);
            } else if (initPos == 4) {
                imageMatrix.postTranslate(0, 0);
            }
            // With a body rectangle, the mapped body centre is moved onto the view centre, which
            // cancels the horizontal and vertical offset picked by initPos.
            if (shouldAdjust) {
                RectF newRect = new RectF(bodyRect);
                imageMatrix.mapRect(newRect);
                imageMatrix.postTranslate(-(newRect.centerX() - width / 2f), -(newRect.centerY() - height / 2f));
            }
        }
    }

    // Drawing
    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            // The matrix is built here because this is the first point at which the view size is
            // known.
            updateImageMatrix(width, height);

            if (sourceBitmap == null) {
                return;
            }

            if (sourceBitmap.isRecycled()) {
                try {
                    // A recycled subject is reloaded from a temporary file in the app's external
                    // files directory; if that fails, the check below skips drawing.
                    sourceBitmap = BitmapLoader.load(getContext(), getContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "just.tmp");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                drawLayers(canvas, imageMatrix, width, height, false);
            }
        }
    }

    /**
     * Draws the layers in a fixed order: background, user background, body outline, subject with
     * its mode filter, then foreground. Every failure is caught, so a bad asset leaves the frame
     * partly drawn rather than crashing.
     */
    public final void drawLayers(Canvas canvas, Matrix matrix, int width, int height, boolean hq) {
        try {
            // Back Layer
            if ((bgBitmap == null || bgBitmap.isRecycled()) && !TextUtils.isEmpty(backPath) && filterType != 9) {
                bgBitmap = BitmapLoader.load(getContext(), baseDir + File.separator + backPath);
            }
            // For type 8, the background is shown on screen but left out of exported bitmaps.
            if (bgBitmap != null && (filterType != 8 || !hq)) {
                canvas.drawBitmap(bgBitmap, null, new RectF(0, 0, width, height), paint);
            }

            // User Background
            if (filterType == 9 && userBg != null && !userBg.isRecycled()) {
                canvas.drawBitmap(userBg, null, new RectF(0, 0, width, height), paint);
            }

            // Body clip
            if (filterType == 5 && bodyPoints != null) {
                // Type 5: a white quad of the mapped body corners is drawn off-screen, then the
                // subject is drawn with DST_IN at 1.1x about the body centre. Only white where the
                // enlarged subject is opaque remains, forming a white halo that the normally drawn
                // subject covers later.
                Bitmap newbip = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas newc = new Canvas(newbip);
                Matrix newMatrix = new Matrix(matrix);
                float[] newpoints = bodyPoints.clone();
                newMatrix.mapPoints(newpoints);
                Path path = new Path();
                path.moveTo(newpoints[0], newpoints[1]);
                path.lineTo(newpoints[2], newpoints[3]);
                path.lineTo(newpoints[6], newpoints[7]);
                path.lineTo(newpoints[4], newpoints[5]);
                path.lineTo(newpoints[0], newpoints[1]);
                paint.setStyle(Paint.Style.FILL);
                RectF newbodyRect = new RectF(bodyRect);
                newMatrix.mapRect(newbodyRect);
                newMatrix.postScale(1.1f, 1.1f, newbodyRect.centerX(), newbodyRect.centerY());
                paint.setColor(Color.WHITE);
                newc.drawPath(path, paint);
                paint.setXfermode(dstInMode);
                newc.drawBitmap(sourceBitmap, newMatrix, paint);
                paint.setXfermode(null);

                canvas.drawBitmap(newbip, null, new RectF(0, 0, width, height), paint);
            }

            // Mode Filter: Grayscale/Screen
            if (filterType == 1) {
                // Grayscale is applied through the shared paint's colour filter and is cleared
                // again after the subject is drawn.
                if (saturationFilter == null) {
                    ColorMatrix saturationMatrix = new ColorMatrix();
                    saturationMatrix.setSaturation(0);
                    saturationFilter = new ColorMatrixColorFilter(saturationMatrix);
                }
                paint.setColorFilter(saturationFilter);
            } else if (filterType == 4) {
                // SCREEN lightens the subject against the layers already drawn beneath it.
                paint.setXfermode(screenMode);
            }
            // Multiply Filter
            if (filterType == 6 && !TextUtils.isEmpty(multiPath)) {
                try {
                    // If loading fails, multiBitmap stays null and the drawBitmap below throws;
                    // that is caught after the subject has already been drawn, so only the overlay
                    // is lost.
                    if ((multiBitmap == null || multiBitmap.isRecycled()) && !TextUtils.isEmpty(multiPath)) {
                        multiBitmap = BitmapLoader.load(getContext(), baseDir + File.separator + multiPath);
                    }

                    canvas.drawBitmap(sourceBitmap, matrix, paint);
                    paint.setXfermode(multiplyMode);
                    // The overlay covers the whole view with MULTIPLY, so it darkens the
                    // backgrounds as well as the subject.
                    canvas.drawBitmap(multiBitmap, null, new RectF(0, 0, width, height), paint);
                    paint.setXfermode(null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (filterType != 10) {
                canvas.drawBitmap(sourceBitmap, matrix, paint);
            }
            // Clear Filter
            if (filterType == 1) {
                paint.setColorFilter(null);
            } else if (filterType == 4) {
                paint.setXfermode(null);
            }

            // Foreground Layer
            if ((fgBitmap == null || fgBitmap.isRecycled()) && !TextUtils.isEmpty(forePath)) {
                fgBitmap = BitmapLoader.load(getContext(), baseDir + File.separator + forePath);
            }
            if (fgBitmap != null) {
                // Image drawn into the foreground's shape
                if (filterType == 10) {
                    // With DST_ATOP inside a separate layer, the result keeps only the area of the
                    // subject's alpha. There the foreground shows where it is opaque, and the
                    // subject shows where the foreground is transparent; the full foreground is
                    // then drawn on top again.
                    int lightBlendSave = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(fgBitmap, null, new RectF(0, 0, width, height), paint);
                    paint.setXfermode(dstAtopMode);
                    canvas.drawBitmap(sourceBitmap, matrix, paint);
                    paint.setXfermode(null);
                    canvas.restoreToCount(lightBlendSave);
                }
                canvas.drawBitmap(fgBitmap, null, new RectF(0, 0, width, height), paint);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Scale matrix if width changed
        if (imageMatrix != null) {
            // Only a width change rescales, about the origin; e.g. 1080 to 540 gives a factor of
            // 0.5, while height-only changes are ignored.
            int oldWidth = oldRight - oldLeft;
            int newWidth = right - left;
            if (oldWidth != newWidth) {
                float factor = newWidth / (float) oldWidth;
                imageMatrix.postScale(factor, factor);
            }
        }
    }

    // Create Tone Curve Filter
    public static GPUImageFilter createToneCurveFilter(Context cxt, String acvPath) {
        // Returned as a pass-through filter if the curve file cannot be opened or parsed.
        GPUImageFilter filter = new GPUImageFilter();
        try {
            GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
            toneCurveFilter.setFromAcvCurveFileInputStream(new FileInputStream(new File(acvPath)));
            return toneCurveFilter;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return filter;
    }

    // Create Map Filter
    public static GPUImageFilter createTwoInputFilter(Context cxt, String mapPath, Class<? extends GPUImageTwoInputFilter> c) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            // Reflection needs the class to have an accessible no-argument constructor; otherwise
            // the exception is caught and the plain filter is returned, and an undecodable map
            // image also returns it.
            GPUImageTwoInputFilter toneCurveFilter = c.newInstance();
            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(mapPath)));
            if (bitmap == null) {
                return filter;
            }
            toneCurveFilter.setBitmap(bitmap);
            return toneCurveFilter;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return filter;
    }
}
