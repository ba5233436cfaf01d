/*
 * Checks the order BannerAdManager hands out banners after AdManager.loadBannerAds: the first
 * loaded banner fills the first container, the list banner the next, and a third request gets
 * none. Each choice is recorded as an adshowloc event. The tests reset remote config and the ad
 * singletons, fail chosen AdMob units, and idle the main looper so loads land. The second test
 * watches the loaded LiveData to collect every AdView that was ever the first or list banner. It
 * then checks that banners that were replaced or covered are destroyed, which shows as an AdView
 * with no children.
 */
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
import java.util.LinkedHashSet;
import java.util.Set;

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
        // Failing the first banner unit makes the list banner come from the second one.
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
        // showBanner returns true because a banner was ready for this container.
        assertTrue(banners.showBanner(first, "main"));
        assertTrue(banners.showBannerOrFallback(second, "main", false));
        assertFalse(banners.showBannerOrFallback(new FrameLayout(app), "main", false));
        assertEquals(Arrays.asList("adshowloc {adshowloc=main_adall}", "adshowloc {adshowloc=main_adlist}",
                "adshowloc {adshowloc=main_noad}"), EventTracker.events);

        // Clicking the AdView's child reports the click through getClickLiveData and takes the
        // clicked banner out of its container. The list banner in the second container stays.
        AdView shown = (AdView) first.getChildAt(0);
        ((ViewGroup) shown).getChildAt(0).performClick();
        assertTrue(banners.getClickLiveData().getValue());
        assertEquals("a clicked banner leaves its container", 0, first.getChildCount());
        assertEquals(1, second.getChildCount());
    }

    @Test
    public void repeatedShowsLoadOneFirstBannerAndReplacedBannersAreDestroyed() {
        AdTestState.reset("adshow_js", "{\"banner_as\":\"100\"}");
        Application app = RuntimeEnvironment.getApplication();
        AdManager.getInstance().init(app);
        AdManager.getInstance().loadBannerAds(false);
        BannerAdManager banners = BannerAdManager.getInstance();
        Set<AdView> firsts = new LinkedHashSet<>();
        Set<AdView> lists = new LinkedHashSet<>();
        // The observer runs on each change of the loaded value, so the sets gather each distinct
        // AdView.
        banners.getLoadedLiveData().observeForever(loaded -> {
            if (banners.loadedBanner != null) firsts.add(banners.loadedBanner.getAdView());
            if (banners.listBanner != null) lists.add(banners.listBanner.getAdView());
        });
        FrameLayout box = new FrameLayout(app);
        // Nothing has loaded yet, so both shows fail. The second call must not start a second
        // first-banner load.
        assertFalse(banners.showBanner(box, "main"));
        assertFalse(banners.showBanner(box, "main"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one first banner loads at a time", 1, firsts.size());
        assertEquals(2, lists.size());
        // A destroyed AdView is recognised by having no children left.
        assertEquals("the list banner replaced unshown is destroyed", 0, lists.iterator().next().getChildCount());

        assertTrue(banners.showBanner(box, "main"));
        AdView first = (AdView) box.getChildAt(0);
        // The same box is reused: each show replaces the banner before it. The idle between the
        // second and third show lets a fresh list banner load.
        assertTrue(banners.showBannerOrFallback(box, "main", false));
        AdView list = (AdView) box.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banners.showBannerOrFallback(box, "main", false));
        assertEquals("a banner shown over another destroys it", 0, first.getChildCount());
        assertEquals(0, list.getChildCount());
        assertEquals(1, ((AdView) box.getChildAt(0)).getChildCount());
    }
}
