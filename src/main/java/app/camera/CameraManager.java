/*
 * Picks a camera backend once, by SDK level, and forwards counting, lookup and opening to it,
 * adding the display-rotation math for the preview. CameraInfo is the mutable holder that the
 * backends fill.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

public class CameraManager {
  public final CameraApi api;

  public CameraManager(Context context) {
    if (Build.VERSION.SDK_INT >= 9) {
      api = new CameraApi9(context);
    } else {
      api = new LegacyCameraApi(context);
    }
  }

  /**
   * Maps the screen rotation to degrees and combines it with the sensor orientation: front cameras
   * add, back cameras subtract. E.g. a back sensor at 90 with rotation 0 gives 90, and a front
   * sensor at 270 with rotation 90 gives (270+90)%360 = 0.
   */
  public int getDisplayOrientation(Activity activity, int cameraId) {

    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    int degrees = 0;
    switch (rotation) {
      case Surface.ROTATION_0:
        degrees = 0;
        break;
      case Surface.ROTATION_90:
        degrees = 90;
        break;
      case Surface.ROTATION_180:
        degrees = 180;
        break;
      case Surface.ROTATION_270:
        degrees = 270;
        break;
    }

    CameraManager.CameraInfo info = new CameraManager.CameraInfo();
    queryCameraInfo(cameraId, info);
    int result;
    // 前置
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      result = (info.orientation + degrees) % 360;
    } else {
      // 后置
      result = (info.orientation - degrees + 360) % 360;
    }
    return result;
  }

  public void queryCameraInfo(int cameraId, CameraInfo cameraInfo) {
    api.queryCameraInfo(cameraId, cameraInfo);
  }

  public int getCameraCount() {
    return api.getCameraCount();
  }

  public boolean hasBackCamera() {
    return api.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
  }

  public boolean hasFrontCamera() {
    boolean hasFront = true;
    try {
      // Any exception while probing is reported as no front camera.
      hasFront = api.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    } catch (Exception ex) {
      hasFront = false;
    }
    return hasFront;
  }

  public Camera openCamera(int id) {
    return api.openCamera(id);
  }

  /**
   * Filled in place by queryCameraInfo; facing uses the platform CAMERA_FACING constants and
   * orientation is in degrees.
   */
  public static class CameraInfo {
    public int facing;
    public int orientation;
  }

  public static interface CameraApi {
    boolean hasCameraFacing(int facing);

    Camera openCamera(int id);

    int getCameraCount();

    void queryCameraInfo(int cameraId, CameraInfo cameraInfo);
  }
}
