package com.miribex.libadphotoselect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import lib.core.common.image.CameraManager;
import lib.core.common.image.OnBitmapLoadListener;

import org.nordavia.lib.service.DMImageMediaItem;

/**
 * Square photo cell of the ad-photo grid: shows the thumbnail of its media item.
 */
public class PhotoItemView2 extends ImageView {
    public DMImageMediaItem item;
    public int size;
    public int maxCached;
    /**
     * Counts the requests; a thumbnail that arrives for an older one is not shown.
     */
    public int request;

    public PhotoItemView2(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setDataItem(DMImageMediaItem item, int size, int maxCached) {
        this.item = item;
        this.size = size;
        this.maxCached = maxCached;
        setImageDrawable(null);
        resume();
    }

    public DMImageMediaItem getDataItem() {
        return item;
    }

    /**
     * Loads the thumbnail of the item again (after pause).
     */
    public void resume() {
        if (item == null) {
            return;
        }
        final int current = ++request;
        Bitmap cached = CameraManager.getInstance().loadBitmap(getContext(), item, size, maxCached, new OnBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, String msg) {
                if (current == request && bitmap != null && !bitmap.isRecycled()) {
                    setImageBitmap(bitmap);
                }
            }
        });
        if (cached != null) {
            setImageBitmap(cached);
        }
    }

    /**
     * Lets go of the shown thumbnail while the grid is away.
     */
    public void pause() {
        reset();
        setImageDrawable(null);
    }

    /**
     * Drops a thumbnail still on its way.
     */
    public void reset() {
        request++;
    }
}
