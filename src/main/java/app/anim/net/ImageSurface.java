package app.anim.net;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * An effect view of the paste screen (PasteView, BackForeWithFilterView, StuffBodyView): it draws
 * the cut-out body into the effect an effect folder's config.json describes.
 */
public interface ImageSurface {
    /** dataDir: the unpacked effect folder; viewJson: the config's "view" value. */
    void setEffectConfig(String dataDir, String viewJson);

    /** The cut-out and its box in the cut-out's pixels (null for the whole bitmap). */
    void setBody(Bitmap body, RectF bodyRect);

    /** Renders the effect at the given width, keeping the view's aspect; null on failure. */
    Bitmap renderBitmap(int width);

    /** Replaces the body with a new cut-out of the same photo. */
    void applyBitmap(Bitmap body);

    void destroy();
}
