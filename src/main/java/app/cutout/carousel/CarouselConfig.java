package app.cutout.carousel;

import android.content.Context;
import android.util.TypedValue;

/**
 * Layout values for the card stack.
 * Call CarouselConfig.init(context) before the carousel is drawn.
 */
public class CarouselConfig {

    public static int   visibleCount;
    public static float scaleStep;
    public static int   translationPx;

    public static void init(Context context) {
        visibleCount  = 4;
        // Each card behind is drawn 5% smaller than the one in front of it.
        scaleStep     = 1.0f / 20.0f;
        // 15dp in pixels: 45 at density 3.0.
        translationPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
    }
}
