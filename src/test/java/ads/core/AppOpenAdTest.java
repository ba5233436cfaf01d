package ads.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    @Test
    public void returningFromBackgroundShowsTheAppOpenAdOnce() {
        AdTestState.reset();
        Application app = RuntimeEnvironment.getApplication();
        // as CutPasterApp.onCreate and LauncherActivity do
        ForegroundDetector.install(app).addListener(new ForegroundDetector.ForegroundListener() {
            @Override
            public void onForeground(Activity activity) {
                BaseAdActivity.launchedExternally = true;
            }

            @Override
            public void onBackground() {
            }
        });
        AdManager.getInstance().init(app);
        AdManager.getInstance().initAppOpenAd(app);
        ActivityController<AdTestState.AdScreen> screen = Robolectric.buildActivity(AdTestState.AdScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no ad on the first start", ShadowDialog.getLatestDialog());

        screen.pause().stop();
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());

        ad.onBackPressed();
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ad, ShadowDialog.getLatestDialog());
        assertFalse(ad.isShowing());
    }
}
