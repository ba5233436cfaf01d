/*
 * Serves a folder with ContentServer and lets CutEffectManager fetch its effect catalogue from it.
 * fetch restarts the server on the given folder, replaces the singleton's observers with one that
 * sets a flag, and polls up to 300 times at 10 ms, about three seconds, idling the main looper
 * each time. After notification, the groups field, groupsLiveData and getGroups must agree.
 */
package app.anim.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.cutout.CutEffectGroups;
import contentserver.ContentServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home's effect catalogue: fetched from the content server, kept a day, built-ins always there. */
@RunWith(RobolectricTestRunner.class)
public class CutEffectManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ContentServer server;

    @Before
    public void freshManager() {
        // Clearing the singleton makes getInstance build a new manager for each test.
        CutEffectManager.instance = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private CutEffectGroups fetch(File served) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = ContentServer.start(served);
        boolean[] notified = {false};
        CutEffectManager manager = CutEffectManager.getInstance();
        // The singleton lives across both fetches of a test, so observers from an earlier fetch
        // are removed first.
        manager.deleteObservers();
        manager.addObserver((o, arg) -> notified[0] = true);
        manager.fetchEffects(context);
        for (int i = 0; i < 300 && !notified[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("observers told", notified[0]);
        // A last idle lets work queued on the main looper finish before the LiveData is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(manager.groups, manager.groupsLiveData.getValue());
        return manager.getGroups();
    }

    /**
     * Renders groups as name:count pairs, for example Hot:5 Splash:1 Scene:2.
     */
    private static String names(CutEffectGroups groups) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < groups.getGroupCount(); i++) {
            s.append(groups.getGroupAt(i).getName()).append(':').append(groups.getResourcesAt(i).size()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void catalogueComesFromTheServerThenFromTheCache() throws Exception {
        CutEffectGroups groups = fetch(new File("stubs/contentserver/sample"));
        assertEquals("Hot:5 Splash:1 Scene:2", names(groups));
        assertEquals("http://s3.materials.example/sample/Beach.zip", groups.getResourcesAt(2).get(0).getZipUrl());
        assertEquals("Scene", groups.getResourcesAt(2).get(0).getGname());

        // within the day the server is not asked again: an empty one would leave only Hot
        assertEquals("Hot:5 Splash:1 Scene:2", names(fetch(new File("target/empty-server"))));
    }

    @Test
    public void serverErrorLeavesOnlyTheBuiltInsUnderHot() throws Exception {
        // target/empty-server has no catalogue, so the fetch fails and only the two built-ins
        // remain under Hot, with Flash first.
        CutEffectGroups groups = fetch(new File("target/empty-server"));
        assertEquals("Hot:2", names(groups));
        assertEquals("Flash", groups.getResourcesAt(0).get(0).getResName());
    }
}
