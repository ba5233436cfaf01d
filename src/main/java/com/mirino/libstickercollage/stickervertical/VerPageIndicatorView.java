/*
 * Draws a centred horizontal row of page dots, one plain View per page with a drawable background.
 * setPageCount rebuilds the dots and must run before setSelectedPage, which reads the list it
 * fills and then recolours every dot.
 */
package com.mirino.libstickercollage.stickervertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.mirino.libstickercollage.R;

import ads.core.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class VerPageIndicatorView extends LinearLayout{
	public Context context = null;
	/**
	 * Given in dp, replaced by pixels in init.
	 */
	public int dotSize = 5;
	public int dotMargin = 5;
	public List<View> dots = null;
	public VerPageIndicatorView(Context context) {
		this(context,null);
	}

	public VerPageIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public VerPageIndicatorView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public final void init(Context context){
		this.context = context;
		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);
		// Converts in place, so after construction both fields hold pixel sizes; each further call
		// converts the current value again.
		dotSize = ScreenUtils.dpToPx(context, dotSize);
		dotMargin = ScreenUtils.dpToPx(context, dotMargin);
	}
	public void setPageCount(int count){
		if(null == dots){
			dots = new ArrayList<View>();
		}else{
			dots.clear();
			this.removeAllViews();
		}
		// One params object is shared by all dots, so each gets the same size and the same margin
		// on every side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
		params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
		// A count of zero or less leaves the row empty and skips the first-dot highlight below.
		for(int i=0;i<count;i++){
			View view = new View(context);
			view.setBackgroundResource(R.drawable.bg_white_center);
			addView(view, params);
			dots.add(view);
		}
		if(dots.size() > 0){
			dots.get(0).setBackgroundResource(R.drawable.bg_white_fff_center);
		}
	}
	public void setSelectedPage(int selectedPage){
		// An index outside 0 to size - 1 leaves every dot gray.
		for(int i=0;i<dots.size();i++){
			if(i == selectedPage){
				dots.get(i).setBackgroundResource(R.drawable.bg_main_color_center);
			}else{
				dots.get(i).setBackgroundResource(R.drawable.bg_gray_center);
			}
		}
	}
}
