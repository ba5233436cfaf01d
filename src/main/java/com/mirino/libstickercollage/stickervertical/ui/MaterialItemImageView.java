/*
 * Online image view that, after the normal measure pass, sets its height from its width and the
 * drawable's intrinsic aspect ratio. The whole image then shows without stretching at whatever
 * width the parent gives. The three-argument constructor drops the style argument.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import org.nordavia.lib.onlineImage.DMImageViewOnline;

public class MaterialItemImageView extends DMImageViewOnline {
    public MaterialItemImageView(Context context){
        this(context,null);
    }

    public MaterialItemImageView(Context context, @Nullable AttributeSet attr){
        super(context,attr);
    }

    public MaterialItemImageView(Context context, @Nullable AttributeSet attr, int style){
        super(context,attr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(getDrawable() != null){
            // A 200x100 drawable gives ratio 0.5, so a measured width of 120 becomes a height of
            // 60.
            float ratio = ((float)getDrawable().getIntrinsicHeight()) / getDrawable().getIntrinsicWidth();
            if(getMeasuredWidth() >= 0) {
                setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * ratio));
            }
        }
    }
}
