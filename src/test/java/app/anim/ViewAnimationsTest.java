/*
 * Samples the animation that ViewAnimations.blink puts on a view through getTransformation, every
 * 250 ms from 0 to 2500 ms, and compares the rounded alpha sequence.
 */
package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimationsTest {

    @Test
    public void blinkFadesTheViewOutAndBackWithoutEnd() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewAnimations.blink(view);
        Animation blink = view.getAnimation();
        Transformation t = new Transformation();
        StringBuilder alphas = new StringBuilder();
        for (int ms = 0; ms <= 2500; ms += 250) {
            blink.getTransformation(ms, t);
            alphas.append(String.format(Locale.ROOT, " %.1f", t.getAlpha()));
        }
        // a frame every 250 ms; each cycle starts at the frame after the last one ended
        assertEquals(" 1.0 0.9 0.5 0.1 0.0 0.0 0.1 0.5 0.9 1.0 1.0", alphas.toString());
        // getTransformation returns true while the animation has more to play, so true at 60 s
        // shows it repeats without end.
        assertTrue("still blinking after a minute", blink.getTransformation(60_000, t));
    }
}
