/*
 * Supplies the template camera screen with the activities it opens for photo selection, settings,
 * preview and sharing, and logs an analytics event when the screen is created and each time the
 * shutter is clicked. Creation also loads the GPUImage native library class early.
 */
package com.melrenex.photofilter.effect.cutout.singleeditor;

import android.os.Bundle;

import meltavik.best.libcamera.activity.CameraPhotoSelectorActivity;
import meltavik.best.libcamera.activity.TemplateCameraActivity;
import meltavik.best.libcamera.activity.TemplateCameraSettingActivity;

import lib.analytics.tracker.EventTracker;

import com.melrenex.photofilter.effect.cutout.bestcutout.effect.ShareActivity;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class CameraActivity extends TemplateCameraActivity {

    @Override
    public Class getPhotoSelectorActivityClass() {
        return CameraPhotoSelectorActivity.class;
    }

    @Override
    public Class getSettingActivityClass() {
        return TemplateCameraSettingActivity.class;
    }

    @Override
    public Class getShareActivityClass() {
        return ShareActivity.class;
    }

    @Override
    public Class getPreviewActivityClass() {
        // A captured photo opens this package's PreviewActivity, whose edit action leads on to
        // SingleActivity.
        return PreviewActivity.class;
    }

    @Override
    public void onCameraClicked() {
        EventTracker.logEvent(this, "Camera_click");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Class.forName makes the class load and run its static initialisation now rather than at
        // first filter use; any Throwable, including a linkage error, is swallowed so the camera
        // still opens.
        try {
            Class.forName(GPUImageNativeLibrary.class.getName());
        } catch (Throwable e) {
            // ignored
        }

        EventTracker.logEvent(this, "camera_new");
    }
}
