/*
 * The setters only store the two asset paths, and loadImages reads both, so both paths must be set
 * before loading; a path set later shows only after another loadImages.
 */
package org.nordavia.instatextview.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import lib.base.common.bitmap.asset.AssetBitmapLoader;

/** An image from assets that shows its pressed image while pressed or selected. */
public class DMSelectorImageView extends ImageView {
    private String imgPath;
    private String imgPressedPath;

    public DMSelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgPressedPath(String imgPressedPath) {
        this.imgPressedPath = imgPressedPath;
    }

    public void loadImages() {
        StateListDrawable drawable = new StateListDrawable();
        BitmapDrawable pressed = new BitmapDrawable(getResources(), AssetBitmapLoader.loadBitmap(getContext(), imgPressedPath));
        // StateListDrawable takes the first state set that matches the view, so the pressed and
        // selected sets share one image and come first.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        // The empty set matches any state, so it must stay last as the normal image.
        drawable.addState(new int[]{}, new BitmapDrawable(getResources(), AssetBitmapLoader.loadBitmap(getContext(), imgPath)));
        setImageDrawable(drawable);
    }
}
