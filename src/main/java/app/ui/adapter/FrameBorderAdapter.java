/*
 * Fills a grid with one icon cell per frame resource, loading the icon from assets each time a
 * cell is bound. Cells are sized in dp from setFrameSize. A touch tints the icon while it is
 * pressed and passes the position to the listener on release. Each bound ImageView is kept in
 * imageViews so recycleImages can later free the bitmaps they show.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import meltavik.best.libcamera.Border.Resource.FrameBorderRes;
import meltavik.best.libcamera.R;
import lib.base.common.bitmap.asset.AssetBitmapLoader;
import ads.core.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FrameBorderAdapter extends BaseAdapter {
    public List<FrameBorderRes> frames = new ArrayList<>();
    public Context context;
    public OnItemSelectedListener listener;

    /**
     * Zero means unset, and getView then uses 100 dp for that side.
     */
    public int frameWidth = 0;
    public int frameHeight = 0;

    /**
     * Gains an entry on every getView call, reused views included, so one ImageView may be listed
     * more than once.
     */
    public List<ImageView> imageViews = new ArrayList<>();

    public FrameBorderAdapter(Context context, List<FrameBorderRes> frames) {
        this.context = context;
        this.frames = frames;
    }

    public void recycleImages(){
        if(imageViews != null && imageViews.size() > 0){
            for(int i=0; i<imageViews.size(); i++){
                if(imageViews.get(i) != null){
                   recycleImage(imageViews.get(i));
                }
            }
        }
    }

    public final void recycleImage(ImageView imageView){
        if(imageView == null){
            return;
        }

        // The cast expects a BitmapDrawable; any other drawable type throws ClassCastException.
        BitmapDrawable bitmapDrawable = (BitmapDrawable)imageView.getDrawable();
        if(bitmapDrawable != null){
            imageView.setBackgroundResource(0);
            bitmapDrawable.setCallback(null);

            Bitmap bitmap = bitmapDrawable.getBitmap();
            // The view lets go of the bitmap before it is recycled, so it never draws a recycled
            // bitmap.
            imageView.setImageBitmap(null);
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setFrameSize(int frameWidth, int frameHeight){
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int i) {
        return frames.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_frame_border_grid, null);
        }

        View root = view.findViewById(R.id.root);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)root.getLayoutParams();
        if(layoutParams != null){
            // With setFrameSize(80, 0) the cell is 80 dp wide and 100 dp high, each value turned
            // into pixels by dpToPx.
            if(frameWidth == 0){
                layoutParams.width = ScreenUtils.dpToPx(context, 100);
            }else{
                layoutParams.width = ScreenUtils.dpToPx(context, frameWidth);
            }

            if(frameHeight == 0){
                layoutParams.height = ScreenUtils.dpToPx(context, 100);
            }else{
                layoutParams.height = ScreenUtils.dpToPx(context, frameHeight);
            }

            root.setLayoutParams(layoutParams);
        }

        final ImageView imageView = (ImageView) view.findViewById(R.id.img_ratio);

        // A fresh bitmap is loaded on every bind, also when a reused view is bound again; the
        // bitmap it replaces is not recycled here.
        Bitmap icon = AssetBitmapLoader.loadBitmap(context, frames.get(i).getIconFileName());
        imageView.setImageBitmap(icon);

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // setListener must be called before a touch ends, because ACTION_UP calls the
                // listener with no null check.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    imageView.setColorFilter(context.getResources().getColor(R.color.camera_border_selected_color));
                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    imageView.setColorFilter(Color.WHITE);
                    listener.onItemSelected(i);
                }else if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                    imageView.setColorFilter(Color.WHITE);
                }
                // Returning false leaves the event unconsumed by this listener, so the view's own
                // touch handling still runs.
                return false;
            }
        });

        imageViews.add(imageView);

        return view;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
