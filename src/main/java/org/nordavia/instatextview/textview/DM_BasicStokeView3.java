/*
 * Builds a control panel that changes the letter spacing, line spacing and underline style shown
 * by a DM_TextFixedView3. initViews runs from each constructor to inflate the layout and attach
 * listeners to two seek bars and three underline buttons. A bar change turns dp progress into px,
 * stores it on fixedView and redraws it. The buttons toggle among the underline styles so that no
 * more than one is selected. setFixedView must supply fixedView before a control is used or before
 * syncWithFixedView loads the view's current values into the controls.
 */
package org.nordavia.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import ads.core.ScreenUtils;

import org.nordavia.instatextview.R;
import org.nordavia.instatextview.edit.DM_TextFixedView3;
import org.nordavia.instatextview.utils.DMSelectorImageView;
import org.nordavia.lib.text.DMTextDrawer;

public class DM_BasicStokeView3 extends FrameLayout {
    public SeekBar textSpaceSeekBar;
    public SeekBar lineSpaceSeekBar;

    public LinearLayout singleUnderlineButton;
    public LinearLayout doubleUnderlineButton;
    public LinearLayout dashedUnderlineButton;
    public DMSelectorImageView underline1Image;
    public DMSelectorImageView underline2Image;
    public DMSelectorImageView underline3Image;

    /**
     * Used by every listener and by syncWithFixedView, but it is only assigned by setFixedView, so
     * that call has to come before any of them.
     */
    public DM_TextFixedView3 fixedView;

    public DM_BasicStokeView3(Context context) {
        super(context);
        initViews(context);
    }

