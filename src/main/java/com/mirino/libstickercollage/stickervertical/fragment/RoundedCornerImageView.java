/*
 * Image view that, whenever a bitmap is set through setImageBitmap, wraps it in a
 * RoundedBitmapDrawable with the current corner radius. The radius comes from the cornerRadius XML
 * attribute (0 when absent) or from setCornerRadius. Changing the radius only triggers a redraw,
 * so the drawable already shown keeps its old radius until the next setImageBitmap call.
 */
package com.mirino.libstickercollage.stickervertical.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.mirino.libstickercollage.R;

public class RoundedCornerImageView extends AppCompatImageView {
    public float cornerRadius;

    public RoundedCornerImageView(Context context){
        this(context,null);
    }

    public RoundedCornerImageView(Context context, AttributeSet attr){
        this(context,attr,0);
    }

    public RoundedCornerImageView(Context context,AttributeSet attr,int style){
        super(context,attr,style);
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.RoundedCornerImageView,style,0);
        // getDimension returns pixels, so 8dp on a density-2 screen is stored as 16.
        cornerRadius = typedArray.getDimension(R.styleable.RoundedCornerImageView_cornerRadius, 0);
        typedArray.recycle();
    }

    public void setCornerRadius(float radius){
        this.cornerRadius = radius;
        postInvalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // rounded drawable built by the support library factory
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), bm);
        roundedDrawable.setCornerRadius(cornerRadius);
        setImageDrawable(roundedDrawable);
    }
}
