/*
 * Hosts a uCrop crop view with a row of aspect-ratio choices and a rotation ruler, and reports the
 * outcome to a CropBarListener. Every constructor inflates the layout through init, which calls
 * initViews. Only the constructor taking a Uri sets sourceUri first, so only then is the image
 * configured and loaded. Picking a ratio resets rotation and zoom, and moving the ruler rotates
 * the image and briefly shows the implied pixel size. Once the image loads, transformListener
 * wires the buttons, and confirm crops to a cache JPEG that is decoded back into a Bitmap for the
 * listener.
 */
package com.nordavia.snappic.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.snappic.view.MyHorizontalScrollView;
import com.nordavia.snappic.view.RuleView;
import com.nordavia.stylesnappic.R;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.CropImageView;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import lib.analytics.tracker.EventTracker;
import base.snap.editor.resource.CropResource;

import app.branemex.adapter.CropRatioAdapter;

import lib.base.common.bitmap.BitmapLoader;

import java.io.File;

import org.nordavia.lib.resource.DMWBRes;

public class CropBar extends FrameLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public RecyclerView ratioRecyclerView;
    public CropRatioAdapter ratioAdapter;

    public UCropView cropView;
    public GestureCropImageView cropImageView;
    public OverlayView overlayView;
    public View cancelLayout;
    public View confirmLayout;
    public RuleView ruleView;

    public TextView sizeText;
    /**
     * Source image pixel size read from the decode options. It stays 0 if sourceUri is null or
     * reading fails, and the size label then shows 0x0.
     */
    public int imageWidth = 0,imageHeight = 0;
    public MyHorizontalScrollView scrollView;

    /**
     * sourceUri is the image to crop; cropUri is the cache file the cropped JPEG is written to.
     */
    public Uri sourceUri,cropUri;

    public CropBarListener listener;
    public Context context;
    public CropBar(Context context) {
        super(context);
        init(context);
    }
    public CropBar(Context context, Uri sourceUri) {
        super(context);
        // Set before init so initViews sees it and loads the image; the other constructors leave
        // it null.
        this.sourceUri = sourceUri;
        init(context);
    }
    public CropBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void initViews(){
        cropView = (UCropView)findViewById(R.id.ucv_content);
        cancelLayout = findViewById(R.id.ly_cancel);
        confirmLayout = findViewById(R.id.ly_confirm);
        ruleView = (RuleView)findViewById(R.id.rv_rotate_angle);
        scrollView = (MyHorizontalScrollView)findViewById(R.id.hor_scrollview);
        sizeText = (TextView)findViewById(R.id.tv_crop_wh);

        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();

        // Registered before setImageUri, so load results and scale changes reach
        // transformListener.
        cropImageView.setTransformImageListener(transformListener);

        CropResource resource = new CropResource(context);
        ratioAdapter = new CropRatioAdapter(context,resource.getResList());
        ratioRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_ratio);
        ratioRecyclerView.setAdapter(ratioAdapter);
        ratioRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        ratioAdapter.setListener(new CropRatioAdapter.CropRatioItemListener() {
            @Override
            public void onItemClick(int position, DMWBRes item, boolean isSelected) {
                // Every choice first returns the ruler to its neutral value and turns freestyle
                // off. Only crop_free turns freestyle back on, and a name that matches no branch
                // keeps the current ratio.
                ruleView.setDefaultScaleValue(9f);
                overlayView.setFreestyleCropEnabled(false);

                EventTracker.logEvent(context,"editor","editor",""+item.getName());
                if(item.getName().equals("crop_ori")){
                    cropImageView.setTargetAspectRatio(CropImageView.SOURCE_IMAGE_ASPECT_RATIO);

                }else if(item.getName().equals("crop_free")){
                    cropImageView.setTargetAspectRatio(CropImageView.SOURCE_IMAGE_ASPECT_RATIO);
                    overlayView.setFreestyleCropEnabled(true);

                }else if(item.getName().equals("crop_gold")){
                    cropImageView.setTargetAspectRatio(0.618f);

                }else if(item.getName().equals("crop_1to1")){
                    cropImageView.setTargetAspectRatio(1f);

                }else if(item.getName().equals("crop_4to3")){
                    // The f suffix forces float division; 4/3 alone would be the integer 1.
                    cropImageView.setTargetAspectRatio(4/3f);

                } else if(item.getName().equals("crop_3to4")){
                    cropImageView.setTargetAspectRatio(3/4f);

                }else if(item.getName().equals("crop_16to9")){
                    cropImageView.setTargetAspectRatio(16/9f);

                } else if(item.getName().equals("crop_9to16")){
                    cropImageView.setTargetAspectRatio(9/16f);

                }
                // Clearing rotation and zoom before wrapping lets the image refit the new frame
                // from an upright, unzoomed state.
                resetTransform();
                cropImageView.setImageToWrapCropBounds();

            }
        });

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ruleView.setHorizontalScrollView(scrollView);
        if (sourceUri!=null) {
            try {
                cropImageView.setMaxBitmapSize(CropImageView.DEFAULT_MAX_BITMAP_SIZE);
                cropImageView.setMaxScaleMultiplier(CropImageView.DEFAULT_MAX_SCALE_MULTIPLIER);
                cropImageView.setImageToWrapCropBoundsAnimDuration(CropImageView.DEFAULT_IMAGE_TO_CROP_BOUNDS_ANIM_DURATION);

                overlayView.setFreestyleCropEnabled(true);
                overlayView.setDimmedColor(getResources().getColor(R.color.color_default_dimmed));
                overlayView.setCircleDimmedLayer(false);
                overlayView.setShowCropFrame(true);
                overlayView.setCropFrameColor(getResources().getColor(R.color.color_default_crop_frame));
                overlayView.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.default_crop_frame_stoke_width));
                overlayView.setShowCropGrid(true);
                overlayView.setCropGridRowCount(OverlayView.DEFAULT_CROP_GRID_ROW_COUNT);
                overlayView.setCropGridColumnCount(OverlayView.DEFAULT_CROP_GRID_COLUMN_COUNT);
                overlayView.setCropGridColor(getResources().getColor(R.color.color_default_crop_grid));
                overlayView.setCropGridStrokeWidth(getResources().getDimensionPixelSize(R.dimen.default_crop_grid_stoke_width));

                cropImageView.setBackgroundColor(context.getResources().getColor(R.color.libui_barview_mainbg_grey));
                cropImageView.setTargetAspectRatio(CropImageView.DEFAULT_ASPECT_RATIO);
                cropImageView.setScaleEnabled(true);
                cropImageView.setRotateEnabled(false);

                // Caps the saved crop at 720 by 1280 pixels.
                cropImageView.setMaxResultImageSizeX(720);
                cropImageView.setMaxResultImageSizeY(1280);

                // The timestamp gives each crop its own cache file.
                cropUri = Uri.fromFile(new File(context.getCacheDir(), "Snappic_"+System.currentTimeMillis()+".jpg"));

                cropImageView.setImageUri(sourceUri,cropUri);

                ruleView.setDefaultScaleValue(9f);

                // Any exception in this block is only printed, which leaves the view without an
                // image and the size at 0.
                BitmapFactory.Options options =  BitmapLoader.readOptions(context.getApplicationContext(), sourceUri);
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Interim rotation handler; onLoadComplete replaces it with one wrapped in try/catch.
        ruleView.setOnScaleChangeListener(new RuleView.OnScaleChangeListener(){

            @Override
            public void onScaleChanged(float mScaleValue) {
                // 控制旋转: ruler value 9 is the neutral position, 9 units map to 45 degrees
                cropImageView.cancelAllAnimations();
                // Example: a value of 13.5 gives 4.5/9*45 = 22.5 degrees, and 4.5 gives 4.5/9*-45
                // = -22.5. Both branches reduce to (value-9)/9*45.
                float toAngle = mScaleValue - 9f;
                if (toAngle >=0){
                    toAngle = toAngle/9f*45f;
                }else{
                    toAngle = (9f-mScaleValue)/9f*-45f;
                }

                float nowAngle = cropImageView.getCurrentAngle();
                // Rotating by the difference from the current angle makes the target absolute. At
                // 10 degrees, a target of 22.5 rotates by 12.5.
                cropImageView.postRotate(toAngle-nowAngle);

                // 放大/缩放
                float currentScale = cropImageView.getCurrentScale();
                sizeText.setVisibility(VISIBLE);
                // Shows the source size divided by the zoom, so 4000x3000 at scale 2.0 reads
                // 2000x1500. The int casts truncate.
                sizeText.setText(((int)(imageWidth / currentScale)+ "x" + (int) (imageHeight / currentScale)));

                ObjectAnimator changeSizeAnim = ObjectAnimator.ofFloat(sizeText, "alpha", 1f, 0f);
                // The label stays VISIBLE but fades to alpha 0 over two seconds. The next change
                // sets the text again and restarts the fade.
                changeSizeAnim.setDuration(2000).start();

                cropImageView.setImageToWrapCropBounds();

            }
        });

    }

    public final void init(Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_square_crop_bar, this, true);

        setFocusableInTouchMode(true);
        // Taking focus lets this view receive the back key in onKeyDown.
        requestFocusFromTouch();

        initViews();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and confirm get click handlers in onLoadComplete (cancel alone in onLoadFailure),
        // so taps before the image loads do nothing.
        if(id == R.id.ly_cancel){
            if (listener != null){
                listener.onCancel();
            }

        }else if(id == R.id.ly_confirm){
            // Saves at JPEG quality 90 to the cropUri passed earlier to setImageUri.
            cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new BitmapCropCallback() {
                @Override
                public void onBitmapCropped(@NonNull Uri resultUri, int imageWidth, int imageHeight) {
                    if (listener !=null){
                        // The saved file is decoded only when a listener exists to receive it.
                        Bitmap bitmap = BitmapFactory.decodeFile(resultUri.getPath());
                        listener.onConfirm(bitmap);                    }
                }

                @Override
                public void onCropFailure(@NonNull Throwable t) {
                    t.printStackTrace();
                    // A failed crop shows a short toast and then ends the session the same way
                    // cancel does.
                    Toast.makeText(context,"failed",Toast.LENGTH_SHORT).show();
                    if (listener !=null){
                        listener.onCancel();
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null){
                listener.onCancel();
            }
        }
        // Returning true consumes every key, not only back, so none pass on to parent views.
        return true;
    }

    public TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onScale(float currentScale) {
            // Same label update as the ruler handler, here run whenever the image view reports a
            // new scale.
            sizeText.setVisibility(VISIBLE);
            sizeText.setText(((int)(imageWidth / currentScale)+ "x" + (int) (imageHeight / currentScale)));
            ObjectAnimator animator = ObjectAnimator.ofFloat(sizeText, "alpha", 1f, 0f);
            animator.setDuration(2000).start();
        }

        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            // Told as a failed crop is; only cancel answers, since there is nothing to crop.
            Toast.makeText(context, "failed", Toast.LENGTH_SHORT).show();
            cancelLayout.setOnClickListener(CropBar.this);
        }

        @Override
        public void onLoadComplete() {
            // The crop view fades to full opacity over 300 ms.
            cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
            cancelLayout.setOnClickListener(CropBar.this);
            confirmLayout.setOnClickListener(CropBar.this);

            ruleView.setOnScaleChangeListener(new RuleView.OnScaleChangeListener(){

                @Override
                public void onScaleChanged(float mScaleValue) {
                    try {

                        // 控制旋转: ruler value 9 is the neutral position, 9 units map to 45 degrees
                        cropImageView.cancelAllAnimations();
                        float toAngle = mScaleValue - 9f;
                        if (toAngle >=0){
                            toAngle = toAngle/9f*45f;
                        }else{
                            toAngle = (9f-mScaleValue)/9f*-45f;
                        }

                        float nowAngle = cropImageView.getCurrentAngle();
                        cropImageView.postRotate(toAngle-nowAngle);

                        // 放大/缩放
                        float currentScale = cropImageView.getCurrentScale();
                        sizeText.setVisibility(VISIBLE);
                        sizeText.setText(((int)(imageWidth / currentScale)+ "x" + (int) (imageHeight / currentScale)));

                        ObjectAnimator changeSizeAnim = ObjectAnimator.ofFloat(sizeText, "alpha", 1f, 0f);
                        changeSizeAnim.setDuration(2000).start();

                        cropImageView.setImageToWrapCropBounds();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Forwards each scroll change to the ruler, which was bound to this scroll view in
            // initViews.
            scrollView.setOnScrollListener(new MyHorizontalScrollView.OnScrollListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    ruleView.setScrollerChanged(l, t, oldl, oldt);
                }
            });
            // Starts the ruler at the neutral value, which maps to 0 degrees.
            ruleView.setDefaultScaleValue(9f);
        }
    };

    /**
     * Rotates back to 0 degrees and zooms to scale 1.
     */
    public final void resetTransform(){
        // Rotating by the negative of the current angle lands exactly on 0.
        cropImageView.postRotate(-cropImageView.getCurrentAngle());
        cropImageView.zoomOutImage(1f);
    }

    /**
     * The listener may stay null; every callback site checks for null before calling it.
     */
    public void setOnCropBarClickListner(CropBarListener listener){
        this.listener = listener;
    }

    /**
     * onCancel comes from the cancel button, the back key and a failed crop. onConfirm carries the
     * decoded crop, which is null if the saved file cannot be decoded.
     */
    public interface CropBarListener{

        /** cancel */
        void onCancel();
        /** confirm */
        void onConfirm(Bitmap bitmap);

    }
}
