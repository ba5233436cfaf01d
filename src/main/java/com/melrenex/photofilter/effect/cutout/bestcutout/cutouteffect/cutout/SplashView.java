/*
 * Holds the photo, an editable mask bitmap of the same size and up to ten earlier masks for undo,
 * and draws them through one matrix that onDraw and onTouchEvent both rebuild from the default and
 * user transforms before use. Touch moves are mapped from view points to photo pixels through the
 * inverse matrix and painted as segments into the mask. The first segment of each stroke, and each
 * tap, saves a copy first, so one gesture is one undo step. Nothing draws or reacts to touch until
 * setImageBitmap has given it a photo, and after release it is empty again.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

import app.anim.net.CutoutCacheUtil;

/**
 * The mask brush editor of the mask adjust screen. The mask is a bitmap the size of the photo
 * whose alpha marks the person: one finger paints it (add mode) or clears it (erase mode); two fingers,
 * or one in move mode, zoom and move the picture. The photo is scaled by the default scale about
 * the view centre and then moved by the default translate (SplashContainerView works both out),
 * then by the user's zoom and move.
 */
public class SplashView extends View {

    /**
     * Receives finger positions in view coordinates: onTouchMove only while painting, onTouchUp at
     * every lift whatever the mode.
     */
    public interface TouchListener {
        void onTouchUp(PointF point);

        void onTouchMove(PointF point);
    }

    /** Told whether undo and redo have anything to do after each change. */
    public interface ControlStateListener {
        void onControlStateChanged(boolean canUndo, boolean canRedo);
    }

    /**
     * The oldest saved mask is dropped and recycled once an eleventh is pushed, so at most ten
     * steps back exist.
     */
    private static final int MAX_UNDO = 10;

