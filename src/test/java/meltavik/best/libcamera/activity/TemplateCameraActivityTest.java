/*
 * Tests the app's camera screen on a 1080x1920 screen, since 360x640 dp at xxhdpi's factor of 3
 * gives those pixels. CameraRig.setUp runs before each open to describe the cameras, and
 * PictureCamera supplies the JPEG a shutter press returns. click idles the main looper after a tap
 * so posted work has run before the asserts. The tests cover camera, flash, aspect and filter
 * choices, pictures with and without the timer and frame, odd inputs to the bars, and a device
 * with no usable camera.
 */
package meltavik.best.libcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.bitmap.io.store.BitmapFiles;
import app.camera.io.CameraSettings;
import app.ui.adapter.FrameBorderAdapter;

import com.melrenex.photofilter.effect.cutout.bestcutout.effect.ShareActivity;
import com.melrenex.photofilter.effect.cutout.singleeditor.CameraActivity;
import com.melrenex.photofilter.effect.cutout.singleeditor.PreviewActivity;

import java.time.Duration;

import lib.analytics.tracker.EventTracker;

import lib.base.common.util.PreferenceStore;

import meltavik.best.libcamera.R;
import meltavik.best.libcamera.view.camerafilterbar.FilterArtManager;
import meltavik.best.libcamera.view.camerafilterbar.FilterBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.ui.DMHorizontalListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** The app's camera screen on a 1080x1920 phone with a back and a front camera. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = CameraRig.PictureCamera.class)
public class TemplateCameraActivityTest {

