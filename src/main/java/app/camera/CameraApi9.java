/*
 * Implements the camera backend on the multi-camera API: it reads facing and orientation for each
 * camera index and opens a camera by index.
 */
package app.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;

@TargetApi(9)
public class CameraApi9 implements CameraManager.CameraApi {
  public CameraApi9(Context context) {
  }

  @Override
  public boolean hasCameraFacing(int facing) {
    return findCameraIdByFacing(facing) != -1;
  }

  @Override
  public Camera openCamera(int id) {
    return Camera.open(id);
  }

  @Override
  public int getCameraCount() {
    return Camera.getNumberOfCameras();
  }

  @Override
  public void queryCameraInfo(int cameraId, CameraManager.CameraInfo cameraInfo) {
    // Only facing and orientation are copied into the caller's holder; the other platform fields
    // are dropped.
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);

    cameraInfo.facing = info.facing;
    cameraInfo.orientation = info.orientation;
  }

  /**
   * Scans indices from 0 upward and returns the first whose facing matches, or -1 when none does;
   * one info object is reused for every query.
   */
  public final int findCameraIdByFacing(int facing) {
    int result = -1;
    int cameraCount = Camera.getNumberOfCameras();
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    for (int i = 0; i < cameraCount; i++) {
      Camera.getCameraInfo(i, cameraInfo);
      if (cameraInfo.facing == facing) {
        result = i;
        break;
      }
    }
    return result;
  }
}
