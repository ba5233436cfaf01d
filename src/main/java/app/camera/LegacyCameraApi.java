/*
 * Models the single-camera platform: at most one back-facing camera, present only when the camera
 * system feature is declared.
 */
package app.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class LegacyCameraApi implements CameraManager.CameraApi {
  public final Context context;

  public LegacyCameraApi(Context context) {
    this.context = context;
  }

  @Override
  public boolean hasCameraFacing(int facing) {
    // Front or any other facing is reported absent.
    switch (facing) {
      case Camera.CameraInfo.CAMERA_FACING_BACK:
        return hasCameraFeature();
      default:
        return false;
    }
  }

  @Override
  public Camera openCamera(int id) {
    // The id is ignored and the one default camera is opened.
    return Camera.open();
  }

  @Override
  public int getCameraCount() {
    if (hasCameraFeature()) {
      return 1;
    }
    return 0;
  }

  @Override
  public void queryCameraInfo(int cameraId, CameraManager.CameraInfo cameraInfo) {
    // Fixed values for any id: back-facing with an orientation of 90 degrees.
    cameraInfo.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    cameraInfo.orientation = 90;
  }

  public final boolean hasCameraFeature() {
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
  }
}