    private static TemplateCameraActivity open() {
        // CameraActivity is opened but returned as TemplateCameraActivity, so it has to be that
        // class or a subclass of it.
        return Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    private static void click(TemplateCameraActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Camera.Parameters parameters(TemplateCameraActivity activity) {
        // Reads the live camera the screen's loader holds, so it reflects each change the screen
        // made.
        return activity.cameraLoader.camera.getParameters();
    }

    @Test
    public void opensBackCameraSwitchesFlashAspectAndFilters() {
        CameraRig.setUp(2, CameraRig.FITTING_PICTURES, CameraRig.FITTING_PREVIEWS);
        TemplateCameraActivity activity = open();
        // back camera, 16:9 preview that fits the screen and is at most 1300 wide, picture at least 1300
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // 1920x1080 exceeds the 1300 limit, which leaves 1280x720 as the only fitting 16:9
        // preview.
        assertEquals("1280x720", parameters(activity).get("preview-size"));
        // 1920x1080 is the only 16:9 picture size in the list, and it is at least 1300 wide.
        assertEquals("1920x1080", parameters(activity).get("picture-size"));
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, parameters(activity).getFocusMode());
        assertTrue(activity.shutterButton.isEnabled());

        click(activity, R.id.camera_switch);
        // The switch opens id 1, which CameraRig made the front camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(activity.cameraLoader.isFrontCamera());

        click(activity, R.id.camera_flash);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, parameters(activity).getFlashMode());

        click(activity, R.id.camera_aspect);
        // One aspect tap moves from 16:9 to 4:3, picking the 4:3 preview 1280x960 and picture
        // 1600x1200.
        assertEquals("1280x960", parameters(activity).get("preview-size"));
        assertEquals("1600x1200", parameters(activity).get("picture-size"));
        // 1080 px screen width times 4/3 gives a 1440 px high preview surface.
        assertEquals(1440, activity.surfaceView.getLayoutParams().height);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_frame).getVisibility());

        // filter bar: a tap selects the filter; the like button stores and drops its name
        click(activity, R.id.camera_filter);
        DMHorizontalListView list = activity.filterBar.selector.horizontalListView;
        // Taps the fourth item, position 3, as a user would.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals(FilterArtManager.CameraFilterType.LUT_FUZHOUT_2, CameraSettings.getFilterType());
        assertEquals("Gorgeous", activity.filterName);
        activity.filterBar.likeButton.performClick();
        // The liked names are stored under "filter_like" in the "setting" preferences.
        assertEquals("Gorgeous", PreferenceStore.get(activity, "setting", "filter_like"));
        activity.filterBar.likeButton.performClick();
        // A second tap removes the name again, leaving an empty string.
        assertEquals("", PreferenceStore.get(activity, "setting", "filter_like"));

        click(activity, R.id.camera_setting);
        assertEquals(TemplateCameraSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.camera_gallery);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraPhotoSelectorActivity.class.getName(), gallery.getComponent().getClassName());
        // Function 1 is the grid-tap mode, whose selection opens the named preview screen.
        assertEquals(1, gallery.getIntExtra("function", 0));
        assertEquals(PreviewActivity.class.getName(), gallery.getStringExtra("PreviewActivity"));
    }

    private static boolean reddish(int color) {
        // Loose thresholds allow for JPEG colour drift at the red half.
        return Color.red(color) > 200 && Color.blue(color) < 80;
    }

    @Test
    public void shutterOpensThePreviewWithTheUprightPictureAlsoAfterTheTimer() throws Exception {
        CameraRig.setUp(2, CameraRig.FITTING_PICTURES, CameraRig.FITTING_PREVIEWS);
        CameraRig.PictureCamera.jpeg = CameraRig.jpeg(160, 90);
        TemplateCameraActivity activity = open();
        PreferenceStore.putString(activity, "setting", "shutter_sound", "open");
        Camera camera = activity.cameraLoader.camera;

        click(activity, R.id.camera_shutter);
        assertEquals(View.VISIBLE, activity.lightView.getVisibility());
        // The "open" shutter_sound setting turns the camera's shutter sound on.
        assertTrue(((ShadowCamera) Shadow.extract(camera)).isShutterSoundEnabled());
        // The preview is started after the picture has been processed, not during the click.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(ShareActivity.class.getName(), preview.getStringExtra("ShareActivity"));
        assertTrue(EventTracker.events.contains("Camera_click"));
        // The picture is stored under PICTURE_KEY, and the intent passes that key rather than the
        // bitmap.
        assertEquals(TemplateCameraActivity.PICTURE_KEY, preview.getStringExtra("bitmapio"));
        // 1 goes with the 16:9 aspect used here; the square picture further down gets 0.
        assertEquals(1, preview.getIntExtra("screen_ratio", -1));
        // the back sensor is turned 90 degrees: the red left half of the frame is now on top
        Bitmap picture = BitmapFiles.loadBitmap(activity, preview.getStringExtra("bitmapio"));
        // Rotating the 160x90 frame by 90 degrees yields 90 wide by 160 high.
        assertEquals(90, picture.getWidth());
        assertEquals(160, picture.getHeight());
        // (45,20) lies in the top half, where the red left half ended up; (45,140) in the bottom
        // half is not red.
        assertTrue(reddish(picture.getPixel(45, 20)));
        assertFalse(reddish(picture.getPixel(45, 140)));

        // with the 3 s timer the picture waits for the countdown; the stamp settings go along
        PreferenceStore.putString(activity, "setting", "time_stamp", "open");
        PreferenceStore.putString(activity, "setting", "time_format", "2");
        // Switches the shutter to the 3 s countdown.
        click(activity, R.id.camera_timer);
        click(activity, R.id.camera_shutter);
        assertEquals(View.VISIBLE, activity.countDownView.getVisibility());
        // At 2.5 s the countdown is still running, so nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Another 0.6 s brings the total past 3 s, so the picture is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(View.GONE, activity.countDownView.getVisibility());
        // The stamp settings travel in the intent as time_state and time_format.
        assertEquals("open", preview.getStringExtra("time_state"));
        assertEquals("2", preview.getStringExtra("time_format"));

        // 1:1 with a frame: the picture is cropped square and the frame art multiplied over it
        click(activity, R.id.camera_timer);
        // From 16:9, the first tap gives 4:3 and the second gives 1:1.
        click(activity, R.id.camera_aspect);
        click(activity, R.id.camera_aspect);
        ((FrameBorderAdapter) activity.frameGrid.getAdapter()).listener.onItemSelected(1);
        assertEquals(View.VISIBLE, activity.frameOverlay.getVisibility());
        // A 160x120 frame turns into 120x160 and is then cropped to 120x120.
        CameraRig.PictureCamera.jpeg = CameraRig.jpeg(160, 120);
        click(activity, R.id.camera_shutter);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("screen_ratio", -1));
        picture = BitmapFiles.loadBitmap(activity, TemplateCameraActivity.PICTURE_KEY);
        assertEquals(120, picture.getWidth());
        assertEquals(120, picture.getHeight());
        // The centre stays strongly red. The edge at x=1 is darker, because the frame art
        // multiplied over it lowers the red.
        assertTrue(Color.red(picture.getPixel(60, 20)) > 240);
        assertTrue(Color.red(picture.getPixel(1, 20)) < 230);
    }

    @Test
    public void barsAndMessagesTakeUnusualButPlainInput() {
        CameraRig.setUp(2, CameraRig.FITTING_PICTURES, CameraRig.FITTING_PREVIEWS);
        TemplateCameraActivity activity = open();
        // a liked name no filter has (e.g. liked in another language) is passed over
        PreferenceStore.put(activity, "setting", "filter_like", "Gone,Gorgeous");
        click(activity, R.id.camera_filter);
        // The expected count holds with "Gone" in the liked list, so a liked name that matches no
        // filter adds no entry.
        assertEquals(27, activity.filterBar.selector.filterAdapter.getCount());

        // a bar without a listener yet ignores the pull-down
        new FilterBarView(activity, null, 0, 300).findViewById(R.id.camera_pull_down_ly).performClick();

        // a message shown without a fade
        activity.messageView.setMessage("Gorgeous", 200, 0);
        // The message is shown for 200 ms, with a fade of 0.
        activity.messageView.start();
        // 400 ms is well past the 200 ms display time, so the message has hidden itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(activity.messageView.isShowing);

        // in a scrolling container, a move within the touch slop does not start zooming
        activity.zoomBar.setInScrollingContainer(true);
        long now = SystemClock.uptimeMillis();
        // Down and move share one timestamp, and the move is only 5 px from the down point.
        activity.zoomBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        activity.zoomBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 105, 0));
        // The small move stays inside the touch slop, so no tracking starts.
        assertFalse(activity.zoomBar.isTracking);
    }

    @Test
    public void withoutCameraOrFittingSizeTheShutterIsOffAndSaysSo() {
        // With no cameras at all, the shutter is disabled and the switch button is hidden.
        CameraRig.setUp(0, CameraRig.FITTING_PICTURES, CameraRig.FITTING_PREVIEWS);
        TemplateCameraActivity activity = open();
        assertFalse(activity.shutterButton.isEnabled());
        assertEquals(View.GONE, activity.switchButton.getVisibility());
        assertEquals(activity.getString(R.string.camera_unavailable), ShadowToast.getTextOfLatestToast());

        // one camera with only 4:3 sizes: the loader finds no 16:9 size and the screen closes it
        CameraRig.setUp(1, "320x240,640x480", "320x240,640x480");
        // Clears the earlier toast so the next assert sees only the second screen's message.
        ShadowToast.reset();
        activity = open();
        // The loader closed the camera because no 16:9 size fits, leaving the field null.
        assertNull(activity.cameraLoader.camera);
        assertFalse(activity.shutterButton.isEnabled());
        assertEquals(activity.getString(R.string.camera_unavailable), ShadowToast.getTextOfLatestToast());
        // Calling shutter directly, with no camera, starts no preview.
        activity.shutter();
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
