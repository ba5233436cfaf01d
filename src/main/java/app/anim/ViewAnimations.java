/*
 * Starts alpha fade animations on a view, with blinking as a preset of the general helper.
 */
package app.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewAnimations {
	/**
	 * view闪烁
	 */
	public static void blink(View view) {
		// Fades from opaque to transparent over 1000 ms; REVERSE runs each repeat backwards and
		// INFINITE keeps it going until it is cleared.
		startAlphaAnimation(view, 1, 0, 1000, Animation.REVERSE, Animation.INFINITE);
	}

	public static void startAlphaAnimation(final View view, final float fromAlpha,
			final float toAlpha, final long duration, final int repeatMode, final int repeatCount) {
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(duration);
		animation.setRepeatMode(repeatMode);
		animation.setRepeatCount(repeatCount);
		view.startAnimation(animation);
	}
}
