/*
 * Animates a view's vertical translation from one value to another, with an optional listener;
 * DEFAULT_DURATION gives a 300 ms default.
 */
package app.sticker.list;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class TranslateAnimator {
    public static int DEFAULT_DURATION = 300;

    public static void animateTranslationY(View view, float start, float end, int duration, Animator.AnimatorListener animatorListener) {
        // Animates the translationY property through its setter, so the view's layout position
        // stays unchanged.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", start, end);
        anim.setDuration(duration);
        if (animatorListener != null) {
            anim.addListener(animatorListener);
        }
        anim.start();
    }
}
