package lib.base.common.resource;

import org.nordavia.lib.resource.DMWBRes;

/**
 * A plain colour swatch (packed ARGB).
 */
public class ColorRes extends DMWBRes {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
