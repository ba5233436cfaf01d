/*
 * A view that composites a source picture over a background, using a mask image or a finger-drawn
 * trail to choose where the picture appears in colour or styled and where it appears grayscale or
 * as the other picture. setEffectConfig reads the layer file names from JSON and loads them, and
 * setBody supplies the picture and its region of interest. The first onRedraw after both are
 * present fits the background and the picture to the view through updateMatrices. Each redraw then
 * hands the shared paint, the fixed sourceMatrix and the gesture-driven drawMatrix to bwDrawer or
 * styledDrawer, depending on styleMode. renderBitmap produces the same image at another width
 * through drawScaled. setStyleMode builds the styled picture with an asynchronous GPU filter and
 * switches mode only when the result arrives.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.anim.net.ImageSurface;

import filter.gpu.FilterTask;
import lib.base.common.bitmap.BitmapLoader;

import java.io.File;

import org.json.JSONObject;
import org.nordavia.lib.filter.gpu.normal.GPUImagePixelationFilter;
import org.nordavia.lib.filter.gpu.normal.GPUImagePolkaDotFilter;
import org.nordavia.lib.filter.listener.OnPostFilteredListener;
import org.nordavia.lib.view.redraw.DMReDrawView;

public class PasteView extends DMReDrawView implements ImageSurface {

    /**
     * Post-rotates drawMatrix by angle degrees around pivot, which onTouchEvent keeps at the two
     * fingers' midpoint, so the turn is applied in view coordinates on top of the current
     * placement.
     */
    public void rotateBy(float angle) {
        drawMatrix.postRotate(angle, pivot.x, pivot.y);
        invalidate();
    }

    /**
     * Post-scales uniformly around pivot; a ratio of 1.1 enlarges the gesture-driven layer by 10%
     * about the finger midpoint.
     */
    public void scaleBy(float ratio) {
        drawMatrix.postScale(ratio, ratio, pivot.x, pivot.y);
        invalidate();
    }

    /**
     * Post-translation moves the layer by screen pixels whatever rotation or scale drawMatrix
     * already holds.
     */
    public void translateBy(float dx, float dy) {
        drawMatrix.postTranslate(dx, dy);
        invalidate();
    }

    /**
     * draw renders in view coordinates for the screen; drawScaled renders the same layers onto a
     * canvas of another width by scaling every matrix by that width over viewWidth.
     */
    public interface PasteDrawer {
        void draw(Canvas canvas);
        void drawScaled(Canvas canvas);
    }

    /**
     * B_W selects bwDrawer; MOSAIC and POLKA_DOT both select styledDrawer and differ only in which
     * filter produced styledBitmap.
     */
    public enum StyleMode {
        B_W, MOSAIC, POLKA_DOT
    }

    /**
     * shape reveals through maskBitmap; touch reveals along trailPath as drawn by the finger.
     */
    public enum SplashType {
        shape,
        touch
    }

    /**
     * Changed by setStyleMode, and for the two filtered modes only after the filter has delivered
     * styledBitmap.
     */
    public StyleMode styleMode = StyleMode.B_W;
    public SplashType splashType = SplashType.shape;
    /**
     * Swaps the treatments: in bwDrawer with inverse false the whole picture is gray and the
     * revealed region is in colour, and with true the outside is in colour and the revealed region
     * gray.
     */
    public boolean inverse = false;

    // properties for shape mode
    public int maskType = 0;

    // source picture
    public Bitmap sourceBitmap;
    /**
     * Fixed placement that gestures never touch; it is built by updateMatrices or setImageBitmap,
     * and while it is null updateMatrices rebuilds both matrices on each redraw.
     */
    public Matrix sourceMatrix;

    // styled picture
    public Bitmap styledBitmap;

    // shape mask
    public Bitmap maskBitmap;
    /**
     * Drawn after the masked layer is restored, so the mask never cuts it.
     */
    public Bitmap frameBitmap;

    // corresponding string for overlay
    public String folder;
    /**
     * File names relative to folder, read from the s_frame, s_mask, s_bg and s_fg keys by
     * setEffectConfig; an empty name stops the lazy reloads in bwDrawer.draw.
     */
    public String frameName;
    public String maskName;
    public String bgName;
    public String fgName;

    /**
     * Built with zero saturation in the constructor and applied to the source whenever a copy must
     * appear gray.
     */
    public ColorMatrixColorFilter grayFilter;

    // draw matrix
    public Matrix drawMatrix;
    public Bitmap bgBitmap;
    public Bitmap fgBitmap;
    /**
     * Region of sourceBitmap, in its pixel coordinates, that updateMatrices fits to and centres in
     * the view; it is ignored when null or of zero width or height.
     */
    public RectF bounds;

    public PasteDrawer bwDrawer = new PasteDrawer() {
        // Draws a base copy of the source over the background, then a second copy with the
        // opposite gray treatment cut to the mask or the trail, then frame and foreground in shape
        // mode.
        @Override
        public void draw(Canvas canvas) {
            try {
                // Each overlay is loaded on first use, and again after it has been recycled by
                // destroy or setMaskType, provided its name is non-empty.
                if ((bgBitmap == null || bgBitmap.isRecycled())
                        && !TextUtils.isEmpty(bgName)) {
                    bgBitmap = BitmapLoader.loadFromPath(getContext(), folder + File.separator + bgName);
                }
                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                    canvas.drawBitmap(bgBitmap, sourceMatrix, paint);
                    // The paint is shared by every draw and by setMaskType, so each color filter and
                    // xfermode is cleared right after use to keep it from leaking into the next
                    // bitmap.
                    paint.setColorFilter(null);
                }
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    if (!inverse) {
                        paint.setColorFilter(grayFilter);
                    }
                    // Full-size base copy, gray unless inverse; the layer below puts the opposite
                    // treatment over part of it.
                    canvas.drawBitmap(sourceBitmap, drawMatrix, paint);
                    paint.setColorFilter(null);
                }
                if (splashType == SplashType.shape) {
                    // The layer isolates the second copy, so the mask composited with dstInMode
                    // acts only on what is drawn in this layer and not on the background and base
                    // copy beneath it.
                    final int stackId = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        if (inverse) {
                            paint.setColorFilter(grayFilter);
                        }
                        canvas.drawBitmap(sourceBitmap, drawMatrix, paint);
                        paint.setColorFilter(null);
                    }
                    if ((maskBitmap == null || maskBitmap.isRecycled())
                            && !TextUtils.isEmpty(maskName)) {
                        maskBitmap = BitmapLoader.loadFromPath(getContext(), folder + File.separator + maskName);
                    }
                    if (maskBitmap != null && !maskBitmap.isRecycled()) {
                        paint.setXfermode(dstInMode);
                        canvas.drawBitmap(maskBitmap, sourceMatrix, paint);
                        paint.setXfermode(null);
                    }
                    // Frame and foreground come after the restore so that they are drawn whole
                    // over the masked result.
                    canvas.restoreToCount(stackId);
                    if ((frameBitmap == null || frameBitmap.isRecycled())
                            && !TextUtils.isEmpty(frameName)) {
                        frameBitmap = BitmapLoader.loadFromPath(getContext(), folder + File.separator + frameName);
                    }
                    if (frameBitmap != null && !frameBitmap.isRecycled()) {
                        canvas.drawBitmap(frameBitmap, sourceMatrix, paint);
                    }
                    if ((fgBitmap == null || fgBitmap.isRecycled())
                            && !TextUtils.isEmpty(fgName)) {
                        fgBitmap = BitmapLoader.loadFromPath(getContext(), folder + File.separator + fgName);
                    }
                    if (fgBitmap != null && !fgBitmap.isRecycled()) {
                        canvas.drawBitmap(fgBitmap, sourceMatrix, paint);
                        paint.setColorFilter(null);
                    }
                }
                if (splashType == SplashType.touch) {
                    // The trail is stroked into a fresh layer and the source is composited onto it
                    // with srcInMode. The paint carries the 12 px round stroke set by setSplashType.
                    final int splashTrail = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawPath(trailPath, paint);

                    paint.setXfermode(srcInMode);
                    if (inverse) {
                        paint.setColorFilter(grayFilter);
                    }
                    canvas.drawBitmap(sourceBitmap, drawMatrix, paint);
                    paint.setColorFilter(null);
                    paint.setXfermode(null);
                    canvas.restoreToCount(splashTrail);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Loads nothing: it draws only the overlays already held, so it relies on draw or
        // setEffectConfig having loaded them.
        @Override
        public void drawScaled(Canvas canvas) {
            try {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                // Export scale is the canvas width over the view width; exporting at 2160 px from
                // a 1080 px view gives s = 2.
                float s = (float) width / (float) viewWidth;
                // Copies are scaled, not the fields, so the on-screen placement is unchanged after
                // an export.
                Matrix scaledMatrix = new Matrix();
                scaledMatrix.set(sourceMatrix);
                Matrix draw = new Matrix();
                draw.set(drawMatrix);
                scaledMatrix.postScale(s, s);
                draw.postScale(s, s);
                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                    canvas.drawBitmap(bgBitmap, scaledMatrix, paint);
                    paint.setColorFilter(null);
                }
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    if (!inverse) {
                        paint.setColorFilter(grayFilter);
                    }
                    canvas.drawBitmap(sourceBitmap, draw, paint);
                    paint.setColorFilter(null);
                }
                if (splashType == SplashType.shape) {
                    final int stackId = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
                    // b/w layer

                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {

                        if (inverse) {
                            paint.setColorFilter(grayFilter);
                        }
                        canvas.drawBitmap(sourceBitmap, draw, paint);
                        paint.setColorFilter(null);
                    }
                    // shape mask
                    if (maskBitmap != null && !maskBitmap.isRecycled()) {
                        paint.setXfermode(dstInMode);
                        canvas.drawBitmap(maskBitmap, scaledMatrix, paint);
                        paint.setXfermode(null);
                    }

                    canvas.restoreToCount(stackId);

                    // border frame
                    if (frameBitmap != null && !frameBitmap.isRecycled()) {
                        canvas.drawBitmap(frameBitmap, scaledMatrix, paint);
                    }

                    if (fgBitmap != null && !fgBitmap.isRecycled()) {
                        canvas.drawBitmap(fgBitmap, scaledMatrix, paint);
                        paint.setColorFilter(null);
                    }
                }
                if (splashType == SplashType.touch) {
                    final int splashTrail = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                    // path, drawn at the export's scale like the copies
                    canvas.save();
                    canvas.scale(s, s);
                    canvas.drawPath(trailPath, paint);
                    canvas.restore();

                    paint.setXfermode(srcInMode);
                    if (inverse) {
                        paint.setColorFilter(grayFilter);
                    }
                    canvas.drawBitmap(sourceBitmap, draw, paint);

                    paint.setColorFilter(null);
                    paint.setXfermode(null);
                    canvas.restoreToCount(splashTrail);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    // draw order
    // 1. styled or source picture
    // 2. mask and the other picture in a layer
    // 3. frame
    public PasteDrawer styledDrawer = new PasteDrawer() {
        // Here the mask and frame follow drawMatrix, so gestures move the shape over a fixed
        // picture, whereas bwDrawer moves the picture under a fixed mask. With inverse false the
        // styled picture fills the view and the plain source shows through the mask; inverse swaps
        // the two pictures.
        @Override
        public void draw(Canvas canvas) {
            try {
                if (!inverse) {
                    if (styledBitmap != null && !styledBitmap.isRecycled()) {
                        canvas.drawBitmap(styledBitmap, sourceMatrix, paint);
                        paint.setColorFilter(null);
                    }
                } else {
                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        canvas.drawBitmap(sourceBitmap, sourceMatrix, paint);
                        paint.setColorFilter(null);
                    }
                }
                if (splashType == SplashType.shape) {
                    // The mask is drawn first into the empty layer and the other picture is then
                    // drawn onto it with srcInMode, so the picture appears only where the mask was
                    // drawn.
                    final int stackId = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
                    // mask
                    if (maskBitmap != null && !maskBitmap.isRecycled()) {
                        canvas.drawBitmap(maskBitmap, drawMatrix, paint);
                    }
                    if (inverse) {
                        if (styledBitmap != null && !styledBitmap.isRecycled()) {
                            paint.setXfermode(srcInMode);
                            canvas.drawBitmap(styledBitmap, sourceMatrix, paint);
                            paint.setColorFilter(null);
                            paint.setXfermode(null);
                        }
                    } else {
                        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            paint.setXfermode(srcInMode);
                            canvas.drawBitmap(sourceBitmap, sourceMatrix, paint);
                            paint.setColorFilter(null);
                            paint.setXfermode(null);
                        }
                    }
                    canvas.restoreToCount(stackId);
                    if (frameBitmap != null && !frameBitmap.isRecycled()) {
                        canvas.drawBitmap(frameBitmap, drawMatrix, paint);
                    }
                }
                // Unlike the shape branch, the trail always reveals the plain source, gray when
                // inverse and in colour otherwise, never the styled picture.
                if (splashType == SplashType.touch) {
                    final int splashTrail = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                    // path
                    canvas.drawPath(trailPath, paint);

                    paint.setXfermode(srcInMode);
                    if (inverse) {
                        paint.setColorFilter(grayFilter);
                    }
                    canvas.drawBitmap(sourceBitmap, sourceMatrix, paint);
                    paint.setColorFilter(null);
                    paint.setXfermode(null);
                    canvas.restoreToCount(splashTrail);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Mirrors draw with both matrices scaled by s as in bwDrawer.drawScaled: the mask and
        // frame use the scaled drawMatrix copy, and the pictures use the scaled sourceMatrix copy.
        @Override
        public void drawScaled(Canvas canvas) {
            try {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                float s = (float) width / (float) viewWidth;
                Matrix scaledMatrix = new Matrix();
                scaledMatrix.set(sourceMatrix);
                Matrix draw = new Matrix();
                draw.set(drawMatrix);
                scaledMatrix.postScale(s, s);
                draw.postScale(s, s);
                if (!inverse) {
                    // styled bitmap
                    if (styledBitmap != null && !styledBitmap.isRecycled()) {
                        canvas.drawBitmap(styledBitmap, scaledMatrix, paint);
                        paint.setColorFilter(null);
                    }
                } else {
                    //source bitmap
                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        canvas.drawBitmap(sourceBitmap, scaledMatrix, paint);
                        paint.setColorFilter(null);
                    }
                }
                if (splashType == SplashType.shape) {
                    final int stackId = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
                    // shape mask
                    if (maskBitmap != null && !maskBitmap.isRecycled()) {
                        canvas.drawBitmap(maskBitmap, draw, paint);
                    }
                    if (inverse) {
                        if (styledBitmap != null && !styledBitmap.isRecycled()) {
                            paint.setXfermode(srcInMode);
                            canvas.drawBitmap(styledBitmap, scaledMatrix, paint);
                            paint.setColorFilter(null);
                            paint.setXfermode(null);
                        }
                    } else {
                        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            paint.setXfermode(srcInMode);
                            canvas.drawBitmap(sourceBitmap, scaledMatrix, paint);
                            paint.setColorFilter(null);
                            paint.setXfermode(null);
                        }
                    }
                    canvas.restoreToCount(stackId);
                    // border frame
                    if (frameBitmap != null && !frameBitmap.isRecycled()) {
                        canvas.drawBitmap(frameBitmap, draw, paint);
                    }
                }
                if (splashType == SplashType.touch) {
                    final int splashTrail = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                    // path, drawn at the export's scale like the copies
                    canvas.save();
                    canvas.scale(s, s);
                    canvas.drawPath(trailPath, paint);
                    canvas.restore();

                    paint.setXfermode(srcInMode);
                    if (inverse) {
                        paint.setColorFilter(grayFilter);
                    }
                    canvas.drawBitmap(sourceBitmap, scaledMatrix, paint);
                    paint.setColorFilter(null);
                    paint.setXfermode(null);
                    canvas.restoreToCount(splashTrail);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    public PasteView(Context context) {
        this(context, null);
    }

    public PasteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initGrayFilter runs here so grayFilter exists before the first redraw hands it to the paint.
     */
    public PasteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGrayFilter();
    }

    /**
     * Saturation 0 turns the colour matrix into one that outputs a gray level for each pixel.
     */
    public final void initGrayFilter() {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);
    }

    /**
     * Fits the background and the picture to a vw by vh view, each scaled to its limiting side.
     * For a 1000x1500 background in a 1080x1920 view, the view is relatively taller (1.78 > 1.5),
     * so xzoom = 1000/1080 and the background is scaled by 1.08 to fill the width. Matrices are
     * built only while sourceMatrix is null, so later gesture changes to drawMatrix survive every
     * redraw.
     */
    public final void updateMatrices(int vw, int vh) {
        try {
            // Tried on every call while the background is missing; a failure is printed, and the
            // fit below is then skipped.
            if (bgBitmap == null || bgBitmap.isRecycled()) {
                bgBitmap = BitmapLoader.loadFromPath(getContext(), folder + File.separator + bgName);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            // The background's proportions set sourceMatrix, so nothing is built without it, and
            // the matrices stay unset until a later call finds one.
            if (bgBitmap == null || bgBitmap.isRecycled()) {
                return;
            }
            int orgWidth = bgBitmap.getWidth();
            int orgHeight = bgBitmap.getHeight();
            float orgRatio = (float) orgHeight / (float) orgWidth;
            float vRatio = (float) vh / (float) vw;
            float xzoom;
            if (vRatio > orgRatio) {
                xzoom = (float) orgWidth / (float) vw;
            } else {
                xzoom = (float) orgHeight / (float) vh;
            }
            if (sourceMatrix == null) {
                int sbw;
                int sbh;
                // With usable bounds the fit measures the body region instead of the whole bitmap,
                // so that region, not the full picture, fills the view.
                boolean hasBounds = bounds != null && bounds.width() > 0 && bounds.height() > 0;
                if (hasBounds) {
                    sbw = (int) bounds.width();
                    sbh = (int) bounds.height();
                } else {
                    sbw = sourceBitmap.getWidth();
                    sbh = sourceBitmap.getHeight();
                }
                orgRatio = (float) sbh / (float) sbw;
                float dxzoom;
                if (vRatio > orgRatio) {
                    dxzoom = (float) sbw / (float) vw;
                } else {
                    dxzoom = (float) sbh / (float) vh;
                }
                sourceMatrix = new Matrix();
                drawMatrix = new Matrix();
                float bgw = (1.0f / xzoom);
                float sw = (1.0f / dxzoom);
                drawMatrix.postScale(sw, sw);
                // Centred horizontally and aligned to the bottom. A 400x600 source in a 1080x1920
                // view gets dxzoom = 400/1080 and scale 2.7, giving a drawn size of 1080x1620, an
                // x offset of 0 and a y offset of 1920 - 1620 = 300.
                drawMatrix.postTranslate((vw - sbw / dxzoom) / 2, vh - sbh / dxzoom);
                sourceMatrix.postScale(bgw, bgw);
                if (hasBounds) {
                    // center the body bounds in the view
                    RectF rb = new RectF(bounds);
                    drawMatrix.mapRect(rb);
                    // Shifts the picture so the mapped bounds' centre lands on the view centre,
                    // which overrides the bottom alignment for that region.
                    drawMatrix.postTranslate(-(rb.centerX() - vw / 2.0f), -(rb.centerY() - vh / 2.0f));
                }
            }
        }
    }

    /**
     * Last pointer position used for drag deltas; it is resynced whenever the mode changes so the
     * picture does not jump.
     */
    public PointF lastPoint = new PointF(0, 0);
    /**
     * Midpoint of the first two pointers, refreshed at each pinch step; it is the centre for
     * scaleBy and rotateBy.
     */
    public PointF pivot = new PointF(0, 0);
    public PointF currentPoint = new PointF(0, 0);
    // 0: idle, 1: translating, 2: pointer lifted, 3: scaling and rotating
    public int touchMode = 0;
    /**
     * Finger distance and angle in degrees at the previous pinch step; their change gives the
     * scale ratio and the rotation.
     */
    public float lastDistance;
    public float lastAngle;
    /**
     * Stroke used by the touch splash, in view coordinates; it is emptied when the last finger
     * lifts, so a later redraw shows no trail.
     */
    public Path trailPath = new Path();
    /**
     * Last point added to trailPath, kept apart from lastPoint; extendTrail measures its 4 px
     * threshold against it.
     */
    public float lastX, lastY;

    /**
     * Always consumes the event. Every move extends the trail whatever the splash type, while
     * touchMode decides whether the same move drags or pinches drawMatrix.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        currentPoint.set(e.getX(), e.getY());
        try {
            switch (e.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    endTrail();
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 2;
                    break;
                case MotionEvent.ACTION_DOWN:
                    startTrail(currentPoint);
                    touchMode = 1;
                    lastPoint.set(currentPoint.x, currentPoint.y);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The plain getX and getY read pointer index 0, so lastPoint is resynced only
                    // when the new pointer took index 0.
                    if (e.getActionIndex() < 1) {
                        lastPoint.set(currentPoint.x, currentPoint.y);
                    }
                    lastDistance = (float) distanceBetween(e);
                    lastAngle = angleBetween(e);
                    touchMode = 3;
                    midpointOf(pivot, e);
                    break;
                case MotionEvent.ACTION_MOVE:
                    extendTrail(currentPoint);
                    float dx = currentPoint.x - lastPoint.x;
                    float dy = currentPoint.y - lastPoint.y;
                    if (touchMode == 1) {
                        translateBy(dx, dy);
                        lastPoint.set(currentPoint.x, currentPoint.y);
                    }
                    // After a second finger lifts, the first move only resyncs lastPoint instead
                    // of translating, so the stale position of the remaining finger causes no
                    // jump.
                    if (touchMode == 2) {
                        touchMode = 1;
                        lastPoint.set(currentPoint.x, currentPoint.y);
                    }
                    if (touchMode == 3) {
                        float newDistance = (float) distanceBetween(e);
                        float newAngle = angleBetween(e);
                        midpointOf(pivot, e);
                        // Fingers moving from 200 to 300 px apart give a ratio of 1.5, which
                        // scales by 1.5 around the midpoint.
                        float ratio = newDistance / lastDistance;
                        scaleBy(ratio);
                        lastDistance = newDistance;
                        // atan2 angles lie in -180..180, so crossing that boundary gives a step
                        // near 360 degrees, which is a full turn and leaves the picture looking
                        // the same.
                        rotateBy(newAngle - lastAngle);
                        lastAngle = newAngle;
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Points closer than 4 px on both axes are skipped. Each kept point adds a curve with the
     * previous point as control and the midpoint as end, which smooths the stroke; from (100,100)
     * to (110,104) it adds quadTo(100,100, 105,102).
     */
    public final void extendTrail(PointF currentPoint) {
        float dx = Math.abs(currentPoint.x - lastX);
        float dy = Math.abs(currentPoint.y - lastY);
        if (dx >= 4 || dy >= 4) {
            trailPath.quadTo(lastX, lastY, (currentPoint.x + lastX) / 2, (currentPoint.y + lastY) / 2);
            lastX = currentPoint.x;
            lastY = currentPoint.y;
        }
    }

    /**
     * Discards any earlier trail, so each new touch starts a new stroke from the finger.
     */
    public final void startTrail(PointF currentPoint) {
        trailPath.reset();
        trailPath.moveTo(currentPoint.x, currentPoint.y);
        lastX = currentPoint.x;
        lastY = currentPoint.y;
    }

    public final void endTrail() {
        trailPath.lineTo(lastX, lastY);
        trailPath.reset();
    }

    /**
     * Writes into the PointF passed in, which is pivot in onTouchEvent, and needs at least two
     * pointers in the event.
     */
    public final void midpointOf(PointF currentPoint, MotionEvent e) {
        currentPoint.set((e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2);
    }

    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0.
     */
    public final float angleBetween(MotionEvent e) {
        double dx = (e.getX(0) - e.getX(1));
        double dy = (e.getY(0) - e.getY(1));
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    public final double distanceBetween(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * Sets both matrices directly with uniform scales, sy for sourceMatrix and sx for drawMatrix;
     * since sourceMatrix is then non-null, updateMatrices keeps them instead of fitting to the
     * view.
     */
    public void setImageBitmap(Bitmap newBmp, float sx, float sy) {
        sourceBitmap = newBmp;
        sourceMatrix = new Matrix();
        sourceMatrix.postScale(sy, sy);
        drawMatrix = new Matrix();
        drawMatrix.postScale(sx, sx);
    }

    /**
     * The output keeps the view's aspect ratio: a 1080x1920 view rendered at width 720 gives 720 /
     * 0.5625 = 1280 px height. Returns null before layout gives the view a size, or when creating
     * or drawing fails.
     */
    @Override
    public Bitmap renderBitmap(int width) {
        try {
            int vw = getWidth();
            int vh = getHeight();
            if (vw <= 0 || vh <= 0) {
                return null;
            }
            float xzoom = (float) vw / (float) vh;
            int desHeight = (int) ((float) width / xzoom);
            Bitmap bitmap = Bitmap.createBitmap(width, desHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            if (sourceMatrix != null) {
                matrix.set(sourceMatrix);
                xzoom = (float) width / (float) vw;
                matrix.postScale(xzoom, xzoom);
            }
            drawContent(canvas);
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the picture but keeps both matrices, so the new bitmap takes the old one's
     * placement.
     */
    @Override
    public void applyBitmap(Bitmap bmp) {
        sourceBitmap = bmp;
        invalidate();
    }

    /**
     * The canvas size is passed as the view size to updateMatrices, which builds matrices only
     * while sourceMatrix is still null.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onRedraw(Canvas canvas) {
        try {
            final int vw = canvas.getWidth();
            final int vh = canvas.getHeight();
            if (vw <= 0 || vh <= 0) {
                return;
            }
            updateMatrices(vw, vh);
            if (styleMode == StyleMode.B_W) {
                bwDrawer.draw(canvas);
            } else {
                styledDrawer.draw(canvas);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Draws the export version at the canvas's width; renderBitmap calls it on a freshly created
     * bitmap.
     */
    public void drawContent(Canvas canvas) {
        if (styleMode == StyleMode.B_W) {
            bwDrawer.drawScaled(canvas);
        } else {
            styledDrawer.drawScaled(canvas);
        }
    }

    /**
     * frameBitmap is recycled but keeps its reference; the drawers' isRecycled checks skip it, and
     * bwDrawer.draw reloads it by name. sourceBitmap is left untouched.
     */
    @Override
    public void destroy() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = null;
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        if (styledBitmap != null && !styledBitmap.isRecycled()) {
            styledBitmap.recycle();
        }
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (fgBitmap != null && !fgBitmap.isRecycled()) {
            fgBitmap.recycle();
            fgBitmap = null;
        }

        styledBitmap = null;
    }

    /**
     * A missing key is printed and read as an empty name.
     */
    public final String readJsonString(JSONObject o, String key) {
        try {
            return o.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * B_W takes effect at once. The filtered modes keep the old styleMode until the GPU result
     * arrives, so a repeat request before then passes the early return and starts another filter
     * run.
     */
    public void setStyleMode(StyleMode mode) {
        if (styleMode == mode) {
            return;
        }
        if (mode == StyleMode.B_W) {
            styleMode = StyleMode.B_W;
            if (styledBitmap != null && !styledBitmap.isRecycled()) {
                styledBitmap.recycle();
                styledBitmap = null;
            }
            invalidate();
        } else if (mode == StyleMode.MOSAIC) {
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return;
            }
            if (styledBitmap != null && !styledBitmap.isRecycled()) {
                styledBitmap.recycle();
                styledBitmap = null;
            }
            GPUImagePixelationFilter f = new GPUImagePixelationFilter();
            f.setOutBitmap(true);
            f.setFractionalWidthOfPixel(.04f);
            // Until this callback runs, the previous mode keeps drawing, and the old styledBitmap
            // is already recycled and cleared.
            FilterTask.apply(sourceBitmap, f, new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bmp) {
                    styledBitmap = bmp;
                    styleMode = StyleMode.MOSAIC;
                    invalidate();
                }
            });
        } else if (mode == StyleMode.POLKA_DOT) {
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return;
            }
            if (styledBitmap != null && !styledBitmap.isRecycled()) {
                styledBitmap.recycle();
                styledBitmap = null;
            }
            GPUImagePolkaDotFilter f = new GPUImagePolkaDotFilter();
            f.setOutBitmap(true);
            f.setFractionalWidthOfPixel(.04f);
            f.setDotScaling(.8f);
            FilterTask.apply(sourceBitmap, f, new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bmp) {
                    styledBitmap = bmp;
                    styleMode = StyleMode.POLKA_DOT;
                    invalidate();
                }
            });
        }
    }

    /**
     * Touch mode turns the shared paint into a 12 px round stroke so that trailPath draws as a
     * thick line; choosing shape later leaves these stroke settings on the paint.
     */
    public void setSplashType(SplashType splashType) {
        this.splashType = splashType;
        if (this.splashType == SplashType.touch) {
            paint.setStyle(Paint.Style.STROKE);	//设置空心
            paint.setStrokeJoin(Paint.Join.ROUND);	//设置笔触转折点处为圆弧
            paint.setStrokeCap(Paint.Cap.ROUND);	//短点为圆形
            paint.setStrokeWidth(12);	//设置线的宽度
        }
    }

    /**
     * Flips inverse and redraws; setMaskType also reaches it when the current type is passed
     * again.
     */
    public void setSplashInverse() {
        inverse = !inverse;
        invalidate();
    }

    /**
     * Passing the current type does not rebuild anything; it flips inverse instead. So setBody,
     * which passes 1, turns the body on the first time and toggles inverse on a later call.
     */
    public void setMaskType(final int newType) {
        if (newType == maskType) {
            setSplashInverse();
            return;
        }
        // No bitmap is built for any type other than 0: maskBitmap ends null and frameBitmap
        // recycled. bwDrawer.draw then reloads both from maskName and frameName when those are
        // set, and styledDrawer skips them.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = null;
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        if (newType == 0) {
            // Mask type 0 is a 68x90 white rectangle inset one pixel on each side. The frame
            // starts all white and the same inset rectangle is then drawn with clearMode.
            maskBitmap = Bitmap.createBitmap(68, 90, Bitmap.Config.ARGB_8888);
            frameBitmap = Bitmap.createBitmap(68, 90, Bitmap.Config.ARGB_8888);
            Canvas t1 = new Canvas(maskBitmap);
            Canvas t2 = new Canvas(frameBitmap);
            // This leaves the shared paint white, which later trail strokes also use. The
            // rectangles are filled even while the paint holds the touch splash's stroke style.
            paint.setColor(Color.WHITE);
            Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            t1.drawRect(1, 1, 67, 89, paint);
            t2.drawColor(Color.WHITE);
            paint.setXfermode(clearMode);
            t2.drawRect(1, 1, 67, 89, paint);
            paint.setXfermode(null);
            paint.setStyle(style);
        }
        maskType = newType;
        invalidate();
    }


    /**
     * The bounds take effect only while sourceMatrix is null, because updateMatrices reads them
     * only then.
     */
    @Override
    public void setBody(Bitmap bitmap, RectF bounds) {
        sourceBitmap = bitmap;
        this.bounds = bounds;
        setMaskType(1);
        invalidate();
    }

    /**
     * If the JSON fails to parse, the names keep their earlier values and the loads below still
     * run with them. The four loads run in order, so if one throws, those after it are not loaded
     * here.
     */
    @Override
    public void setEffectConfig(String path, String viewJson) {
        try {
            folder = path;
            JSONObject json = new JSONObject(viewJson);
            frameName = readJsonString(json, "s_frame");
            maskName = readJsonString(json, "s_mask");
            bgName = readJsonString(json, "s_bg");
            fgName = readJsonString(json, "s_fg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            frameBitmap = BitmapLoader.loadFromPath(getContext(), folder + File.separator + frameName);
            maskBitmap = BitmapLoader.loadFromPath(getContext(), folder + File.separator + maskName);
            bgBitmap = BitmapLoader.loadFromPath(getContext(), folder + File.separator + bgName);
            fgBitmap = BitmapLoader.loadFromPath(getContext(), folder + File.separator + fgName);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
