package ads.core;

import android.content.Context;

public class ScreenUtils {

    /**
     * Raw pixel width of the current display metrics, so it follows orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
