/*
 * Inflates a selector layout and fills its container with two DMSticker2IconItemView children.
 * Each child gets weight 1.0, so the container divides its space evenly between them, and the
 * container is given a minimum width.
 */
package com.galmerix.libsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galmerix.libsticker.sticker2.DMSticker2IconItemView;

import ads.core.ScreenUtils;

public class DMStickerLibChooseView2 extends FrameLayout {



    /**
     * Holds the icon views added in initView.
     */
    public LinearLayout container;

    public DMStickerLibChooseView2(Context context) {
        super(context);
        initView(context);
    }

    public DMStickerLibChooseView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Shared by both constructors. The layout is inflated first so that ly_container exists when
     * it is looked up.
     */
    public final void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.dm_view_selector_sticker, this, true);

        container = (LinearLayout)findViewById(R.id.ly_container);

        //v1
        DMSticker2IconItemView view1 = new DMSticker2IconItemView(getContext());
        // Equal weights give each added view an equal share of the container's space.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        container.addView(view1, params1);

        //v2
        DMSticker2IconItemView view2 = new DMSticker2IconItemView(getContext());
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        container.addView(view2, params2);


        // Keeps the container from shrinking below 100dp converted to pixels by ScreenUtils.
        container.setMinimumWidth(ScreenUtils.dip2px(getContext(), 100.0f));

    }

}
