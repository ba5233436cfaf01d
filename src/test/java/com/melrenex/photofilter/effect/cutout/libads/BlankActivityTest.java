/*
 * Tests how long BlankActivity stays open. Right after AdTestState.reset() it finishes during
 * setup. With InterstitialManager.relaunchCount set to 2, it stays about one second per relaunch:
 * still open at 1900 ms and finished by 2000 ms.
 */
package com.melrenex.photofilter.effect.cutout.libads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.core.AdTestState;
import ads.core.manager.InterstitialManager;

@RunWith(RobolectricTestRunner.class)
public class BlankActivityTest {

    @Test
    public void staysOneSecondPerRelaunchThenCloses() {
        AdTestState.reset();
        // The activity is already finishing by the time setup returns.
        assertTrue(Robolectric.setupActivity(BlankActivity.class).isFinishing());

        InterstitialManager.relaunchCount = 2;
        BlankActivity blank = Robolectric.setupActivity(BlankActivity.class);
        // idleFor moves the looper clock forward and runs only the delayed posts that have come
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(blank.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(blank.isFinishing());
    }
}
