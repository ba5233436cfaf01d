package com.nordavia.snappic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.nordavia.libfuncview.masicview.DrawMosaic;
import com.nordavia.libfuncview.masicview.MasicBarView;

/**
 * Colour splash: the picture turns grey and strokes brush its colour back. Apply hands the new
 * bitmap to the listener; the given one is never changed.
 */
public class SplashBar extends MasicBarView {

    public interface ClickListener extends OnMasicBarViewClickListener {
    }

    public SplashBar(Context context, Bitmap bitmap) {
        super(context, bitmap, grey(bitmap), DrawMosaic.Mode.COLOR);
    }

    private static Bitmap grey(Bitmap bitmap) {
        Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
        return grey;
    }

    public void setonSplashBarClickListner(ClickListener listener) {
        setonMasicBarViewClickLinstener(listener);
    }
}
