package meltavik.best.libcamera.view.countdowntimer;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows centred text that stays opaque for showDuration and then fades over fadeDuration. setMessage
 * builds the message and start runs it.
 */
public class ShowMessage extends FrameLayout{


    public TextView messageView;


    public Context context;

    public FadeTimer timer;

    public int tickCount = 0;
    public int fontColor;
    public int backgroundColor;

    public int showDuration;

    public int fadeDuration;

    public float textSize = 16.0f;
    public boolean isShowing;

    public ShowMessage(Context context) {
        super(context);
        this.context = context;
        initDefaults();
    }

    public ShowMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDefaults();
    }

    public ShowMessage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDefaults();
    }

    public final void initDefaults() {
        timer = null;
        tickCount = 0;
        fontColor = Color.WHITE;
        backgroundColor = 0x00ffffff;

        showDuration = 1000;

        fadeDuration = 1000;

        isShowing = false;

        textSize = 24.0f;

    }

    public void setMessage(CharSequence text, int showms, int fadems) {
        showDuration = showms;
        // The fade is stretched by 1.5, so fadems 1000 gives a 1500 ms fade.
        fadeDuration = (int) (1.5 * fadems);

        // The old timer is cancelled so that its onFinish cannot reset the message being built
        // now.
        if (isShowing) {

            removeAllViews();
            messageView = null;

            timer.cancel();
            timer = null;
        }

        messageView = new TextView(context);
        messageView.setText(text);

        messageView.setTextColor(fontColor);
        messageView.setTextSize(textSize);
        messageView.setBackgroundColor(backgroundColor);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(messageView, params);

        // The timer spans show plus fade and ticks every 100 ms. The tick arithmetic in onTick
        // relies on that 100 ms step.
        timer = new FadeTimer(showDuration + fadeDuration, 100);

    }

    /**
     * Runs when the timer finishes. It drops the timer, so start() does nothing useful until setMessage
     * is called again.
     */
    public final void reset() {
        setVisibility(View.INVISIBLE);

        isShowing = false;

        removeAllViews();
        messageView = null;
        timer = null;
    }


    public void start() {

        if (timer == null) {
            Toast.makeText(context, "MessageShow:NOT INIT TIMER", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isShowing) {
            timer.cancel();
        }

        tickCount = 0;
        setVisibility(View.VISIBLE);

        isShowing = true;
        timer.start();
    }


    /**
     * Only stores the colour for the next text view that setMessage creates. The frame's own background
     * is left unchanged.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * Applies only to the current text view. The next setMessage replaces that view and uses
     * backgroundColor instead.
     */
    @Override
    public void setBackgroundResource(int id) {
        if (messageView != null) {
            messageView.setBackgroundResource(id);
        }
    }

    public void setFontColor(int color) {
        fontColor = color;
    }

    public void setTextSize(float sizeP) {
        textSize = sizeP;
    }

    /**
     * Fades the background and the text by the same alpha while keeping fontColor's RGB.
     */
    private void setMyAlpha(int alpha) {
        messageView.getBackground().setAlpha(alpha);

        messageView.setTextColor(Color.argb(alpha, (fontColor >> 16) & 0xff, (fontColor >> 8) & 0xff, fontColor & 0xff));
    }

    public class FadeTimer extends CountDownTimer {
        public FadeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            reset();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tickCount++;
            // Fade out once the show duration has passed; a fade under 100 ms shows the message
            // unfaded until the timer ends.
            if (tickCount >= showDuration / 100 && fadeDuration / 100 > 0) {
                // With showDuration 1000 and fadeDuration 1500, the fade starts at tick 10 and
                // alpha = 255 - (tick-10)*255/15, reaching 0 at tick 25.
                int alpha = 255 - (tickCount - showDuration / 100) * 255 / (fadeDuration / 100);
                setMyAlpha(alpha);
            }
        }
    }
}
