package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ads.core.ScreenUtils;

// Main container view for the cut-out editor that holds SplashView
public class SplashContainerView extends FrameLayout {

    // Default height for the view
    public int viewHeight = 500;

    public SplashView splashView; // The main editor view for drawing/erasing

    // Canvas for drawing the preview mask
    public Canvas previewCanvas;

    // Bitmap for the preview mask
    public Bitmap previewBitmap;

    // Image views for preview and cursor
    public NoRecycleImageView previewView, circleView;

    // Width of the drawing stroke
    public float strokeWidth;

    // State flags for animations and visibility
    public boolean panelIn = true;     // Tracks if the panel is expanded/full
    /**
     * True from the first move of a gesture until touch up; the slide animations read it when they
     * end to decide whether to hide the preview.
     */
    public boolean previewShown = false; // Tracks if preview is visible

    public Context context;

    public SplashContainerView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public SplashContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init(context);
    }

    // Centers the preview circle on screen
    public void centerCircle() {
        circleView.setVisibility(VISIBLE);

        LayoutParams layoutParams = (LayoutParams) circleView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;

        circleView.setLayoutParams(layoutParams);
        circleView.requestLayout();
    }

    // Clears all content from the splash view
    public void clearSplash() {
        if (splashView != null) {
            splashView.clearAll();
        }
    }

    // Returns the foreground result bitmap of the splash view
    public Bitmap getForeResultBitmap() {
        if (splashView != null) {
            return splashView.getForeResultBitmap();
        }
        return null;
    }

    // Returns the result bitmap of the splash view
    public Bitmap getResultBitmap() {
        if (splashView != null) {
            return splashView.getResultBitmap();
        }
        return null;
    }

    // Checks if there is a valid mask result
    public boolean hasResult() {
        return splashView != null && splashView.hasResult();
    }

    // Hides the preview circle and anchors it to the top-left corner
    public void moveCircleToCorner() {
        circleView.setVisibility(GONE);

        LayoutParams layoutParams = (LayoutParams) circleView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        circleView.setLayoutParams(layoutParams);
    }

    // Initializes the view and sets up the touch listeners
    public final void init(Context context) {
        System.gc();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cut_image_layout, this, true);

        // The preview bitmap is a square of 100dp in pixels, e.g. 300x300 at density 3; splashView
        // draws into it through previewCanvas.
        int previewSize = ScreenUtils.dip2px(context, 100);

        previewBitmap = Bitmap.createBitmap(previewSize, previewSize, Bitmap.Config.ARGB_8888);

        previewCanvas = new Canvas(previewBitmap);

        strokeWidth = 30;

        // viewHeight starts as the screen width, so the edit area is treated as square until
        // setSrcBitmap replaces it with defaultHeight.
        viewHeight = ScreenUtils.getScreenWidth(this.context);

        // The inflated layout must contain earser_blur_view, img_circle and earser_img_preview;
        // all three are used below without null checks.
        splashView = findViewById(R.id.earser_blur_view);
        circleView = findViewById(R.id.img_circle);
        circleView.setFromName("ManualCircleView");

        splashView.setPreviewCanvas(previewCanvas, previewSize);

        // Handles touches for showing zoomed-in preview circle
        splashView.setColorSplashImageViewOnTouchListener(new SplashView.TouchListener() {
            // Ends a gesture: hides the preview and the circle and marks the panel as in without
            // animating, so the next drag starts from the in state.
            @Override
            public void onTouchUp(PointF currentPoint) {
                previewShown = false;

                previewView.clearAnimation();
                previewView.setVisibility(GONE);

                circleView.setVisibility(GONE);

                if (!panelIn) {
                    panelIn = true;
                }
            }

            @Override
            public void onTouchMove(PointF currentPoint) {
                // Moves are ignored while splashView animates, so the circle and the panel stay
                // where they are.
                if (splashView != null && splashView.isAnimating()) {
                    return;
                }

                LayoutParams params = (LayoutParams) circleView.getLayoutParams();
                // After centerCircle the circle has CENTER gravity; re-anchoring it top-left makes
                // the margins below count from the top-left corner.
                if (params != null && params.gravity == Gravity.CENTER) {
                    moveCircleToCorner();
                }

                // Offsetting by half the stroke width centers the circle, which is sized to
                // strokeWidth, on the finger; e.g. stroke 30 at (200, 300) gives margins 185 and
                // 285.
                params.leftMargin = (int) (currentPoint.x - strokeWidth / 2);
                params.topMargin = (int) (currentPoint.y - strokeWidth / 2);

                if (!previewShown) {
                    previewShown = true;
                    previewView.setVisibility(VISIBLE);
                    circleView.setVisibility(VISIBLE);
                }

                // Size of the corner zones: 100dp plus 50px, e.g. 300 + 50 = 350 at density 3.
                int panelHeight = ScreenUtils.dip2px(context, 100) + 50;

                // Animates the panel depending on position of the circle
                if (currentPoint.x - strokeWidth / 2 <= panelHeight && currentPoint.y + strokeWidth / 2 >= viewHeight - panelHeight) {
                    if (!panelIn) {
                        panelIn = true;
                        slideIn();
                    }
                } else if (currentPoint.x - strokeWidth / 2 <= panelHeight && currentPoint.y - strokeWidth / 2 <= panelHeight && panelIn) {
                    panelIn = false;
                    slideOut();
                }

                circleView.setLayoutParams(params);
            }
        });

        // Show zoomed-in preview view
        previewView = findViewById(R.id.earser_img_preview);
        previewView.setFromName("ManualPreviewView");
        previewView.setImageBitmap(previewBitmap);
    }

    // Standard measure method
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Checks if the splash view is empty
    public boolean isEmpty() {
        return splashView != null ? splashView.isEmpty() : true;
    }

    // Slides out the preview panel
    public final void slideOut() {
        // Moves the 100dp preview down by viewHeight minus 100dp so that it ends at the bottom
        // edge, e.g. 1080 - 300 = 780px at density 3. fillAfter keeps the drawn position, but the
        // layout position does not change.
        if (splashView == null) {
            return;
        }

        int animateHeight = viewHeight - ScreenUtils.dip2px(context, 100);
        TranslateAnimation slideAnimation = new TranslateAnimation(0, 0, 0, animateHeight);

        slideAnimation.setDuration(500);
        slideAnimation.setFillAfter(true);

        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the finger lifted during the slide, the preview stays hidden.
                if (!previewShown) {
                    previewView.setVisibility(View.GONE);
                    splashView.invalidate();
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        previewView.startAnimation(slideAnimation);
    }

    // Slides in the preview panel
    public final void slideIn() {
        // Reverse of slideOut: starts at the lowered offset and returns to the layout position
        // over 500ms.
        if (splashView == null) {
            return;
        }

        int animateHeight = viewHeight - ScreenUtils.dip2px(context, 100);
        TranslateAnimation slideAnimation = new TranslateAnimation(0, 0, animateHeight, 0);

        slideAnimation.setDuration(500);
        slideAnimation.setFillAfter(true);

        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!previewShown) {
                    previewView.setVisibility(View.GONE);
                    SplashContainerView.this.invalidate();
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        previewView.startAnimation(slideAnimation);
    }

    // Helper to safely clean up bitmaps
    public final void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    // Puts the editor into "add mode"
    public void setAddMode(boolean isAdd) {
        if (splashView != null) {
            splashView.setAddMode(isAdd);
        }
    }

    // Sets black and white preview mode
    public void setBlackAndWhiteMode(boolean shouldBlackAndWhite) {
        if (splashView != null) {
            splashView.setBlackAndWhiteMode(shouldBlackAndWhite);
        }
    }

    // Sets a listener for enabling/disabling undo/redo
    public void setControlEnableListener(SplashView.ControlStateListener controlStateListener) {
        if (splashView != null) {
            splashView.setControlStateListener(controlStateListener);
        }
    }

    // Moves the canvas around instead of drawing
    public void setMoveMode(boolean shouldMove) {
        if (splashView != null) {
            splashView.setMoveMode(shouldMove);
        }
    }

    // Sets the style of the brush
    public void setPaintBrushStyle(int paintBrushIndex) {
        if (splashView != null) {
            splashView.setPaintBrushStyle(paintBrushIndex);
        }
    }

    // Toggles showing the result
    public void setShowResultMode(boolean result) {
        if (splashView != null) {
            splashView.setShowResultMode(result);
        }
    }

    // Sets the original bitmap for editing
    public void setSrcBitmap(Bitmap bitmap, Bitmap startMask, int defaultHeight) {
        // The old image is cleared first, so a null or recycled bitmap leaves the view empty.
        splashView.setImageBitmap(null, null);

        if (bitmap != null && !bitmap.isRecycled()) {
            splashView.setImageBitmap(bitmap, startMask);
            // This height also sets the slide distance and the bottom-left zone in the touch
            // handler.
            viewHeight = defaultHeight;

            int screenWidth = ScreenUtils.getScreenWidth(context);
            int imageWidth = bitmap.getWidth(), imageHeight = bitmap.getHeight();

            float width = screenWidth;
            // Fits the image to the screen width, or to viewHeight if that would be too tall. E.g.
            // screen 1080, image 2000x3000, viewHeight 1200: height is 1620 > 1200, so width
            // becomes 800 and the scale 0.4.
            float height = imageHeight * width / imageWidth;

            if (height > viewHeight) {
                width = (float) viewHeight * imageWidth / imageHeight;
            }

            float scaleFactor = width / imageWidth;
            splashView.setDefaultScale(scaleFactor);

            // With the numbers above and defaultHeight 1200: translateY = (1200 - 3000) / 2 * 0.4
            // = -360 and translateX = (1080 - 2000) / 2 * 0.4 = -184.
            float translateY = (defaultHeight - imageHeight) / 2.0F * scaleFactor;
            float translateX = (screenWidth - imageWidth) / 2.0F * scaleFactor;

            splashView.setDefaultTranslate(translateX, translateY);
            splashView.refresh();
        }
    }

    // Changes stroke width and resizes the preview circle
    public void setStrokeWidth(int strokeWidth) {
        if (splashView != null) {
            splashView.setStrokeWidth(strokeWidth);
            // The circle is sized to the stroke in pixels so that the half-stroke offset in
            // onTouchMove centers it. Nothing changes when splashView is null.
            circleView.getLayoutParams().height = strokeWidth;
            circleView.getLayoutParams().width = strokeWidth;
            this.strokeWidth = strokeWidth;
        }
    }

    // Resets the entire view
    public void reset() {
        if (splashView != null) {
            splashView.reset();
        }
    }

    // Frees memory used by views
    public void release(boolean needReleaseSrc) {
        // The preview view holds previewBitmap, so this call already recycles it; recycleBitmap
        // below then skips it through its isRecycled check.
        recycleImageView(previewView);
        recycleImageView(circleView);

        if (splashView != null) {
            splashView.release(needReleaseSrc);
        }

        previewCanvas = null;
        recycleBitmap(previewBitmap);
        previewBitmap = null;
    }

    // Recycles bitmap in an ImageView
    public void recycleImageView(ImageView imageView) {
        if (imageView != null) {
            // Any drawable must be a BitmapDrawable or null; another type fails this cast.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();

            if (bitmapDrawable != null) {
                imageView.setBackgroundResource(0);
                // The drawable is detached before its bitmap is recycled and the view is cleared.
                bitmapDrawable.setCallback(null);

                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                imageView.setImageBitmap(null);
            }
        }
    }

    // Undo last drawing action
    public void undo() {
        if (splashView != null) {
            splashView.undo();
        }
    }

    // Redo last undone action
    public void redo() {
        if (splashView != null) {
            splashView.redo();
        }
    }

    // Zoom in on the editor
    public void zoomIn() {
        if (splashView != null) {
            splashView.zoomIn();
        }
    }

    // Zoom out from the editor
    public void zoomOut() {
        if (splashView != null) {
            splashView.zoomOut();
        }
    }
}
