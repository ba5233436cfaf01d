package photo.editor.cutout.app.core.effect.util;

import android.graphics.Bitmap;

/**
 * The photo and the mask of the cut-out being pasted, kept while the paste screen lives so the
 * mask adjust screen can re-edit the mask (for_adjust_mask).
 */
public class CutoutCache {
    public static Bitmap source;
    public static Bitmap mask;

    public static void clearCache() {
        source = null;
        mask = null;
    }
}
