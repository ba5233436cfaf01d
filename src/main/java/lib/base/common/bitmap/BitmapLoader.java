package lib.base.common.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import app.async.ThreadPools;
import app.imagecache.BitmapCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /** Decodes a file; null for an empty name or a missing or undecodable file. */
    public static Bitmap load(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) return null;
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap loadFromPath(Context context, String path) {
        return load(context, path);
    }

    public static Bitmap loadBitmap(Context context, String path) {
        return load(context, path);
    }

    public static Bitmap loadBitmap(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    /** Decodes an asset; null when it is missing. */
    public static Bitmap loadAssetBitmap(Resources res, String assetPath) {
        try (InputStream is = res.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap loadFromAssets(Resources res, String assetPath) {
        return loadAssetBitmap(res, assetPath);
    }

    public static Bitmap loadAsset(Resources res, String assetPath) {
        return loadAssetBitmap(res, assetPath);
    }

    public static Bitmap loadBitmap(Resources res, String assetPath) {
        return loadAssetBitmap(res, assetPath);
    }

    /** Bounds only (outWidth/outHeight); both stay 0 when the Uri cannot be read. */
    public static BitmapFactory.Options readOptions(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Decodes the Uri off the main thread, sampled and then scaled so its longer side is at most
     * maxSide; the callback gets the bitmap (null on failure) on the main thread.
     */
    public static void load(final Context context, final Uri uri, final int maxSide, final BitmapCache.BitmapCallback callback) {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    BitmapFactory.Options options = readOptions(context, uri);
                    int side = Math.max(options.outWidth, options.outHeight);
                    options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    while (maxSide > 0 && side / (options.inSampleSize * 2) >= maxSide) options.inSampleSize *= 2;
                    try (InputStream is = context.getContentResolver().openInputStream(uri)) {
                        bitmap = scaleBitmap(BitmapFactory.decodeStream(is, null, options), maxSide);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapLoaded(result);
                    }
                });
            }
        });
    }

    /** Scales down so the longer side is maxSide; returns the same bitmap when it already fits. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
        if (bitmap == null) return null;
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= maxSide) return bitmap;
        float s = maxSide / (float) side;
        return scale(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)), Math.max(1, Math.round(bitmap.getHeight() * s)));
    }

    /** Scales to width x height; null stays null. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null) return null;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
