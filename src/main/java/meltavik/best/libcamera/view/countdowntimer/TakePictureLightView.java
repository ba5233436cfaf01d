package meltavik.best.libcamera.view.countdowntimer;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Flash overlay that startFlash shows and the timer's onFinish hides again about 200 ms later.
 */
public class TakePictureLightView extends FrameLayout{

    public FlashTimer flashTimer;
    public int tickCount = 0;

    public TakePictureLightView(Context context) {
        super(context);
        initTimer();
    }

    public TakePictureLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTimer();
    }

    public TakePictureLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTimer();
    }

    public final void initTimer(){
        // Created once, with 200 ms in total and ticks every 100 ms. The same timer is reused by
        // every startFlash.
        flashTimer = new FlashTimer( 200, 100);
        tickCount = 0;
    }

    public final void hide(){
        setVisibility(View.INVISIBLE);
    }

    public void startFlash(){
        tickCount = 0;
        setVisibility(View.VISIBLE);
        flashTimer.start();
    }

    /**
     * Dereferences getBackground(), so it needs a background set on this view.
     */
    private void setMyAlpha(int alpha){
        getBackground().setAlpha(alpha);
    }

    public class FlashTimer extends CountDownTimer{
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public FlashTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            hide();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks are only counted and never change the view.
            tickCount++;

        }
    }
}
