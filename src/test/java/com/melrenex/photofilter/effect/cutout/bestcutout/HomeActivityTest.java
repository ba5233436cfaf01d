/*
 * Tests the app's start and Home screen against a local content server. It covers the splash delay
 * and app-open ad, and Home's tabs and pages built from the catalogue. It also covers the network
 * error view and retry, effect downloads, the permission request before each button's screen, and
 * the back key. Each test starts with fresh ad state and no effect manager singleton, so Home
 * loads its catalogue anew. grant() answers permission screens and checks each button's request
 * code: 1 camera, 2 cutout, 3 editor, 4 effect card.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout.ManualAdjustMaskActivity;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;
import com.melrenex.photofilter.effect.cutout.bestcutout.download.DownloadManager;
import com.melrenex.photofilter.effect.cutout.gallery.view.GalleryActivity;
import com.melrenex.photofilter.effect.cutout.singleeditor.SingleActivity;

import ads.core.AdManager;
import ads.core.AdTestState;
import app.anim.net.CutEffectManager;
import app.anim.net.ThemeListAdapter;
import contentserver.ContentServer;
import lib.analytics.tracker.EventTracker;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start (splash, then Home) and Home's jobs, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The two storage permissions, granted or denied as a pair.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;

    @Before
    public void freshProcess() throws Exception {
        AdTestState.reset();
        AdManager.getInstance().init(app);
        // With the singleton cleared, every Home in the test fetches the catalogue from the
        // server.
        CutEffectManager.instance = null;
        serve("stubs/contentserver/sample");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void serve(String folder) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = ContentServer.start(new File(folder));
    }

    private HomeActivity startHome(int tabs) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The catalogue arrives asynchronously; the wait ends once the tab count equals the
        // expected number, 3 with the sample folder.
        waitFor(() -> ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount() == tabs);
        return home;
    }

    /** The list page of the given group, once its tab is tapped. */
    private static RecyclerView page(HomeActivity home, int tab, String group) throws Exception {
        ((View) ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(tab).getCustomView().getParent()).performClick();
        // After the tap on the tab's own view, the custom view's parent, the pager must be showing
        // that tab.
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(tab, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        // Pages are matched by the group their adapter shows because the pager's children do not
        // follow page order; an absent group fails the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = (RecyclerView) pager.getChildAt(i);
            if (group.equals(((ThemeListAdapter) list.getAdapter()).themeCategory)) {
                return list;
            }
        }
        throw new AssertionError("no page " + group);
    }

    private static void back(Activity activity) {
        // Only the key-down of BACK is sent; the tests expect Home to act on it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theSplashLeadsToHomeAndTheAppShowsItsOpenAdOnReturn() throws Exception {
        // Ad state is reset again and the application's onCreate re-run, so the app-level setup
        // behind the open ad starts clean in this test.
        AdTestState.reset();
        app.onCreate();
        // The splash delay is measured from here: 1499 ms later nothing has started, and one more
        // millisecond starts Home, so the delay is 1500 ms.
        long shown = SystemClock.uptimeMillis();
        ActivityController<LauncherActivity> splash = Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shown + 1499 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // The splash pauses, Home is created, and only then does the splash stop and get
        // destroyed, the order the system uses when one activity starts another.
        splash.pause();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        splash.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog appears on Home's first showing.
        assertNull(ShadowDialog.getLatestDialog());

        // Leaving Home and returning to it must show the app-open ad as a dialog.
        home.pause().stop();
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the app-open ad", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSplashClosedEarlyStartsNothing() {
        // The splash is destroyed before its delay ends, and 2 s later nothing has started, so
        // closing it cancels the pending start.
        Robolectric.buildActivity(LauncherActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeShowsOneTabAndOneTwoColumnPagePerGroupWithPictures() throws Exception {
        HomeActivity home = startHome(3);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        String[] titles = new String[3];
        for (int i = 0; i < 3; i++) {
            titles[i] = ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_title)).getText().toString();
        }
        assertEquals("[Hot, Splash, Scene]", Arrays.toString(titles));
        assertEquals(View.GONE, home.findViewById(R.id.error_view).getVisibility());

        RecyclerView scene = page(home, 2, "Scene");
        // The Scene page has two columns and two cards; the first thumbnail loads asynchronously,
        // so the test waits for a bitmap.
        assertEquals(2, ((StaggeredGridLayoutManager) scene.getLayoutManager()).getSpanCount());
        assertEquals(2, scene.getChildCount());
        ImageView beach = scene.getChildAt(0).findViewById(R.id.theme_thumbnail);
        waitFor(() -> beach.getDrawable() instanceof BitmapDrawable);
        assertEquals("Beach", ((TextView) scene.getChildAt(0).findViewById(R.id.theme_name)).getText().toString());
    }

    @Test
    public void aFailedCatalogueShowsTheNetworkErrorAndRetryFetchesAgain() throws Exception {
        // An empty folder makes the catalogue request fail; Home is then expected to show one tab.
        serve("target/empty-server");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // Clearing the Wi-Fi and mobile network info makes Home see no network; the mobile info is
        // kept so it can be restored.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        android.net.NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        HomeActivity home = startHome(1);
        View error = home.findViewById(R.id.error_view);
        TextView title = home.findViewById(R.id.no_internet_title);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // With no network the error reads "The network is missing.", and a retry only shows a
        // toast and keeps the error.
        assertEquals("The network is missing.", title.getText().toString());

        View retry = home.findViewById(R.id.btn_try_again);
        retry.performClick();
        assertEquals("Please check the network.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, error.getVisibility());

        // With mobile back but the server still empty, the retried request fails and the title
        // changes to "Bad network."
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        retry.performClick();
        waitFor(() -> error.getVisibility() == View.VISIBLE && "Bad network.".equals(title.getText().toString()));

        // Once the sample folder is served again, the next retry loads all three tabs and hides
        // the error.
        serve("stubs/contentserver/sample");
        retry.performClick();
        waitFor(() -> ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount() == 3);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void anEffectCardDownloadsItsEffectThenOpensTheGalleryForTheMaskAdjust() throws Exception {
        HomeActivity home = startHome(3);
        View beach = page(home, 2, "Scene").getChildAt(0).findViewById(R.id.theme_thumbnail);
        // The first tap asks for permissions with code 4. Once they are granted, the overlay
        // appears and a HomeMaterial event records Scene_Beach.
        beach.performClick();
        grant(home, 4);
        assertEquals(View.VISIBLE, home.findViewById(R.id.cut_res_save_view).getVisibility());
        assertTrue(EventTracker.events.contains("HomeMaterial {HomeMaterial=Scene_Beach}"));

        // The overlay hides when the download ends with progress at 100, and the gallery starts
        // for Beach.
        waitFor(() -> home.findViewById(R.id.cut_res_save_view).getVisibility() == View.GONE);
        assertEquals(100, ((ProgressBar) home.findViewById(R.id.res_save_progress)).getProgress());
        assertGalleryForMaskAdjust(shadowOf(home).getNextStartedActivity(), "Beach");

        // With the effect now on the device, a second tap opens the gallery at once, with no
        // overlay and no new permission request.
        beach.performClick();
        assertEquals(View.GONE, home.findViewById(R.id.cut_res_save_view).getVisibility());
        assertGalleryForMaskAdjust(shadowOf(home).getNextStartedActivity(), "Beach");
    }

    /**
     * The gallery must allow one picture, show the people tip and name ManualAdjustMaskActivity as
     * the next screen with the given effect. A null effect also accepts an intent with no
     * effect_res extra.
     */
    private static void assertGalleryForMaskAdjust(Intent gallery, String effect) {
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("max_select_pic_number_key", 0));
        assertTrue(gallery.getBooleanExtra("show_people_tip_key", false));
        Intent next = gallery.getParcelableExtra("next_activity_intent");
        assertEquals(ManualAdjustMaskActivity.class.getName(), next.getComponent().getClassName());
        CutEffectRes res = (CutEffectRes) next.getSerializableExtra("effect_res");
        assertEquals(effect, res == null ? null : res.getResName());
    }

    /** Taps the button, checks the permission request and grants it; returns what Home started. */
    private Intent tapAndGrant(HomeActivity home, int button, int code) {
        // Permissions are denied first so the button must request them. grant() consumes the
        // permission-screen intent, so the next started activity is the one the button leads to.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, STORAGE[0], STORAGE[1]);
        home.findViewById(button).performClick();
        grant(home, code);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Answers the system's permission screen: all granted. */
    private void grant(HomeActivity home, int code) {
        // The request code tells which button asked.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(code, asked.requestCode);
        Intent screen = shadowOf(home).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.getAction());
        // The requested permissions are granted in the shadow app. The result array is all zeros,
        // and 0 is PERMISSION_GRANTED, so every permission reads as granted.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        shadowOf(home).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.requestedPermissions.length]));
    }

    @Test
    public void cutoutEditorAndCameraButtonsEachAskTheirPermissionsFirst() throws Exception {
        HomeActivity home = startHome(3);
        // The cutout button (code 2) opens the gallery for mask adjust with no effect and also
        // downloads the None effect, whose config.json exists once that download ends.
        Intent cutout = tapAndGrant(home, R.id.btn_export, 2);
        assertGalleryForMaskAdjust(cutout, null);
        File none = new File(home.getExternalFilesDir(null), home.getPackageName() + "/cuteffect/None_data/config.json");
        waitFor(() -> !DownloadManager.getInstance().isDownloading("cut/None/data.zip"));
        assertTrue(none.exists());

        // The editor button (code 3) opens the gallery without the people tip and with
        // SingleActivity as the next screen.
        Intent editor = tapAndGrant(home, R.id.btn_album, 3);
        assertFalse(editor.getBooleanExtra("show_people_tip_key", true));
        assertEquals(SingleActivity.class.getName(), ((Intent) editor.getParcelableExtra("next_activity_intent")).getComponent().getClassName());

        // The camera button (code 1) starts an image capture whose output lies in
        // Pictures/PicShow, named eight digits, underscore, six digits, then .jpg.
        Intent capture = tapAndGrant(home, R.id.btn_edit, 1);
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        Uri photo = capture.getParcelableExtra("output");
        assertTrue(photo.getPath(), photo.getPath().matches(".*/Pictures/PicShow/\\d{8}_\\d{6}\\.jpg"));
        // A successful capture opens SingleActivity on the same photo URI.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo, edit.getData());

        // With activity checking on, starting an intent that no activity handles fails, and Home
        // then shows the "no camera" toast.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.btn_edit).performClick();
        assertEquals("no camera", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheOverlayThenOffersTheExitAdOnceThenExitsOnASecondPress() throws Exception {
        // Storage is granted up front so the card tap goes straight to the overlay.
        shadowOf(app).grantPermissions(STORAGE);
        HomeActivity home = startHome(3);
        View overlay = home.findViewById(R.id.cut_res_save_view);
        page(home, 1, "Splash").getChildAt(0).findViewById(R.id.theme_thumbnail).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The first back hides the overlay. Its download goes on and config.json still appears,
        // yet nothing is started afterward.
        back(home);
        assertEquals(View.GONE, overlay.getVisibility());
        waitFor(() -> new File(home.getExternalFilesDir(null), home.getPackageName() + "/cuteffect/Red Splash_data/config.json").exists());
        assertNull("the dismissed overlay hands nothing on", shadowOf(home).getNextStartedActivity());

        // The second back shows the exit ad. After it is dismissed, back shows the exit toast
        // without finishing, and the next back finishes Home.
        back(home);
        Dialog exitAd = ShadowDialog.getLatestDialog();
        assertTrue(exitAd.isShowing());
        exitAd.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        back(home);
        assertEquals(home.getString(R.string.msg_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }
}
