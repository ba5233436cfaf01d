package com.nordavia.libfuncview.masicview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted in the view; two fingers pan and zoom it. getImageMatrix is the live matrix
 * and getImageLocation the live location, so holders of either see every change.
 */
public class SgImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ImageLocation location = new ImageLocation();
    private Bitmap bitmap;
    private float lastDistance, lastMidX, lastMidY;

    public SgImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        location.imageWidth = bitmap.getWidth();
        location.imageHeight = bitmap.getHeight();
        setImageBitmap(bitmap);
        fit();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ImageLocation getImageLocation() {
        return location;
    }

    @Override
    public Matrix getImageMatrix() {
        return matrix;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Centres the whole bitmap in the view at the largest scale that shows all of it. */
    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        setImageMatrix(matrix);
        location.updateFromMatrix(matrix);
    }

    /** Two or more fingers: the first two move and pinch the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return true;
        }
        float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        float midX = (event.getX(0) + event.getX(1)) / 2;
        float midY = (event.getY(0) + event.getY(1)) / 2;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastDistance > 0) {
            matrix.postTranslate(midX - lastMidX, midY - lastMidY);
            matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
            setImageMatrix(matrix);
            location.updateFromMatrix(matrix);
        }
        lastDistance = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 0 : distance;
        lastMidX = midX;
        lastMidY = midY;
        return true;
    }

    /** Where the image sits in the view: its pixel size, left/top corner and scale. */
    public static class ImageLocation {
        private int imageWidth, imageHeight;
        private float scale = 1, left, top;

        public int getImageWidth() {
            return imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }

        public float getSourceWidth() {
            return imageWidth;
        }

        /** The width the image is shown at. */
        public float getScaledWidth() {
            return imageWidth * scale;
        }

        public float getLeft() {
            return left;
        }

        public float getTop() {
            return top;
        }

        public void updateFromMatrix(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            scale = values[Matrix.MSCALE_X];
            left = values[Matrix.MTRANS_X];
            top = values[Matrix.MTRANS_Y];
        }
    }
}
