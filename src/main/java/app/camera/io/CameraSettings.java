/*
 * Holds the current camera options as process-wide static fields that any code can read or
 * overwrite through plain getters and setters. No method validates, stores or announces a change,
 * so a value lasts only until another caller sets it or the process ends. Every field is also
 * public, so callers can skip the accessors, and both paths see the same value.
 */
package app.camera.io;

import android.net.Uri;

import meltavik.best.libcamera.Border.BorderInfo;
import meltavik.best.libcamera.Border.Resource.FrameBorderManager;
import meltavik.best.libcamera.view.camerafilterbar.FilterArtManager;
import meltavik.best.libcamera.widget.CameraFisheyeBottomBar;

public class CameraSettings {
    public static int timerSeconds = 0;
    /**
     * Has no initializer, so getBorderType returns null until setBorderType is called; callers
     * must handle that case.
     */
    public static BorderInfo.BorderType borderType;
    public static FrameBorderManager.FrameShape frameShape = FrameBorderManager.FrameShape.FULLSCREEN;
    public static FilterArtManager.CameraFilterType filterType = FilterArtManager.CameraFilterType.WT_9;
    /**
     * Not initialized, so it starts at 0.0f until setZoomLevel is called.
     */
    public static float zoomLevel ;
    public static int orientation = 0;
    public static CameraFisheyeBottomBar.FisheyeStyle fisheyeStyle = CameraFisheyeBottomBar.FisheyeStyle.FISHEYE_BLACK;
    /**
     * Separate from isSoundEnabled: setShutterSoundOn and setSoundEnabled each change only their
     * own flag, so the two can disagree.
     */
    public static boolean isShutterSoundOn = true;
    public static boolean isGridShown = false;
    public static boolean isFlipped = false;
    public static boolean isFlashOn = false;
    /**
     * Width over height; the default 1.7777778 is 16 divided by 9.
     */
    public static float aspectRatio = 1.7777778F;
    public static boolean isSoundEnabled = true;

    public static int getTimerSeconds() {
        return timerSeconds;
    }

    public static BorderInfo.BorderType getBorderType() {
        return borderType;
    }

    public static FrameBorderManager.FrameShape getFrameShape() {
        return frameShape;
    }

    public static FilterArtManager.CameraFilterType getFilterType() {
        return filterType;
    }

    public static float getZoomLevel() {
        return zoomLevel;
    }

    public static int getOrientation() {
        return orientation;
    }

    public static CameraFisheyeBottomBar.FisheyeStyle getFisheyeStyle() {
        return fisheyeStyle;
    }

    public static boolean isShutterSoundOn() {
        return isShutterSoundOn;
    }

    public static boolean isGridShown() {
        return isGridShown;
    }

    public static boolean isFlipped() {
        return isFlipped;
    }

    public static boolean isFlashOn() {
        return isFlashOn;
    }

    public static float getAspectRatio() {
        return aspectRatio;
    }

    public static void setTimerSeconds(int timerSeconds) {
        CameraSettings.timerSeconds = timerSeconds;
    }

    public static void setBorderType(BorderInfo.BorderType borderType) {
        CameraSettings.borderType = borderType;
    }

    public static void setFrameShape(FrameBorderManager.FrameShape frameShape) {
        CameraSettings.frameShape = frameShape;
    }

    public static void setFilterType(FilterArtManager.CameraFilterType filterType) {
        CameraSettings.filterType = filterType;
    }

    public static void setZoomLevel(float zoomLevel) {
        CameraSettings.zoomLevel = zoomLevel;
    }

    public static void setOrientation(int orientation) {
        CameraSettings.orientation = orientation;
    }

    public static void setFisheyeStyle(CameraFisheyeBottomBar.FisheyeStyle fisheyeStyle) {
        CameraSettings.fisheyeStyle = fisheyeStyle;
    }

    public static void setSoundEnabled(boolean isSoundEnabled) {
        CameraSettings.isSoundEnabled = isSoundEnabled;
    }

    public static void setShutterSoundOn(boolean shutterSoundOn) {
        isShutterSoundOn = shutterSoundOn;
    }

    public static void setGridShown(boolean gridShown) {
        isGridShown = gridShown;
    }

    public static void setFlipped(boolean flipped) {
        isFlipped = flipped;
    }

    public static void setFlashOn(boolean flashOn) {
        isFlashOn = flashOn;
    }

    public static void setAspectRatio(float aspectRatio) {
        CameraSettings.aspectRatio = aspectRatio;
    }

    public static boolean isSoundEnabled() {
        return isSoundEnabled;
    }

    /**
     * The body is empty, so calling this with any Uri, null included, has no effect.
     */
    public static void handleUri(Uri capturedImageUri) {
    }
}
