/*
 * Picks a longest-side limit in pixels for images from the app's heap class and the Android
 * release.
 */
package app.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class ImageCacheSize {

    /**
     * 根据应用内存等级和系统版本计算图片的最大边长；
     * @param context
     * @return
     */
    public static int calculateMaxImageSide(Context context) {
        ActivityManager  manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = manager.getMemoryClass();
        // Heap classes of 48 MB or less get a fixed 800.
        if(memoryClass <= 48){
            return 800;
        }
        // For example, a 64 MB class gives sqrt(64 × 0.125 / 6 × 1048576) ≈ 1182, which is capped
        // to 960 before M and kept as is on later releases.
        double maxSide = Math.sqrt((float)memoryClass*0.125F/6f*1024*1024);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (maxSide > 960) {
                maxSide = 960;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (maxSide > 1280) {
                maxSide = 1280;
            }
        } else {
            if (maxSide > 1920) {
                maxSide = 1920;
            }
        }
        return (int)maxSide;
    }
}
