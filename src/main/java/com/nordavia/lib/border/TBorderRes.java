package com.nordavia.lib.border;

import org.nordavia.lib.resource.DMWBImageRes;

/**
 * A frame: its image is stretched over the picture, which shows through inside the insets
 * (fractions of the frame's width and height); the one named "b00" is no frame.
 */
public class TBorderRes extends DMWBImageRes {

    private float leftInset, topInset, rightInset, bottomInset;

    public void setInsets(float left, float top, float right, float bottom) {
        leftInset = left;
        topInset = top;
        rightInset = right;
        bottomInset = bottom;
    }

    public float getLeftInset() {
        return leftInset;
    }

    public float getTopInset() {
        return topInset;
    }

    public float getRightInset() {
        return rightInset;
    }

    public float getBottomInset() {
        return bottomInset;
    }
}
