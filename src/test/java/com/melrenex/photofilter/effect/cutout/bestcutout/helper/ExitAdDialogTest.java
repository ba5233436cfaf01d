/*
 * Tests that the exit dialog depends on a rewarded ad. While every rewarded ad unit is set to
 * fail, show returns false. After the failures are cleared and ads reloaded, show returns true and
 * the dialog appears; its exit button closes it and finishes the activity. The main looper is
 * idled after each load so the ad callbacks run before anything is checked.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.melrenex.photofilter.effect.cutout.bestcutout.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ads.core.AdManager;
import ads.core.AdTestState;
import ads.core.AdUnitIds;

@RunWith(RobolectricTestRunner.class)
public class ExitAdDialogTest {

    @Test
    public void showsOnlyWithAnAdReadyAndItsExitButtonLeaves() {
        AdTestState.reset();
        // Both the single rewarded id and the list of ids are marked failing, so no rewarded unit
        // can load.
        MobileAds.failingAdUnits.add(AdUnitIds.rewardedId);
        MobileAds.failingAdUnits.addAll(Arrays.asList(AdUnitIds.rewardedIds));
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        AdManager.getInstance().loadRewardedAds(true);
        // Runs the posted load callbacks so the ad state is settled before show is called.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With no ad loaded, show returns false and opens nothing.
        assertFalse(new ExitAdDialog(true, true).show(activity));

        // Clears the failures so that the reload below succeeds.
        MobileAds.failingAdUnits.clear();
        AdManager.getInstance().loadRewardedAds(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new ExitAdDialog(true, true).show(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit_ad_exit).performClick();
        assertFalse(dialog.isShowing());
        // The exit button both dismisses the dialog and finishes the host activity.
        assertTrue(activity.isFinishing());
    }
}
