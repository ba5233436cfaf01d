/*
 * Checks how the sticker group manager loads its catalogue, first from the server and then from
 * the request cache while it is fresh. The loaded groups are sorted into categories, medium
 * banners and recommendations. Tests force a new server request by setting the catalogue URL's
 * cache duration to 0. fetchAndWait follows the manager's work through the shared thread pool's
 * task counts, because a failed fetch gives the test no other signal.
 */
package app.sticker.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static testsupport.Wait.waitFor;

import android.content.Context;

import app.download.CachedRequest;

import com.mirino.libstickercollage.stickervertical.sticker.StickerGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sticker catalogue: from the server, then from the fresh cache; errors keep the lists. */
@RunWith(RobolectricTestRunner.class)
public class StickerGroupManagerTest {
    /**
     * The catalogue URL with its query, used as the key when changing the cache duration.
     */
    private static final String URL = "http://" + StickerFixture.CATALOGUE + "?statue=2";
    @Rule
    public final StickerFixture fixture = new StickerFixture();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Joins the group names with spaces so an order can be compared as one string.
     */
    private static String names(List<StickerGroup> groups) {
        List<String> names = new ArrayList<>();
        for (StickerGroup group : groups) {
            names.add(group.getName());
        }
        return String.join(" ", names);
    }

    /**
     * Writes each category as "title: names; " in the map's iteration order, so the assertion also
     * checks the order of categories.
     */
    private static String categories(Map<SectionKey, List<StickerGroup>> map) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<SectionKey, List<StickerGroup>> e : map.entrySet()) {
            s.append(e.getKey().getTitle()).append(": ").append(names(e.getValue())).append("; ");
        }
        return s.toString();
    }

    @Test
    public void catalogueComesFromTheServerThenFromTheFreshCache() throws Exception {
        fixture.fetch(context);
        StickerGroupManager manager = StickerGroupManager.getInstance();
        assertEquals("Cute: Cats Dogs; Fun: Birds; ", categories(manager.getGroupsByCategory()));
        // Banners come in position order, Birds (1) before Cats (2); Dogs is not a banner.
        assertEquals("Birds Cats", names(manager.getMediumBannerGroups()));
        assertEquals("Cats Dogs", names(manager.getRecommendGroups()));
        // The id is the uniqid the fixture builds, "id" plus the name.
        assertEquals("Dogs", manager.findGroupById("idDogs").getName());
        assertEquals(StickerFixture.HOST + "dogs.zip", manager.findGroupById("idDogs").getStickers_zip());

        // the next launch within 5 days reads the cache: the server no longer has the catalogue
        fixture.served(StickerFixture.CATALOGUE).delete();
        // Dropping the instance makes the next getInstance start empty, so the groups can only
        // come from the cache.
        StickerGroupManager.instance = null;
        fixture.fetch(context);
        assertEquals("Cute: Cats Dogs; Fun: Birds; ", categories(StickerGroupManager.getInstance().getGroupsByCategory()));
    }

    private void fetchAndWait(StickerGroupManager manager) throws InterruptedException {
        // Waits for the pool to go idle, notes its completed count, then waits for that count to
        // grow. This shows that a task started after fetchGroups has finished, whether it
        // succeeded or failed.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPools.getExecutor();
        waitFor(() -> pool.getActiveCount() == 0);
        long tasks = pool.getCompletedTaskCount();
        manager.fetchGroups(context);
        waitFor(() -> pool.getCompletedTaskCount() > tasks);
    }

    @Test
    public void aLaterFetchNotifiesTheObservers() throws Exception {
        fixture.fetch(context);
        StickerGroupManager manager = StickerGroupManager.getInstance();
        int[] notified = {0};
        // The observer is added after the first load, so only the forced refetch is counted.
        manager.addObserver((observable, arg) -> notified[0]++);
        new CachedRequest(context).setCacheDuration(context, URL, 0);
        fetchAndWait(manager);
        assertEquals(1, notified[0]);
    }

    @Test
    public void anErrorLeavesTheListsAsTheyWere() throws Exception {
        fixture.fetch(context);
        StickerGroupManager manager = StickerGroupManager.getInstance();
        List<StickerGroup> all = manager.getAllGroups();
        CachedRequest cache = new CachedRequest(context);

        // a stale cache asks the server again; a failed request changes nothing
        cache.setCacheDuration(context, URL, 0);
        fixture.served(StickerFixture.CATALOGUE).delete();
        fetchAndWait(manager);
        // assertSame: the manager still holds the very list object from the first load.
        assertSame(all, manager.getAllGroups());

        // an answer whose status is not 1 changes nothing either
        fixture.write(StickerFixture.CATALOGUE, "{\"status\":0,\"data\":[]}".getBytes());
        fetchAndWait(manager);
        assertSame(all, manager.getAllGroups());
        // The derived recommended list is kept too.
        assertEquals("Cats Dogs", names(manager.getRecommendGroups()));
    }
}
