/*
 * A FrameLayout that takes every touch event from its children, passes gestures to an image view
 * it creates, and turns single-finger touches into image coordinates for a listener. setupImage
 * must run before any touch arrives, because onTouchEvent and handleTouch use the image view, its
 * location and its matrix without null checks. onTouchEvent chooses per action whether the image
 * view, the listener, or both see an event. handleTouch maps the point through a PointMapper that
 * getPointMap builds once and then reuses.
 */
package com.nordavia.libfuncview.masicview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.nordavia.libfuncview.R;

import lib.image.touch.mapping.PointMapper;

public class MasicView extends FrameLayout {

    public interface MosaicTouchListener {
        void onMosaicTouch(MotionEvent event,
                           float x, float y, float ratio);
    }

    public Context context;
    public MosaicTouchListener touchListener;

    public SgImageView imageView;
    public SgImageView.ImageLocation imageLocation;
    public Matrix imageMatrix;

    public PointMapper pointMap;


    /**
     * Built on first use from the current view size and the image size, then cached in pointMap;
     * nothing shown resets it, so later touches reuse those first sizes.
     */
    private PointMapper getPointMap() {
        if (pointMap == null) {
            PointMapper.Builder pointMapBuilder = new PointMapper.Builder();
            pointMapBuilder.setViewWidth(getWidth());
            pointMapBuilder.setViewHeight(getHeight());
            pointMapBuilder.setImageWidth(imageLocation.getImageWidth());
            pointMapBuilder.setImageHeight(imageLocation.getImageHeight());
            pointMap = pointMapBuilder.build();
        }

        return pointMap;
    }

    public final void handleTouch(MotionEvent event) {
        if (touchListener != null) {
            pointMap = getPointMap();
            float[] imagePoint;
            float inverseCanvasRatio;
            // Source width over on-screen width: an image 2000 wide shown at 500 gives 4, letting
            // the listener scale screen-sized values up to source pixels.
            inverseCanvasRatio = imageLocation.getSourceWidth() / imageLocation.getScaledWidth();

            imagePoint = pointMap.mapToImage(event.getX(), event.getY(),imageLocation);
            if (touchListener != null) {
                touchListener.onMosaicTouch(event,imagePoint[0], imagePoint[1], inverseCanvasRatio);
            }
        }
    }

    /**
     * The new view is added last, so it sits above the inflated layout; imageLocation and
     * imageMatrix are the image view's own objects, read again on each ACTION_DOWN.
     */
    public void setupImage(Bitmap bitmap) {
        imageView = new SgImageView(context);
        imageView.setBitmap(bitmap);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        imageLocation = imageView.getImageLocation();
        imageMatrix = imageView.getImageMatrix();
    }

    public MasicView(Context context) {
        super(context);
        initView(context);
    }

    public MasicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MasicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_mosaic, this, true);
    }

    public void setTouchListener(MosaicTouchListener listener) {
        this.touchListener = listener;
    }


    /**
     * Intercepting every event keeps children from handling touches directly, so only onTouchEvent
     * decides what reaches imageView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public Bitmap getImageBitmap() {
        return imageView.getBitmap();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                imageView.onTouchEvent(event);
                // Refreshes the location from the matrix after the image view handles the event,
                // so mapping uses the current transform.
                imageLocation.updateFromMatrix(imageMatrix);
                handleTouch(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                imageView.onTouchEvent(event);
                break;
            // 有手指离开屏幕，但屏幕还有触点(手指)
            case MotionEvent.ACTION_POINTER_UP:
                imageView.onTouchEvent(event);
                break;
            // Multi-finger moves go only to the image view, while single-finger moves go only to
            // the listener.
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    //多指触控
                    imageView.onTouchEvent(event);
                } else {
                    handleTouch(event);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                imageView.onTouchEvent(event);
                handleTouch(event);
                break;

        }


        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setBitmap(bitmap);
    }
}
