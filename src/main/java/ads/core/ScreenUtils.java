/*
 * Converts between dp and pixels using the display density, and reports screen size in pixels or
 * dp.
 */
package ads.core;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidth(context));
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 10dp at density 2.625 is
     * 26.25, plus 0.5 is 26.75, which truncates to 26.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dpToPx and dip2px are aliases of dp2px with the same rounding.
     */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Same rounding the other way: 1080 px at density 2.75 is 392.7, plus 0.5 is 393.2, which
     * truncates to 393.
     */
    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
