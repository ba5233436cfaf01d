/*
 * Tests the share screen. The screen is opened with a content Uri string in "keyShareBmp". Its
 * share button starts a chooser that wraps an ACTION_SEND whose EXTRA_STREAM is that string parsed
 * as a Uri. Its home button starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the
 * share screen.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.melrenex.photofilter.effect.cutout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** Job 4's end (PasteActivityTest shows the saved picture reaching it): share and home. */
    @Test
    public void sharesThePictureAndGoesHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("keyShareBmp", "content://media/external/images/media/7");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/7"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.share_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        // HomeActivity is matched by its full class name.
        assertEquals("com.melrenex.photofilter.effect.cutout.bestcutout.HomeActivity", home.getComponent().getClassName());
        // Only the CLEAR_TOP bit is checked by masking, so other flags may also be set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
