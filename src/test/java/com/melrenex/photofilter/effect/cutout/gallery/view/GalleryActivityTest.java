/*
 * Robolectric tests for the photo picker. Before each test a fresh MediaStoreProvider is installed
 * with three solid-colour photos: blue in "Screens", then green and red in "Camera". start grants
 * permissions, passes the selection limit, the people-tip flag and an optional next intent, then
 * waits until the "all" grid shows one cell per file. Tests tap grid cells and buttons, idling the
 * main looper after each so posted work runs. They then check what the activity starts, returns,
 * toasts or shows. The static pending-Uri set is cleared before each test and Glide is torn down
 * after it.
 */
package com.melrenex.photofilter.effect.cutout.gallery.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrenex.photofilter.effect.cutout.R;

import gallery.view.GalleryCursorAdapter;
import gallery.view.GalleryPermissions;

import meltavik.best.libcamera.activity.MediaStoreProvider;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The photo picker over a media store of photos made here (newest first: red, green, blue). */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Ids follow the order of adding in setUp: blue 1, green 2, red 3, so the newest-first grid
     * shows red, green, blue.
     */
    static final Uri RED = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 3);
    static final Uri GREEN = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2);
    static MediaStoreProvider provider;

    @Before
    public void setUp() throws Exception {
        provider = MediaStoreProvider.install();
        provider.add(Color.BLUE, "Screens");
        provider.add(Color.GREEN, "Camera");
        provider.add(Color.RED, "Camera");
        // The set is static, so Uris left by an earlier test would otherwise still count as
        // pending.
        GalleryCursorAdapter.pendingUris.clear();
    }

    @After
    public void tearDown() {
        // Glide is a process-wide singleton; tearing it down stops loads carrying over into the
        // next test.
        Glide.tearDown();
    }

    /** Starts the gallery (permissions granted) and waits until the "all" page shows its photos. */
    static GalleryActivity start(int max, boolean peopleTip, Intent next) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        intent.putExtra("max_select_pic_number_key", max);
        intent.putExtra("show_people_tip_key", peopleTip);
        if (next != null) {
            intent.putExtra("next_activity_intent", next);
        }
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // Waits for page 0 to exist and to have bound one child per photo in the provider.
        waitFor(() -> grid(activity, 0) != null && grid(activity, 0).getChildCount() == provider.files.size());
        return activity;
    }

    static GridView grid(GalleryActivity activity, int page) {
        // Page 0 is "all"; the next pages follow the folder tabs in order.
        return activity.pagers.get(page).gridView;
    }

    static void tap(GalleryActivity activity, int position) {
        GridView grid = grid(activity, 0);
        // Passes the cell's view, position and id as a real tap would, then idles so the click's
        // posted work runs.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One pixel is enough because every photo here is a single solid colour; anything other than a
     * BitmapDrawable counts as not shown.
     */
    static boolean shows(ImageView view, int color) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) == color;
    }

    @Test
    public void browseShowsFolderTabsAndFourColumnGridWithThumbnails() throws Exception {
        GalleryActivity activity = start(1, false, null);

        // Three tabs: "all" plus one per folder, Camera before Screens.
        assertEquals(3, activity.tab.getTabCount());
        assertEquals("all", activity.tab.getTabAt(0).getText().toString());
        assertEquals("Camera", activity.tab.getTabAt(1).getText().toString());
        assertEquals("Screens", activity.tab.getTabAt(2).getText().toString());
        assertEquals(4, grid(activity, 0).getNumColumns());
        // The Camera page holds green and red.
        waitFor(() -> grid(activity, 1).getCount() == 2);
        // Newest first, so cell 0 is red and cell 2 is blue.
        waitFor(() -> shows((ImageView) grid(activity, 0).getChildAt(0).findViewById(R.id.cell_image), Color.RED));
        waitFor(() -> shows((ImageView) grid(activity, 0).getChildAt(2).findViewById(R.id.cell_image), Color.BLUE));

        activity.tab.getTabAt(2).select();
        assertEquals(2, activity.pager.getCurrentItem());
        waitFor(() -> grid(activity, 2).getCount() == 1);
    }

    @Test
    public void pickHandsThePhotoToTheNextScreenOrBackToTheCaller() throws Exception {
        // With a limit of 1 and a next intent, one tap hands on at once: the photo goes as data
        // and as the "uri" extra, and the gallery finishes.
        GalleryActivity activity = start(1, false, new Intent("test.NEXT"));
        tap(activity, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("test.NEXT", next.getAction());
        assertEquals(RED, next.getData());
        assertEquals(RED, next.getParcelableExtra("uri"));
        assertTrue(activity.isFinishing());

        // With no next intent, the pick is returned to the caller as the result instead.
        GalleryActivity forResult = start(1, false, null);
        tap(forResult, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(forResult).getResultCode());
        assertEquals(GREEN, shadowOf(forResult).getResultIntent().getData());
        assertTrue(forResult.isFinishing());
    }

    @Test
    public void longPressShowsThePhotoWhileHeld() throws Exception {
        GalleryActivity activity = start(1, false, null);
        GridView grid = grid(activity, 0);
        // DOWN at (10,10) lands in cell 0; holding it for a second counts as a long press and
        // shows red in the cover view.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.cover_ll.getVisibility());
        waitFor(() -> shows(activity.cover_img, Color.RED));

        // Lifting the finger hides the cover without picking the photo.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.GONE, activity.cover_ll.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void photoWhoseThumbnailFailedIsNotHandedOn() throws Exception {
        // A row with only a folder name has no image data, so its thumbnail fails; it was added
        // last, so it sits at position 0.
        ContentValues camera = new ContentValues();
        camera.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        Uri broken = provider.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, camera);
        GalleryActivity activity = start(1, false, null);
        // Waits until the adapter has marked the broken Uri as pending.
        waitFor(() -> GalleryCursorAdapter.pendingUris.contains(broken));
        tap(activity, 0);
        // Tapping it only toasts the loading message; position 1 (red) is then picked normally.
        assertEquals(activity.getString(R.string.message_file_loading), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        tap(activity, 1);
        assertEquals(RED, shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void peopleTipShowsOnlyWhenAsked() throws Exception {
        start(1, false, null);
        // With the flag off, no toast is shown; with it on, the people tip is toasted.
        assertEquals(0, ShadowToast.shownToastCount());
        start(1, true, null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gallery_people_tip),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraAndSystemPickerHandOnWhatTheyReturn() throws Exception {
        GalleryActivity activity = start(1, false, null);
        click(activity, R.id.camera_button);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture returns null data, so the result comes from the EXTRA_OUTPUT Uri the gallery
        // chose.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(activity).getResultIntent().getData());

        GalleryActivity other = start(1, false, null);
        click(other, R.id.gallery_button);
        Intent pick = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The system picker's returned Uri is passed on as it is.
        shadowOf(other).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(GREEN));
        assertEquals(GREEN, shadowOf(other).getResultIntent().getData());
    }

    @Test
    public void trayCollectsUpToTheMaximumAndHandsThemOn() throws Exception {
        GalleryActivity activity = start(2, false, null);
        // A limit above 1 shows the bottom tray instead of handing on each tap.
        assertEquals(View.VISIBLE, activity.gallery_bottom_bar.getVisibility());
        tap(activity, 0);
        tap(activity, 1);
        // The counter reads selected/limit.
        assertEquals("2/2", activity.selectImageNum.getText().toString());
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        // The cell's badge shows its place in the selection order.
        TextView badge = grid(activity, 0).getChildAt(1).findViewById(R.id.text_view_number);
        assertEquals("2", badge.getText().toString());

        tap(activity, 2);
        // A third pick past the limit toasts the limit, and the camera also starts nothing while
        // the tray is full.
        assertEquals(activity.getString(R.string.gallery_limit_reached, 2), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.camera_button);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Removing tray item 0 (red) leaves green; blue is tapped next.
        activity.recyclerView.getChildAt(0).findViewById(R.id.tray_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", activity.selectImageNum.getText().toString());
        tap(activity, 2);
        click(activity, R.id.gallery_ok);
        Intent result = shadowOf(activity).getResultIntent();
        // The result's data is the first selected photo (green), and ClipData holds all of them in
        // order, the second being blue with id 1.
        assertEquals(GREEN, result.getData());
        assertEquals(2, result.getClipData().getItemCount());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"),
                result.getClipData().getItemAt(1).getUri());
    }

    @Test
    public void deleteClearsTheTray() throws Exception {
        GalleryActivity activity = start(3, false, null);
        tap(activity, 0);
        tap(activity, 1);
        // Delete empties the tray, and OK with nothing selected does not finish.
        click(activity, R.id.gallery_delete);
        assertEquals("0/3", activity.selectImageNum.getText().toString());
        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());
        click(activity, R.id.gallery_ok);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedPermissionsLoadNothing() throws Exception {
        // With no permissions granted, launching requests them, CAMERA first.
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clears any start queued during launch, so the later assertNull only concerns the camera
        // click.
        shadowOf(activity).getNextStartedActivity();
        // Both permissions are denied: the camera starts nothing, and no tabs or pager adapter are
        // set up.
        activity.onRequestPermissionsResult(0, GalleryPermissions.REQUIRED_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        click(activity, R.id.camera_button);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, activity.tab.getTabCount());
        assertNull(activity.pager.getAdapter());
    }
}
