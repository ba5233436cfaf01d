/*
 * A bottom bar with a mirror button and six numbered mode buttons, all inflated from one layout
 * into this bar. The mirror button only fires onMirrorSelected and never changes any icon. Mode
 * buttons 1 to 6 first report their number through onModeSelected and then call
 * setCurBottomBarMode with the same number. That method swaps every mode icon back to its plain
 * drawable and gives the tapped one its selected drawable. Outside code can call
 * setCurBottomBarMode to show a mode without notifying the listener.
 */
package meltavik.best.libcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import meltavik.best.libcamera.R;

public class CameraMirrorBottomBar extends LinearLayout {
    /**
     * This button has no selected drawable, and neither resetIcons nor setCurBottomBarMode touches
     * it.
     */
    public ImageView mirrorButton;
    public ImageView lrButton;
    public ImageView tbButton;
    public ImageView lrThinButton;
    public ImageView threeButton;
    public ImageView fourButton;
    public ImageView tbInvertedButton;

    /**
     * Null until setCameraStyleListener is called. Until then, mode taps still change the icons
     * and mirror taps do nothing.
     */
    public CameraStyleListener styleListener;

    public CameraMirrorBottomBar(Context context) {
        super(context);

        initViews();
    }

    public CameraMirrorBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * Both constructors call this. Each looked-up id is cast to ImageView, so the layout must give
     * all seven ids an ImageView or a subclass of it, or the cast throws ClassCastException.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_camera_mirror_bottom_bar, this, true);

        mirrorButton = (ImageView) findViewById(R.id.img_camera_mirror);
        lrButton = (ImageView) findViewById(R.id.img_camera_lr);
        tbButton = (ImageView) findViewById(R.id.img_camera_tb);
        lrThinButton = (ImageView) findViewById(R.id.img_camera_lr_thin);
        threeButton = (ImageView) findViewById(R.id.img_camera_three);
        fourButton = (ImageView) findViewById(R.id.img_camera_four);
        tbInvertedButton = (ImageView) findViewById(R.id.img_camera_tb_inverted);

        // The mirror is an action rather than a mode, so no icon is highlighted or cleared here.
        mirrorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != styleListener) {
                    styleListener.onMirrorSelected();
                }
            }
        });

        // The listener is told before the icons change. If onModeSelected throws, the highlight is
        // never moved to this button.
        lrButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != styleListener) {
                    styleListener.onModeSelected(1);
                }
                setCurBottomBarMode(1);
            }
        });
        tbButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != styleListener) {
                    styleListener.onModeSelected(2);
                }
                setCurBottomBarMode(2);
            }
        });
        lrThinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != styleListener) {
                    styleListener.onModeSelected(3);
                }
                setCurBottomBarMode(3);
            }
        });
        threeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != styleListener) {
                    styleListener.onModeSelected(4);
                }
                setCurBottomBarMode(4);
            }
        });

        fourButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != styleListener) {
                    styleListener.onModeSelected(5);
                }
                setCurBottomBarMode(5);
            }
        });

        tbInvertedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != styleListener) {
                    styleListener.onModeSelected(6);
                }
                setCurBottomBarMode(6);
            }
        });
    }

    /**
     * This resets only the six mode buttons, which leaves each of them unselected.
     * setCurBottomBarMode relies on it so that at most one mode is highlighted.
     */
    public void resetIcons() {
        lrButton.setImageResource(R.drawable.img_camera_tool_lr);
        tbButton.setImageResource(R.drawable.img_camera_tool_tb);
        lrThinButton.setImageResource(R.drawable.img_camera_tool_lr_thin);
        threeButton.setImageResource(R.drawable.img_camera_tool_three);
        fourButton.setImageResource(R.drawable.img_camera_tool_four);
        tbInvertedButton.setImageResource(R.drawable.img_camera_tool_tb_inverted);
    }

    /**
     * For example, mode 3 resets every icon and then gives lrThinButton its lr_thin_select
     * drawable. Any value outside 1 to 6, such as 0 or 7, leaves all six mode icons unselected, so
     * that clears the highlight.
     */
    public void setCurBottomBarMode(int mode) {
        resetIcons();
        if (mode == 1) {
            lrButton.setImageResource(R.drawable.img_camera_tool_lr_select);
        } else if (mode == 2) {
            tbButton.setImageResource(R.drawable.img_camera_tool_tb_select);
        } else if (mode == 3) {
            lrThinButton.setImageResource(R.drawable.img_camera_tool_lr_thin_select);
        } else if (mode == 4) {
            threeButton.setImageResource(R.drawable.img_camera_tool_three_select);
        } else if (mode == 5) {
            fourButton.setImageResource(R.drawable.img_camera_tool_four_select);
        } else if (mode == 6) {
            tbInvertedButton.setImageResource(R.drawable.img_camera_tool_tb_inverted_select);
        }
    }

    /**
     * The mode numbers sent to onModeSelected are 1 for lr, 2 for tb, 3 for lr_thin, 4 for three,
     * 5 for four and 6 for tb_inverted, matching setCurBottomBarMode.
     */
    public interface CameraStyleListener {

        void onModeSelected(int type);

        void onMirrorSelected();
    }

    /**
     * This replaces any earlier listener. Passing null stops all notifications but leaves icon
     * highlighting working.
     */
    public void setCameraStyleListener(CameraStyleListener cameraStyleListener) {
        styleListener = cameraStyleListener;
    }
}
