/*
 * Row of small indicator dots for a pager. The constructors inflate a layout and keep its
 * indicator_container. setViewCount rebuilds one plain View per page with the bg_indicator
 * background, and setSelected marks exactly one of them selected so that background can draw a
 * selected state. setViewCount must run before setSelected, since setSelected reads children by
 * index.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirino.libstickercollage.R;

import ads.core.ScreenUtils;

public class HomeTopViewPagerIndicator extends FrameLayout {
    public ViewGroup container;

    public HomeTopViewPagerIndicator(@NonNull Context context) {
        super(context);
        initView();
    }

    public HomeTopViewPagerIndicator(@NonNull Context context, @Nullable AttributeSet attr){
        super(context,attr);
        initView();
    }

    public final void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.indicator_home_top_viewpager,this,true);
        container = (ViewGroup)findViewById(R.id.indicator_container);

    }

    /**
     * Overloads View.setSelected(boolean) rather than overriding it; a position outside 0..count-1
     * makes getChildAt return null and the call throw.
     */
    public void setSelected(int position){
        for (int index = 0;index < container.getChildCount();index++){
            container.getChildAt(index).setSelected(false);
        }

        container.getChildAt(position).setSelected(true);
    }

    public void setViewCount(int itemCount){
        container.removeAllViews();
        for (int index = 0;index < itemCount;index++){
            View itemView = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dp2px(getContext(),6),ScreenUtils.dp2px(getContext(),2));
            lp.leftMargin = ScreenUtils.dp2px(getContext(), 5);
            lp.rightMargin = ScreenUtils.dp2px(getContext(), 5);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            itemView.setBackgroundResource(R.drawable.bg_indicator);
            container.addView(itemView,lp);

            // Runs after each added dot, so when the loop ends dot 0 is selected; with itemCount 0
            // nothing is selected.
            setSelected(0);
        }
    }

}
