/*
 * Lays out a filter bar from view_size_filter, sizing its sections as fractions of the height
 * passed in, and wires a ViewSelectorFilter fed with the source bitmap and position. Selection
 * changes and shutter, like and pull-down taps are forwarded to one FilterBarListener, and none of
 * them is forwarded while no listener is set. The like button stays hidden until the first
 * selection change, and its selected state comes from a stored preference string of liked filter
 * names.
 */
package meltavik.best.libcamera.view.camerafilterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import meltavik.best.libcamera.R;

import lib.base.common.util.PreferenceStore;
import core.lib.common.resource.listener.OnResourceChangedListener;
import lib.base.filter.resource.FilterResource;

import org.nordavia.lib.resource.DMWBRes;

public class FilterBarView extends RelativeLayout {
    public Bitmap srcBitmap;
    /**
     * Tint applied to the pull-down image at the end of initViews.
     */
    public int pullDownColor = -13884130;
    public int position;
    public int viewHeight;
    /**
     * Position from the latest selection change; a like tap hands it to the selector.
     */
    public int likePosition = 0;
    public ViewSelectorFilter selector;
    public ImageView likeButton;
    public FilterBarListener listener;
    public Context context;

    /**
     * The fields are set before initViews because it reads srcBitmap, position and viewHeight
     * while building the layout.
     */
    public FilterBarView(Context context, Bitmap src, int pos, int height) {
        super(context);
        this.srcBitmap = src;
        this.position = pos;
        this.viewHeight = height;
        initViews(context);
    }

    public void releaseSelector() {
        if (this.selector != null) {
            this.selector.release();
        }
        this.selector = null;
    }

    public Bitmap getSrcBitmap() {
        return this.srcBitmap;
    }

    public void setSrcBitmap(Bitmap bitmap) {
        // The bitmap held before is recycled, so nothing may still draw it; the new bitmap is only
        // stored here and is not passed on to the selector.
        if (this.srcBitmap != null) {
            this.srcBitmap.recycle();
            this.srcBitmap = null;
        }
        this.srcBitmap = bitmap;
    }

    public void setBarViewColor(int color) {
        findViewById(R.id.camera_filter_layout).setBackgroundColor(color);
    }


    public final void initViews(Context context) {
        this.context = context;
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_size_filter, this, true);
        RelativeLayout filterLayout = (RelativeLayout) findViewById(R.id.camera_filter_layout);
        LayoutParams liner_params = (LayoutParams) filterLayout.getLayoutParams();
        liner_params.height = this.viewHeight;
        filterLayout.setLayoutParams(liner_params);

        FrameLayout shutterlayout = (FrameLayout) findViewById(R.id.camera_shutter_filter_ly);
        LayoutParams shutterlayout_params = (LayoutParams) shutterlayout.getLayoutParams();
        // The height is split into 29 parts: the shutter area takes 8, and the selector takes 13
        // placed 8 parts from the top. Example: 290 px gives an 80 px shutter area and a 130 px
        // selector with an 80 px top margin.
        shutterlayout_params.height = (int) ((((float) this.viewHeight) * 8.0f) / 29.0f);
        shutterlayout.setLayoutParams(shutterlayout_params);

        FrameLayout selector_layout = (FrameLayout) findViewById(R.id.layout_filter_container);
        LayoutParams selector_layout_params = (LayoutParams) selector_layout.getLayoutParams();
        selector_layout_params.height = (int) ((((float) this.viewHeight) * 13.0f) / 29.0f);
        selector_layout_params.topMargin = (int) ((((float) this.viewHeight) * 8.0f) / 29.0f);
        selector_layout.setLayoutParams(selector_layout_params);

        if (this.selector != null) {
            this.selector.release();
        }
        this.selector = null;
        this.selector = (ViewSelectorFilter) findViewById(R.id.viewSelectorFilter);
        this.selector.setSrcBitmap(this.srcBitmap);
        this.selector.setFilterBarHeight((int) ((((float) this.viewHeight) * 13.0f) / 29.0f));
        this.selector.setPos(this.position);
        this.selector.refreshDataAdapter();
        this.selector.setWBOnResourceChangedListener(new OnResourceChangedListener() {
            @Override
            public void onResourceChanged(DMWBRes resource, String lastText, int lastPos, int curPos) {
                // The like button is shown on any change, even with no listener set.
                if (likeButton.getVisibility() == INVISIBLE) {
                    likeButton.setVisibility(VISIBLE);
                }
                if (listener != null) {
                    String filterName = ((FilterResource) resource).getName();
                    String likeFilterName = PreferenceStore.get(FilterBarView.this.context.getApplicationContext(), "setting", "filter_like");
                    if (likeFilterName != null) {
                        // contains is a substring test on the whole stored string, so a name found
                        // anywhere in it marks the filter liked; no stored value means not liked.
                        if (likeFilterName.contains(filterName)) {
                            likeButton.setSelected(true);
                        } else {
                            likeButton.setSelected(false);
                        }
                    } else {
                        likeButton.setSelected(false);
                    }
                    likePosition = curPos;
                    listener.onResourceChanged(resource, lastText, lastPos, curPos);
                }
            }
        });

        findViewById(R.id.camera_shutter_filter_img).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onShutterFilterClick();
                }
            }
        });
        ((ImageView) findViewById(R.id.camera_shutter_filter_img)).setColorFilter(Color.BLACK);

        this.likeButton = (ImageView) findViewById(R.id.camera_like_filter_img);
        this.likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    // The selector learns the position before the button flips its own state, and
                    // only then is the listener told.
                    if (selector != null) {
                        selector.setLikeSelected(likePosition);
                    }
                    if (likeButton.isSelected()) {
                        likeButton.setSelected(false);
                    } else {
                        likeButton.setSelected(true);
                    }
                    listener.onLikeClick();
                }
            }
        });

        findViewById(R.id.camera_pull_down_ly).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onPullDownClick();
                }
            }
        });
        // Hidden only after all handlers are set; the first selection change shows it.
        this.likeButton.setVisibility(INVISIBLE);
        ((ImageView) findViewById(R.id.camera_pull_down_img)).setColorFilter(this.pullDownColor);
    }

    public void setOnFilterBarViewListener(FilterBarListener l) {
        this.listener = l;
    }

    /**
     * Implemented by the host to receive the four events this bar forwards.
     */
    public interface FilterBarListener {
        void onResourceChanged(DMWBRes resource, String lastText, int lastPos, int curPos);

        void onShutterFilterClick();

        void onPullDownClick();

        void onLikeClick();
    }
}