    /**
     * src is the photo; mask is the live alpha mask that maskCanvas draws into; initMask is the
     * unchanging copy that reset restores.
     */
    private Bitmap src, mask, initMask;
    private Canvas maskCanvas;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /**
     * The default pair comes from the container and fits the photo; the user pair comes from the
     * zoom buttons, pinches and move-mode drags.
     */
    private float defaultScale = 1f, defaultTx, defaultTy, userScale = 1f, userTx, userTy;
    private boolean addMode = true, moveMode, blackAndWhite, showResult;
    private int brushStyle;
    private float strokeWidth = 30;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both lists hold bitmaps this view owns and recycles when it drops them; the front of each
     * list is the newest entry.
     */
    private final LinkedList<Bitmap> undoList = new LinkedList<>(), redoList = new LinkedList<>();
    /**
     * previewCanvas draws into the magnifier bitmap of side previewSize; when it is null the
     * magnifier is skipped.
     */
    private Canvas previewCanvas;
    private int previewSize;
    private TouchListener touchListener;
    private ControlStateListener controlStateListener;
    private ValueAnimator zoomAnimator;
    private final PointF last = new PointF();
    /**
     * multiTouch stays true from a second finger until the next first finger, so lifting one
     * finger of a pinch never starts painting; stroking records that the current gesture has
     * already saved its undo copy.
     */
    private boolean multiTouch, stroking;
    private float lastSpacing;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setColor(Color.WHITE);
    }

    public void setPreviewCanvas(Canvas canvas, int size) {
        previewCanvas = canvas;
        previewSize = size;
    }

    public void setColorSplashImageViewOnTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public void setControlStateListener(ControlStateListener listener) {
        controlStateListener = listener;
    }

    /** The photo and a starting mask (only its alpha counts; null starts with nothing marked). */
    public void setImageBitmap(Bitmap src, Bitmap startMask) {
        // The old history is recycled first because its masks belong to the previous photo.
        clearHistory();
        this.src = src;
        mask = null;
        maskCanvas = null;
        initMask = null;
        if (src != null) {
            // The mask matches the photo's pixel size, so brush points mapped into photo pixels
            // land on the same pixels in both.
            mask = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(mask);
            if (startMask != null && !startMask.isRecycled()) {
                // The start mask is stretched to the photo size, whatever its own size.
                maskCanvas.drawBitmap(startMask, null, new RectF(0, 0, mask.getWidth(), mask.getHeight()), null);
            }
            // Kept immutable because reset only ever draws from it.
            initMask = mask.copy(Bitmap.Config.ARGB_8888, false);
        }
        notifyControlState();
        invalidate();
    }

    /**
     * Takes effect on the next draw; refresh asks for one, as does setDefaultTranslate.
     */
    public void setDefaultScale(float scale) {
        defaultScale = scale;
    }

    public void setDefaultTranslate(float x, float y) {
        defaultTx = x;
        defaultTy = y;
    }

    public void refresh() {
        invalidate();
    }

    public void setAddMode(boolean add) {
        addMode = add;
    }

    public void setMoveMode(boolean move) {
        moveMode = move;
    }

    public void setBlackAndWhiteMode(boolean bw) {
        blackAndWhite = bw;
        invalidate();
    }

    public void setShowResultMode(boolean result) {
        showResult = result;
        invalidate();
    }

    /** 0: hard edge, 1: soft edge. */
    public void setPaintBrushStyle(int style) {
        brushStyle = style;
    }

    /** The brush diameter in view pixels. */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public boolean isAnimating() {
        return zoomAnimator != null && zoomAnimator.isRunning();
    }

    public void zoomIn() {
        // Each step multiplies the scale by 1.25, so two zoomIns take it from 1 to 1.5625, and one
        // zoomOut undoes exactly one step.
        animateZoom(userScale * 1.25f);
    }

    public void zoomOut() {
        animateZoom(userScale / 1.25f);
    }

    private void animateZoom(float to) {
        // A running zoom is cancelled and the new one starts from the scale already reached, so
        // quick taps chain instead of fighting.
        if (isAnimating()) zoomAnimator.cancel();
        zoomAnimator = ValueAnimator.ofFloat(userScale, to);
        zoomAnimator.setDuration(200);
        zoomAnimator.addUpdateListener(a -> {
            userScale = (float) a.getAnimatedValue();
            invalidate();
        });
        zoomAnimator.start();
    }

    /** Nothing marked. */
    public void clearAll() {
        if (maskCanvas == null) return;
        // Saving a copy before clearing makes clearAll undoable.
        pushUndo();
        maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        notifyControlState();
        invalidate();
    }

    /** Back to the starting mask, unzoomed, with no history. */
    public void reset() {
        if (maskCanvas == null) return;
        clearHistory();
        // Clearing first matters because drawing initMask over the mask would blend with the
        // existing marks rather than replace them.
        maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        maskCanvas.drawBitmap(initMask, 0, 0, null);
        userScale = 1f;
        userTx = userTy = 0;
        notifyControlState();
        invalidate();
    }

    public void undo() {
        swap(undoList, redoList);
    }

    public void redo() {
        swap(redoList, undoList);
    }

    /**
     * The popped bitmap becomes the live mask and the current one moves to the other list without
     * copying, so each bitmap keeps one owner. The canvas is rebuilt because maskCanvas still
     * draws into the old bitmap. Example: after two strokes undo holds 2; one undo leaves 1 there
     * and 1 in redo, and the listener hears (true, true).
     */
    private void swap(LinkedList<Bitmap> from, LinkedList<Bitmap> to) {
        if (from.isEmpty() || mask == null) return;
        to.push(mask);
        mask = from.pop();
        maskCanvas = new Canvas(mask);
        notifyControlState();
        invalidate();
    }

    /** No photo loaded. */
    public boolean isEmpty() {
        return src == null || src.isRecycled();
    }

    /** Some of the photo is marked. */
    public boolean hasResult() {
        // Relies on CutoutCacheUtil.getAlphaBounds returning an empty area when no mask pixel has
        // alpha.
        return !isEmpty() && mask != null && !CutoutCacheUtil.getAlphaBounds(mask).isEmpty();
    }

    /** A copy of the mask: white where marked, transparent elsewhere. */
    public Bitmap getResultBitmap() {
        return mask == null ? null : mask.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The cut-out: the photo where the mask marks it, transparent elsewhere. */
    public Bitmap getForeResultBitmap() {
        if (isEmpty() || mask == null) return null;
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, 0, 0, null);
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN keeps each photo pixel scaled by the mask's alpha at that spot, so soft brush
        // edges give soft cut-out edges.
        canvas.drawBitmap(mask, 0, 0, p);
        return out;
    }

    public void release(boolean needReleaseSrc) {
        clearHistory();
        recycle(mask);
        recycle(initMask);
        // The photo is recycled only when the caller asks, since it was handed in from outside.
        if (needReleaseSrc) recycle(src);
        // With src null, isEmpty is true, and onDraw and onTouchEvent do nothing afterwards.
        src = mask = initMask = null;
        maskCanvas = null;
    }

    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    private void clearHistory() {
        for (Bitmap b : undoList) recycle(b);
        for (Bitmap b : redoList) recycle(b);
        undoList.clear();
        redoList.clear();
    }

    private void pushUndo() {
        // The copy is mutable because undo or redo may later make it the live mask and draw into
        // it through a new Canvas.
        undoList.push(mask.copy(Bitmap.Config.ARGB_8888, true));
        if (undoList.size() > MAX_UNDO) recycle(undoList.removeLast());
        // Any new edit drops the redo branch.
        for (Bitmap b : redoList) recycle(b);
        redoList.clear();
    }

    private void notifyControlState() {
        if (controlStateListener != null) {
            controlStateListener.onControlStateChanged(!undoList.isEmpty(), !redoList.isEmpty());
        }
    }

    private void updateMatrix() {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        matrix.reset();
        // Order matters: the default scale and shift fit the photo first, then the user's zoom is
        // applied about the view centre to that fitted picture, and the user's move is added last,
        // in view pixels. Example: default scale 0.5 with user scale 2 shows one photo pixel per
        // view pixel, and a user move of 10 shifts the picture 10 view pixels at any zoom.
        matrix.postScale(defaultScale, defaultScale, cx, cy);
        matrix.postTranslate(defaultTx, defaultTy);
        matrix.postScale(userScale, userScale, cx, cy);
        matrix.postTranslate(userTx, userTy);
        // The inverse maps touch points back to photo pixels for stroke.
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isEmpty() || mask == null) return;
        updateMatrix();
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        // The shared paint is reset on every call because each branch leaves its own filter, mode
        // or alpha on it, and the magnifier calls this method too.
        paint.setColorFilter(null);
        paint.setXfermode(null);
        paint.setAlpha(255);
        canvas.save();
        canvas.concat(matrix);
        if (showResult) {
            // The cut-out alone, over whatever is behind the view.
            canvas.saveLayer(0, 0, src.getWidth(), src.getHeight(), null);
            canvas.drawBitmap(src, 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
            canvas.restore();
        } else if (blackAndWhite) {
            // The mask itself: white where marked, black elsewhere.
            canvas.drawColor(Color.BLACK);
            // SRC_IN with white turns every mask pixel white while keeping its alpha.
            paint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
        } else {
            // The photo with the marked part tinted.
            canvas.drawBitmap(src, 0, 0, paint);
            paint.setColorFilter(new PorterDuffColorFilter(0xFFE91E63, PorterDuff.Mode.SRC_IN));
            // The tint is drawn at alpha 110 of 255, so the photo stays visible under the marked
            // parts.
            paint.setAlpha(110);
            canvas.drawBitmap(mask, 0, 0, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEmpty() || mask == null) return false;
        // Rebuilt here as well, so the inverse matches the current scale and translate before
        // stroke maps any points.
        updateMatrix();
        PointF point = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                stroking = false;
                last.set(point);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                // The starting distance of the first two fingers, kept for the pinch ratio.
                lastSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch) {
                    if (event.getPointerCount() > 1) {
                        float spacing = spacing(event);
                        // Each move scales by the change in finger distance: fingers going from
                        // 100 to 150 pixels apart multiply userScale by 1.5. A zero starting
                        // distance is skipped to avoid dividing by it. The zoom centres on the
                        // view, not on the fingers, because updateMatrix scales about the centre.
                        if (lastSpacing > 0) userScale *= spacing / lastSpacing;
                        lastSpacing = spacing;
                    }
                } else if (moveMode) {
                    // The drag distance is added as it is, in view pixels.
                    userTx += point.x - last.x;
                    userTy += point.y - last.y;
                } else {
                    if (!stroking) {
                        stroking = true;
                        // Only the first segment saves a copy, so the whole stroke undoes as one
                        // step.
                        pushUndo();
                    }
                    stroke(last, point);
                    drawPreview(point);
                    if (touchListener != null) touchListener.onTouchMove(point);
                }
                // last is updated in every mode, so the next segment or drag continues from this
                // point.
                last.set(point);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Only a one-finger gesture in paint mode that never moved counts as a tap.
                if (!multiTouch && !moveMode && !stroking) {
                    // A tap marks (or clears) one brush dot.
                    pushUndo();
                    stroke(point, point);
                }
                if (touchListener != null) touchListener.onTouchUp(point);
                // The listener is told only at lift, so the undo and redo buttons change after a
                // stroke ends, not when it starts.
                notifyControlState();
                invalidate();
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private static float spacing(MotionEvent event) {
        // Only the first two pointers count, even with three fingers down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** One brush segment between two view points, drawn into the mask in photo pixels. */
    private void stroke(PointF from, PointF to) {
        float[] pts = {from.x, from.y, to.x, to.y};
        // The points come back in photo pixels through the inverse of the current matrix.
        inverse.mapPoints(pts);
        // The view-pixel brush becomes photo pixels: with default scale 0.5 and user scale 1, a
        // 30-pixel brush is 60 photo pixels wide, and the soft style blurs it by a quarter of
        // that, 15.
        float width = inverse.mapRadius(strokeWidth / 2f) * 2f;
        brush.setStrokeWidth(width);
        brush.setMaskFilter(brushStyle == 1 ? new BlurMaskFilter(width / 4f, BlurMaskFilter.Blur.NORMAL) : null);
        // CLEAR wipes the mask's alpha where the brush goes; with no mode the white brush adds it.
        brush.setXfermode(addMode ? null : new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A zero-length segment, as from a tap, is drawn as a point, which the round cap turns
        // into a dot as wide as the brush.
        if (pts[0] == pts[2] && pts[1] == pts[3]) {
            maskCanvas.drawPoint(pts[0], pts[1], brush);
        } else {
            maskCanvas.drawLine(pts[0], pts[1], pts[2], pts[3], brush);
        }
    }

    /** Draws the picture around the finger, twice as large, into the magnifier's bitmap. */
    private void drawPreview(PointF point) {
        if (previewCanvas == null) return;
        // SRC fills the whole magnifier and replaces the last frame.
        previewCanvas.drawColor(Color.DKGRAY, PorterDuff.Mode.SRC);
        previewCanvas.save();
        previewCanvas.translate(previewSize / 2f, previewSize / 2f);
        previewCanvas.scale(2f, 2f);
        // These steps put the finger point at the magnifier centre at twice the size: with
        // previewSize 200 and the finger at (300, 400), that point maps to (0, 0), then (0, 0),
        // then (100, 100).
        previewCanvas.translate(-point.x, -point.y);
        drawContent(previewCanvas);
        previewCanvas.restore();
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.WHITE);
        // The ring's radius equals the brush diameter because the magnifier doubles sizes, so the
        // ring traces the brush outline at that zoom.
        previewCanvas.drawCircle(previewSize / 2f, previewSize / 2f, strokeWidth, ring);
        // The magnifier is an image view beside this one in the container.
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) != this) parent.getChildAt(i).invalidate();
            }
        }
    }
}
