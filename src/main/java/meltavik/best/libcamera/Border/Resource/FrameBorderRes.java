/*
 * Image resource for a frame border that adds a layout type and a ratio to the DMWBImageRes base.
 * Both default to ONE_SINGLE and 1 until FrameBorderManager sets them through setBorderType and
 * setRatio.
 */
package meltavik.best.libcamera.Border.Resource;

import meltavik.best.libcamera.Border.BorderInfo;

import org.nordavia.lib.resource.DMWBImageRes;

public class FrameBorderRes extends DMWBImageRes {
    public BorderInfo.BorderType borderType= BorderInfo.BorderType.ONE_SINGLE;
    public float ratio=1;

    public BorderInfo.BorderType getBorderType() {
        return borderType;
    }

    public float getRatio() {
        return ratio;
    }

    public void setBorderType(BorderInfo.BorderType borderType) {
        this.borderType = borderType;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setRed(int red) {

    }

    public void setCategory(String category) {

    }

    public void setLightMode(LightMode lightMode) {

    }

    /**
     * Blend modes that a border can name. FrameBorderManager passes only MULTIPLY.
     */
    public static enum LightMode {
        MULTIPLY, SCREEN, OVERLAY, LIGHTEN, DARKEN, BLEND_HARD_LIGHT, BLEND_SOFT_LIGHT, LINEAR_BURN, COLOR_BURN;
    }

    public void setBlue(int blue) {

    }

    public void setGreen(int green) {

    }


}
