/*
 * Skips drawing while the drawable is a BitmapDrawable whose bitmap has been recycled, because
 * Canvas throws when asked to draw a recycled bitmap. Any other drawable, or one with a live
 * bitmap, draws through the normal ImageView path.
 */
package org.nordavia.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that draws nothing, instead of failing, while its bitmap has been recycled.
 */
public class DMIgnoreRecycleImageView extends AppCompatImageView {

    public DMIgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A null bitmap falls through to the normal draw.
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }
        }
        super.onDraw(canvas);
    }
}
