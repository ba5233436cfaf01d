/*
 * Opens a camera by index, configures it and binds it to GPU image renderers. In startPreview it
 * opens the camera through CameraManager, gets preview and picture sizes from CameraSizeChooser,
 * and sets focus, flash, antibanding, white balance and fps range. It then passes the camera, the
 * display rotation and a front-facing mirror flag to gpuImage, or to each of gpuImages when
 * gpuImage is null. cameraId, aspectRatio and flashMode persist between starts, so switchCamera
 * and setAspectRatio release the open camera and rerun startPreview with the new value.
 */
package app.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

import org.nordavia.lib.filter.gpu.core.GPUImage;

public class CameraLoader {
    /**
     * Index passed to the camera backend; switchCamera advances it cyclically.
     */
    public int cameraId = 0;
    /**
     * Kept across restarts so that startPreview applies it to each newly opened camera.
     */
    public String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    public Camera camera;
    public Camera.Size pictureSize, previewSize;
    /**
     * Width over height, used for size matching; close to 16:9, since 16/9 is 1.7778.
     */
    public float aspectRatio = 1.7777f;
    public GPUImage gpuImage;
    public List<GPUImage> gpuImages;

    public CameraManager cameraManager;
    public Activity activity;

    public CameraListener listener;

    public CameraLoader(Activity activity, CameraManager cameraManager, GPUImage gpuImage,
        int surfaceWidth, int surfaceHeight) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        this.gpuImage = gpuImage;
    }

    public interface CameraListener {
        void onCameraUnavailable();
    }

    public int[] chooseFpsRange(List<int[]> fpsList) {
        int maxfps = -1;
        int minfps = -1;
        for (int pair[] : fpsList) {
            // Ranges are in frames per second times 1000. Among ranges reaching 30 fps, keep the
            // lowest minimum, and on an equal minimum the higher maximum; e.g. {15000,30000},
            // {7000,30000} and {30000,30000} give {7000,30000}.
            if (pair[1] >= 30000) {
                if (minfps == -1 || pair[0] < minfps
                    || (pair[0] == minfps && pair[1] > maxfps)) {
                    minfps = pair[0];
                    maxfps = pair[1];
                }
            }
        }
        if (minfps != -1) {
            return new int[] { minfps, maxfps };
        }
        // 没有达到30fps的范围时，取跨度最大的范围
        int maxLen = -1;
        // Example: {15000,20000} and {10000,24000} span 5000 and 14000, so {10000,24000} wins; an
        // empty list returns {-1,-1}, which startPreview avoids by checking the size first.
        for (int pair[] : fpsList) {
            int len = pair[1] - pair[0];
            if (maxLen == -1 || len > maxLen || (len == maxLen && pair[1] > maxfps)) {
                maxfps = pair[1];
                minfps = pair[0];
                maxLen = len;
            }
        }
        return new int[] { minfps, maxfps };
    }

    public final Camera openCamera(int cameraId) {
        Camera camera = null;
        try {
            // Any exception from opening, such as a busy or missing camera, becomes null, so
            // callers only need a null check.
            camera = cameraManager.openCamera(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
            camera = null;
        }
        return camera;
    }

    public String getFlashMode() {
        return this.flashMode;
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public boolean isFrontCamera() {
        CameraManager.CameraInfo cameraInfo = new CameraManager.CameraInfo();
        cameraManager.queryCameraInfo(cameraId, cameraInfo);
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return true;
        } else {
            return false;
        }
    }

    public void stop() {
        releaseCamera();
    }

    public void start(int screenWidth, int screenHeight) {
        startPreview(cameraId, screenWidth, screenHeight, aspectRatio);
    }

    public final void releaseCamera() {
        if (camera != null) {
            // The preview callback is detached before stopping and releasing; camera is then
            // nulled, so a repeat call does nothing and startPreview can open a camera again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }
        camera = null;
    }

    public void setFlashMode(String flashMode) {
        // The mode is stored even when unsupported, so a later startPreview on another camera
        // still tries it; this call needs an open camera.
        this.flashMode = flashMode;
        Camera.Parameters parameters = camera.getParameters();
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes != null && supportedFlashModes.contains(this.flashMode)) {
            parameters.setFlashMode(this.flashMode);
        }
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            Log.e("CameraLoader", e.toString());
        }
    }

    public void setListener(CameraListener listener) {
        this.listener = listener;
    }

    @TargetApi(14)
    public final void startPreview(int cameraId, int surfaceWidth, int surfaceHeight,
        float aspectRatio) {
        // A failed open leaves camera null and returns without touching the listener or the
        // renderers.
        camera = openCamera(cameraId);
        if (camera == null)
            return;

        Camera.Parameters parameters = camera.getParameters();
        
        // 1300 caps the preview width and is also the minimum picture width; both sizes must match
        // aspectRatio within the chooser's tolerance.
        previewSize = CameraSizeChooser.getInstance().chooseBestPreviewSize(parameters.getSupportedPreviewSizes(), 1300, cameraId,
            surfaceWidth, surfaceHeight, aspectRatio);

        pictureSize = CameraSizeChooser.getInstance().chooseBestPictureSize(parameters.getSupportedPictureSizes(), 1300, aspectRatio);
        
        if (previewSize == null || pictureSize == null) {
            // 设备不支持所需的预览或图片尺寸
            if (listener != null) {
                listener.onCameraUnavailable();
            }
            return;
        }
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is preferred and auto focus is the fallback; otherwise the
        // device default stays.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes != null && supportedFlashModes.contains(this.flashMode)) {
            parameters.setFlashMode(this.flashMode);
        }
        List<String> antibanding = parameters.getSupportedAntibanding();
        if (antibanding != null && antibanding.contains(Camera.Parameters.ANTIBANDING_AUTO)) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }
        List<String> whiteBalance = parameters.getSupportedWhiteBalance();
        if (whiteBalance != null && whiteBalance.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        List<int[]> fpsRange = camera.getParameters().getSupportedPreviewFpsRange();

        // A null or empty list leaves the device's default fps range.
        if (fpsRange != null && fpsRange.size() > 0) {
            int[] range = chooseFpsRange(fpsRange);
            parameters.setPreviewFpsRange(range[0], range[1]);
        }
        try {
            // A failure is only logged and setup continues, so the renderers are still set up even
            // if the settings were rejected.
            camera.setParameters(parameters);
        } catch (Exception e) {
            Log.e("CameraLoader", e.toString());
        }
        // The rotation comes from the current screen rotation and the sensor orientation; front
        // cameras are also mirrored horizontally.
        int angle = cameraManager.getDisplayOrientation(activity, this.cameraId);
        CameraManager.CameraInfo info = new CameraManager.CameraInfo();
        cameraManager.queryCameraInfo(this.cameraId, info);
        boolean flipHorizontal = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (gpuImage != null) {
            gpuImage.setUpCamera(camera, angle,
                flipHorizontal, false);
        } else {
            for (GPUImage item : gpuImages) {
                item.setUpCamera(camera, angle,
                    flipHorizontal, false);
            }
        }
    }

    public void switchCamera(int screenWidth, int screenHeight) {
        if (camera != null) {
            releaseCamera();
        }
        // Cycles through the indices, e.g. with two cameras 0 becomes 1 and 1 becomes 0.
        cameraId = (cameraId + 1) % cameraManager.getCameraCount();
        startPreview(cameraId, screenWidth, screenHeight, aspectRatio);
    }

    public void setAspectRatio(int screenWidth, int screenHeight,
        float aspectRatio) {
        if (camera != null) {
            releaseCamera();
        }

        // Rounded to two decimals, e.g. 1.7777 gives 178/100 = 1.78, and stored so that later
        // restarts reuse it.
        this.aspectRatio = Math.round(aspectRatio * 100f) / 100f;
        startPreview(cameraId, screenWidth, screenHeight, this.aspectRatio);
    }
}
