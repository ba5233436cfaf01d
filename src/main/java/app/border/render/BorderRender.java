package app.border.render;

import android.graphics.Bitmap;

/**
 * A frame made for one picture size: its image and, in pixels of that size, how far in from each
 * edge the picture shows.
 */
public class BorderRender {

    private final Bitmap borderBitmap;
    private final float leftPadding, topPadding, rightPadding, bottomPadding;

    public BorderRender(Bitmap borderBitmap, float leftPadding, float topPadding, float rightPadding, float bottomPadding) {
        this.borderBitmap = borderBitmap;
        this.leftPadding = leftPadding;
        this.topPadding = topPadding;
        this.rightPadding = rightPadding;
        this.bottomPadding = bottomPadding;
    }

    /** The frame's image at its own size; the caller stretches it and owns it. */
    public Bitmap getBorderBitmap() {
        return borderBitmap;
    }

    public float getLeftPadding() {
        return leftPadding;
    }

    public float getTopPadding() {
        return topPadding;
    }

    public float getRightPadding() {
        return rightPadding;
    }

    public float getBottomPadding() {
        return bottomPadding;
    }
}
