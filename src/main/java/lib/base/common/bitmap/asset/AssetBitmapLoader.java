/*
 * Context-based entry points to BitmapLoader's asset decoding; both read through the context's
 * resources and return null for a missing asset.
 */
package lib.base.common.bitmap.asset;

import android.content.Context;
import android.graphics.Bitmap;

import lib.base.common.bitmap.BitmapLoader;

public class AssetBitmapLoader {

    /** Decodes an asset path; null when it is missing. */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        return BitmapLoader.loadAssetBitmap(context.getResources(), assetPath);
    }

    public static Bitmap load(Context context, String assetPath) {
        return loadBitmap(context, assetPath);
    }
}