    public DM_BasicStokeView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DM_BasicStokeView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Loads the view's current spacing and underline style into the controls. Because setProgress
     * reports a changed value to the bar's listener, the listener converts it back to px, stores
     * it on fixedView and invalidates the view.
     */
    public void syncWithFixedView() {
        int lspace = this.fixedView.getLineSpaceOffset();
        int tspace = this.fixedView.getTextSpaceOffset();
        // seek bar progress is kept in dp, the text view works in px
        this.lineSpaceSeekBar.setProgress(ScreenUtils.px2dip(getContext(), lspace));
        this.textSpaceSeekBar.setProgress(ScreenUtils.px2dip(getContext(), tspace));

        // After this reset, a NONE style, or any style that no case handles, leaves every button
        // unselected, and each listed style selects just one.
        clearUnderlineSelection();
        switch (this.fixedView.getTextUnderlinesStyle()) {
            case SINGLE:
                this.singleUnderlineButton.setSelected(true);
                break;
            case DASHED:
                this.dashedUnderlineButton.setSelected(true);
                break;
            case DOUBLE:
                this.doubleUnderlineButton.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Every constructor calls this method, so all child fields are filled when construction
     * returns, and being final it cannot be replaced by a subclass.
     */
    public final void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root means the XML layout params of the inflated root are not applied, so addView
        // gives it this frame's default params.
        View layout = layoutInflater.inflate(R.layout.dm_text_basic_view_stoke, null);
        this.addView(layout);

        this.textSpaceSeekBar = (SeekBar) layout.findViewById(R.id.seekbar_text_horizontal_offset);
        this.lineSpaceSeekBar = (SeekBar) layout.findViewById(R.id.seekbar_text_vertical_offset);

        // The listener ignores whether the user made the change, so progress set by
        // syncWithFixedView is pushed just like a drag. For example, progress 4 is stored as
        // dip2px(4) px of text spacing before the redraw.
        this.textSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                DM_BasicStokeView3.this.fixedView.setTextSpaceOffset(ScreenUtils.dip2px(DM_BasicStokeView3.this.getContext(), i));
                DM_BasicStokeView3.this.fixedView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Matches the text spacing bar, except that the value goes to the line spacing.
        this.lineSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                DM_BasicStokeView3.this.fixedView.setLineSpaceOffset(ScreenUtils.dip2px(DM_BasicStokeView3.this.getContext(), i));
                DM_BasicStokeView3.this.fixedView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        this.singleUnderlineButton = (LinearLayout) layout.findViewById(R.id.button_underline_single);
        this.doubleUnderlineButton = (LinearLayout) layout.findViewById(R.id.button_underline_double);
        this.dashedUnderlineButton = (LinearLayout) layout.findViewById(R.id.button_underline_dashed);

        // clicking the active style again switches underlining off
        this.singleUnderlineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current style on fixedView decides the branch, rather than the button's own
                // state, so the toggle stays consistent after a sync or a click on another button.
                // For example, a click while SINGLE is active gives NONE, and a click from any
                // other style gives SINGLE.
                if (fixedView.getTextUnderlinesStyle() == DMTextDrawer.UNDERLINES_STYLE.SINGLE) {
                    clearUnderlineSelection();
                    fixedView.setTextUnderlinesStyle(DMTextDrawer.UNDERLINES_STYLE.NONE);
                    singleUnderlineButton.setSelected(false);
                } else {
                    // Clearing all three buttons first keeps the selection down to one button.
                    clearUnderlineSelection();
                    fixedView.setTextUnderlinesStyle(DMTextDrawer.UNDERLINES_STYLE.SINGLE);
                    singleUnderlineButton.setSelected(true);
                }
            }
        });
        this.doubleUnderlineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same toggle logic as the single button, with DOUBLE.
                if (fixedView.getTextUnderlinesStyle() == DMTextDrawer.UNDERLINES_STYLE.DOUBLE) {
                    clearUnderlineSelection();
                    fixedView.setTextUnderlinesStyle(DMTextDrawer.UNDERLINES_STYLE.NONE);
                    doubleUnderlineButton.setSelected(false);
                } else {
                    clearUnderlineSelection();
                    fixedView.setTextUnderlinesStyle(DMTextDrawer.UNDERLINES_STYLE.DOUBLE);
                    doubleUnderlineButton.setSelected(true);
                }
            }
        });
        this.dashedUnderlineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same toggle logic as the single button, with DASHED.
                if (fixedView.getTextUnderlinesStyle() == DMTextDrawer.UNDERLINES_STYLE.DASHED) {
                    clearUnderlineSelection();
                    fixedView.setTextUnderlinesStyle(DMTextDrawer.UNDERLINES_STYLE.NONE);
                    dashedUnderlineButton.setSelected(false);
                } else {
                    clearUnderlineSelection();
                    fixedView.setTextUnderlinesStyle(DMTextDrawer.UNDERLINES_STYLE.DASHED);
                    dashedUnderlineButton.setSelected(true);
                }
            }
        });

        // The normal and pressed image paths are both set on each image before loadImages runs.
        this.underline1Image = (DMSelectorImageView) layout.findViewById(R.id.imageView2);
        this.underline1Image.setImgPath("text/text_ui/basic_stoke_underline_1.png");
        this.underline1Image.setImgPressedPath("text/text_ui/basic_stoke_underline_1_1.png");
        this.underline1Image.loadImages();

        this.underline2Image = (DMSelectorImageView) layout.findViewById(R.id.imageView3);
        this.underline2Image.setImgPath("text/text_ui/basic_stoke_underline_2.png");
        this.underline2Image.setImgPressedPath("text/text_ui/basic_stoke_underline_2_1.png");
        this.underline2Image.loadImages();

        this.underline3Image = (DMSelectorImageView) layout.findViewById(R.id.imageView4);
        this.underline3Image.setImgPath("text/text_ui/basic_stoke_underline_3.png");
        this.underline3Image.setImgPressedPath("text/text_ui/basic_stoke_underline_3_1.png");
        this.underline3Image.loadImages();
    }

    public DM_TextFixedView3 getFixedView() {
        return fixedView;
    }

    public void setFixedView(DM_TextFixedView3 fixedView) {
        this.fixedView = fixedView;
    }

    /**
     * Relies on the three buttons already being found by initViews; it resets only their selected
     * state and leaves the underline style on fixedView unchanged.
     */
    public final void clearUnderlineSelection() {
        this.singleUnderlineButton.setSelected(false);
        this.doubleUnderlineButton.setSelected(false);
        this.dashedUnderlineButton.setSelected(false);
    }
}
