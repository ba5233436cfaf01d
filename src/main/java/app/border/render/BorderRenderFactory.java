package app.border.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordavia.lib.border.TBorderRes;

import org.nordavia.lib.resource.DMWBImageRes;

/**
 * Makes the frame of a TBorderRes for a picture of width x height.
 */
public class BorderRenderFactory {

    /** Reads the frame's image on the calling thread; its image is null when it can't be read. */
    public static BorderRender createBorder(Context context, int width, int height, TBorderRes res) {
        final Bitmap[] image = new Bitmap[1];
        res.getImageBitmap(context, new DMWBImageRes.ImageLoadListener() {
            @Override
            public void onImageLoadFinish(Bitmap bitmap) {
                image[0] = bitmap;
            }

            @Override
            public void onImageLoadFail() {
            }
        });
        return new BorderRender(image[0], res.getLeftInset() * width, res.getTopInset() * height,
                res.getRightInset() * width, res.getBottomInset() * height);
    }
}
