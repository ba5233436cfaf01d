/*
 * Sets up the fake device the camera tests share. setUp reports GLES 2 and grants the camera
 * permission. It replaces Robolectric's camera list with a back camera at id 0 and a front camera
 * at any higher id, each with the given size lists. It then resets CameraSettings. PictureCamera
 * is installed as the Camera shadow through a test's Config. It answers takePicture with whatever
 * bytes the static jpeg field holds, and the jpeg method builds a red-and-blue image for that
 * field. setUp has to run before the camera activity is opened.
 */
package meltavik.best.libcamera.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;

import app.camera.io.CameraSettings;

import java.io.ByteArrayOutputStream;

import meltavik.best.libcamera.Border.Resource.FrameBorderManager;
import meltavik.best.libcamera.view.camerafilterbar.FilterArtManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device for the camera tests: GLES 2, the camera permission, cameras 0 (back, sensor at 90)
 * and 1 (front, 270) with the given sizes, and default camera settings. Pictures are the JPEG
 * in {@link PictureCamera#jpeg} (Robolectric's camera hands out empty ones).
 */
public class CameraRig {
    /**
     * Holds 16:9 entries (1920x1080 for pictures; 1280x720 and 1920x1080 for previews) and 4:3
     * entries, so each aspect has a match.
     */
    public static final String FITTING_PICTURES = "4000x3000,1920x1080,1600x1200,640x480";
    public static final String FITTING_PREVIEWS = "640x480,1280x720,1280x960,1920x1080";

    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Static and shared by every test, so each test has to assign it before a picture is
         * taken.
         */
        public static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            // Calls only the JPEG callback, and does so at once on the calling thread. The shutter
            // and raw callbacks never run.
            jpegCallback.onPictureTaken(jpeg, null);
        }
    }

    public static void setUp(int cameras, String pictureSizes, String previewSizes) {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so this value reports GLES
        // 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Clears camera infos left by an earlier test, so the count matches the cameras argument.
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < cameras; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Only id 0 faces back; every other id faces front.
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            // Size lists use the comma-separated "WxH" form that the Camera.Parameters string keys
            // take.
            parameters.set("picture-size-values", pictureSizes);
            parameters.set("preview-size-values", previewSizes);
            parameters.set("focus-mode-values", "auto,continuous-picture");
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "10");
            camera.release();
        }
        // Fixed defaults let each test start from the same frame, 16:9 aspect, filter, no timer,
        // flash off and zoom 0.
        CameraSettings.setFrameShape(FrameBorderManager.FrameShape.FULLSCREEN);
        CameraSettings.setAspectRatio(16f / 9f);
        CameraSettings.setFilterType(FilterArtManager.CameraFilterType.WT_9);
        CameraSettings.setTimerSeconds(0);
        CameraSettings.setFlashOn(false);
        CameraSettings.setZoomLevel(0);
    }

    /** A JPEG whose left half is red and right half blue. */
    public static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        // Columns from width/2 up turn blue. For width 160 that is columns 80 to 159, leaving 0 to
        // 79 red.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, 0xFF0000FF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG is lossy even at quality 100, so readers should compare colours with a tolerance.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

}
