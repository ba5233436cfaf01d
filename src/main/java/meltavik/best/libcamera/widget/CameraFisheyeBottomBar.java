/*
 * A bottom bar with four tappable fisheye options. It inflates its layout into itself and maps
 * each option to one FisheyeStyle value. A tap first updates the highlight backgrounds and then,
 * if a listener is set, reports the chosen style. The fourth option is hidden once setup ends, so
 * only the first three can be tapped. updateStyleBackground is public, so outside code can mark a
 * style as selected without telling the listener.
 */
package meltavik.best.libcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import meltavik.best.libcamera.R;

public class CameraFisheyeBottomBar extends LinearLayout {

    /**
     * Null until setOnFisheyeStyleChangeListener is called. Taps made before that still update the
     * backgrounds, but nobody is notified of them.
     */
    public FisheyeStyleListener styleListener;

    public View fisheye1Layout;
    public View fisheye2Layout;
    public View fisheye3Layout;
    public View fisheye4Layout;

    /**
     * The values pair up in order with ly_fisheye1..4 and bg_fisheye1..4. Reordering the values or
     * the ids breaks that pairing in both the click handlers and the switch below.
     */
    public enum FisheyeStyle {
        FISHEYE_NORMAL,
        FISHEYE_BLACK,
        FISHEYE_WHITE,
        FISHEYE_BLUR;
    }

    public CameraFisheyeBottomBar(Context context) {
        super(context);
        initViews();
    }

    public CameraFisheyeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The layout is inflated with attachToRoot set to true, so its views become children of this
     * bar. That is why the findViewById calls here and in updateStyleBackground can find them, and
     * it means this must run before any of those lookups.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.bottombar_camera_fisheye, this, true);

        fisheye1Layout = findViewById(R.id.ly_fisheye1);

        fisheye1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, tapping ly_fisheye1 hides bg_fisheye1, shows the other three and
                // then sends FISHEYE_NORMAL to the listener.
                FisheyeStyle style = FisheyeStyle.FISHEYE_NORMAL;
                updateStyleBackground(style);
                if (null != styleListener) {
                    styleListener.onStyleSelected(style);
                }
            }
        });

        fisheye2Layout = findViewById(R.id.ly_fisheye2);

        fisheye2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FisheyeStyle style = FisheyeStyle.FISHEYE_BLACK;
                updateStyleBackground(style);
                if (null != styleListener) {
                    styleListener.onStyleSelected(style);
                }
            }
        });

        fisheye3Layout = findViewById(R.id.ly_fisheye3);

        fisheye3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FisheyeStyle style = FisheyeStyle.FISHEYE_WHITE;
                updateStyleBackground(style);
                if (null != styleListener) {
                    styleListener.onStyleSelected(style);
                }
            }
        });

        fisheye4Layout = findViewById(R.id.ly_fisheye4);
        fisheye4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FisheyeStyle style = FisheyeStyle.FISHEYE_BLUR;
                updateStyleBackground(style);
                if (null != styleListener) {
                    styleListener.onStyleSelected(style);
                }
            }
        });
        // This runs after the click listener is attached. GONE also removes the blur option from
        // the layout space, so it cannot be tapped, though updateStyleBackground still accepts
        // FISHEYE_BLUR.
        fisheye4Layout.setVisibility(View.GONE);
    }

    /**
     * Resetting all four backgrounds to visible first keeps exactly one of them hidden after each
     * call. Without that step, earlier selections would stay hidden as well.
     */
    public void updateStyleBackground(FisheyeStyle curStyle) {

        // Show every background, then hide the one of the selected style
        findViewById(R.id.bg_fisheye1).setVisibility(View.VISIBLE);
        findViewById(R.id.bg_fisheye2).setVisibility(View.VISIBLE);
        findViewById(R.id.bg_fisheye3).setVisibility(View.VISIBLE);
        findViewById(R.id.bg_fisheye4).setVisibility(View.VISIBLE);

        // A null curStyle makes this enum switch throw a NullPointerException, and that happens
        // after all four backgrounds have already been made visible.
        switch (curStyle) {
            case FISHEYE_NORMAL:
                findViewById(R.id.bg_fisheye1).setVisibility(View.INVISIBLE);
                break;
            case FISHEYE_BLACK:
                findViewById(R.id.bg_fisheye2).setVisibility(View.INVISIBLE);
                break;
            case FISHEYE_WHITE:
                findViewById(R.id.bg_fisheye3).setVisibility(View.INVISIBLE);
                break;
            case FISHEYE_BLUR:
                findViewById(R.id.bg_fisheye4).setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Called on the UI thread from a click handler, after the backgrounds already show the new
     * selection.
     */
    public interface FisheyeStyleListener {
        void onStyleSelected(FisheyeStyle curStyle);
    }

    /**
     * This replaces any earlier listener. Passing null stops notifications, while taps keep
     * updating the backgrounds.
     */
    public void setOnFisheyeStyleChangeListener(FisheyeStyleListener fisheyeStyleListener) {
        styleListener = fisheyeStyleListener;
    }

}
