package org.nordavia.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A resource with an image besides its icon, read from where its image type says.
 */
public class DMWBImageRes extends DMWBRes {

    /** How the image fills its area: TITLE repeats it as tiles, SCALE stretches it. */
    public enum FitType {
        TITLE, SCALE
    }

    public interface ImageLoadListener {
        void onImageLoadFinish(Bitmap bitmap);

        void onImageLoadFail();
    }

    private String imageFileName;
    private LocationType imageType;
    protected FitType scaleType = FitType.SCALE;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public void setScaleType(FitType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Loads the image on the calling thread and reports it to the listener.
     */
    public void getImageBitmap(Context context, ImageLoadListener listener) {
        Bitmap bitmap = loadBitmap(context, imageType, imageFileName);
        if (bitmap != null) {
            listener.onImageLoadFinish(bitmap);
        } else {
            listener.onImageLoadFail();
        }
    }
}
