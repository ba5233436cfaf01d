/*
 * Gradient background resource that turns its two colors, orientation and gradient type into an
 * Android GradientDrawable when buildDrawable is called.
 */
package app.background;

import android.graphics.drawable.GradientDrawable;

import org.nordavia.lib.resource.DMWBRes;

/**
 * 渐变背景
 */

public class GradientBgRes extends DMWBRes {

    /**
     * Holds a GradientDrawable type constant, compared against SWEEP_GRADIENT and RADIAL_GRADIENT
     * in buildDrawable.
     */
    public int gradientType = 0;//0为线形渐变；1为放射性渐变；2为扫描性渐变

    public int[] colors;
    public GradientDrawable.Orientation orientation;

    public GradientBgRes() {
        orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        colors = new int[2];
    }

    /**
     * Needs at least two colors. A sweep repeats the first color at the end so the seam matches,
     * and a radial swaps the pair so colors[1] sits at the center, with a 360 radius.
     */
    public GradientDrawable buildDrawable(){
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        if (gradientType == GradientDrawable.SWEEP_GRADIENT){ // 扫描性渐变
            int[] colors1 = new int[]{colors[0],colors[1],colors[0]};
            drawable = new GradientDrawable(orientation, colors1);
        }
        if (gradientType == GradientDrawable.RADIAL_GRADIENT){ // 放射性渐变
            int[] colors1 = new int[]{colors[1],colors[0]};
            drawable = new GradientDrawable(orientation, colors1);
            drawable.setGradientRadius(360);
        }
        drawable.setGradientType(gradientType);

        return drawable;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }
}
