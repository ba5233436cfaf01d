package com.nordavia.snappic.snap;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.core.ScreenUtils;
import extras.editor.data.tag.LocalResource;

/**
 * One tag on the photo, laid out as the editor's tag editor shows it: the frame image (height px
 * high) at the top and the text marginTop below its top, on the background colour.
 */
public class BestSnapMainLayout extends RelativeLayout {
    public TextView editText;
    public int marginTop;
    public int height;
    public int backgroundColor;
    public boolean hasImage;
    public LocalResource resource;
    private final ImageView imageView;

    public BestSnapMainLayout(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        editText = new TextView(context);
        editText.setGravity(Gravity.CENTER);
        editText.setTextColor(Color.WHITE);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** "framenone": no image, 30 dp, on translucent black; a frame: its image, text on it. */
    void setContent(CharSequence text, LocalResource resource) {
        this.resource = resource;
        hasImage = resource.getName().compareTo("framenone") != 0;
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        if (hasImage) {
            marginTop = (int) (screenWidth * resource.getRatioWidth() * 1.0f / resource.getRatioHeight());
            height = (int) (screenWidth * resource.getRatioOffset() * 1.0f / resource.getRatioHeight());
            backgroundColor = Color.TRANSPARENT;
        } else {
            marginTop = 0;
            height = ScreenUtils.dp2px(getContext(), 30.0F);
            backgroundColor = Color.parseColor("#88000000");
        }
        imageView.setImageBitmap(hasImage ? resource.getLocalImageBitmap() : null);
        imageView.getLayoutParams().height = height;
        ((LayoutParams) editText.getLayoutParams()).topMargin = marginTop;
        editText.setBackgroundColor(backgroundColor);
        editText.setText(text.toString());
        requestLayout();
    }
}
