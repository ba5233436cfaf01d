package ads.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.core.AdManager;
import ads.core.AdTestState;
import ads.core.AdUnitIds;
import lib.analytics.tracker.EventTracker;

@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {

    @Test
    public void loadedBannersGoIntoContainersFirstThenListThenNone() {
        AdTestState.reset("adshow_js", "{\"banner_as\":\"100\"}");
        MobileAds.failingAdUnits.add(AdUnitIds.bannerIds[0]);
        Application app = RuntimeEnvironment.getApplication();
        AdManager.getInstance().init(app);
        AdManager.getInstance().loadBannerAds(true);
        shadowOf(Looper.getMainLooper()).idle();
        BannerAdManager banners = BannerAdManager.getInstance();
        assertTrue(banners.getLoadedLiveData().getValue());
        assertEquals("the failed unit is passed over", AdUnitIds.bannerIds[1], banners.listBanner.getAdUnitId());

        FrameLayout first = new FrameLayout(app);
        FrameLayout second = new FrameLayout(app);
        assertTrue(banners.showBanner(first, "main"));
        assertTrue(banners.showBannerOrFallback(second, "main", false));
        assertFalse(banners.showBannerOrFallback(new FrameLayout(app), "main", false));
        assertEquals(Arrays.asList("adshowloc {adshowloc=main_adall}", "adshowloc {adshowloc=main_adlist}",
                "adshowloc {adshowloc=main_noad}"), EventTracker.events);

        AdView shown = (AdView) first.getChildAt(0);
        ((ViewGroup) shown).getChildAt(0).performClick();
        assertTrue(banners.getClickLiveData().getValue());
        assertEquals("a clicked banner leaves its container", 0, first.getChildCount());
        assertEquals(1, second.getChildCount());
    }
}
