package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout;

import java.io.Serializable;

/**
 * The box of the cut-out person in the cut-out bitmap's pixels, handed to PasteActivity as
 * extra "person_rect".
 */
public class CutoutPicRect implements Serializable {
    private final float left, top, right, bottom;

    public CutoutPicRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
