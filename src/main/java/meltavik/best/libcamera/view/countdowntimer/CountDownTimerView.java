/*
 * A frame layout that, whichever constructor runs, stores the context and then adds one image view
 * whose background is a single fixed countdown drawable.
 */
package meltavik.best.libcamera.view.countdowntimer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import meltavik.best.libcamera.R;

public class CountDownTimerView extends FrameLayout{

    public ImageView imageView;
    public Context context;

    public interface FinishListener {

    }

    public void setFinishListener(FinishListener listener){

    }

    public CountDownTimerView(Context context) {
        super(context);
        this.context = context;
        initImage();
    }

    /**
     * Every constructor calls this after setting this.context. It reads that field, so moving the
     * assignment below the call would build the image view with a null context.
     */
    public final void initImage(){
        imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.camera_count_down_num_3);
        addView(imageView);


    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initImage();
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initImage();
    }
}
