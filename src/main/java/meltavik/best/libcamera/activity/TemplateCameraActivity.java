/*
 * onCreate wires the views to a CameraLoader that feeds camera frames through a GPUImage onto the
 * GL surface. Flash, timer, shape, zoom, filter, fisheye style and frame border are all read from
 * and written to CameraSettings. The preview filter is rebuilt by createFilter whenever the
 * filter, mirror mode or fisheye state changes, and the same chain is reused for the captured
 * picture. A shot runs shutter, then an optional countdown, then takePicture, onPictureTaken,
 * FilterTask, addFrame if a frame is chosen, and openPreview. The taking flag blocks overlapping
 * shots until openPreview, a failed decode or onPause clears it. Subclasses supply the screens and
 * the onCameraClicked hook.
 */
package meltavik.best.libcamera.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.core.ScreenUtils;
import app.bitmap.io.store.BitmapFiles;
import app.camera.CameraLoader;
import app.camera.CameraManager;
import app.camera.io.CameraSettings;
import app.camera.io.CountdownTimer;
import app.ui.adapter.FrameBorderAdapter;
import filter.gpu.FilterTask;
import lib.base.common.bitmap.asset.AssetBitmapLoader;
import lib.base.common.util.PreferenceStore;
import meltavik.best.libcamera.Border.Resource.FrameBorderManager;
import meltavik.best.libcamera.Border.Resource.FrameBorderRes;
import meltavik.best.libcamera.R;
import meltavik.best.libcamera.view.VerticalSeekBar;
import meltavik.best.libcamera.view.camerafilterbar.FilterArtManager;
import meltavik.best.libcamera.view.camerafilterbar.FilterBarView;
import meltavik.best.libcamera.view.countdowntimer.CountDownTimerView;
import meltavik.best.libcamera.view.countdowntimer.ShowMessage;
import meltavik.best.libcamera.view.countdowntimer.TakePictureLightView;
import meltavik.best.libcamera.widget.CameraFisheyeBottomBar;
import meltavik.best.libcamera.widget.CameraMirrorBottomBar;

import org.nordavia.lib.filter.gpu.core.GPUImage;
import org.nordavia.lib.filter.gpu.father.GPUImageFilter;
import org.nordavia.lib.filter.gpu.father.GPUImageFilterGroup;
import org.nordavia.lib.filter.listener.OnPostFilteredListener;
import org.nordavia.lib.resource.DMWBRes;

/**
 * Camera screen: the live preview drawn through the chosen filter (plus mirror or fisheye effect),
 * shutter with an optional 3 s timer, front/back switch, flash, picture shape (full screen 9:16,
 * 3:4, 1:1) with its frames, zoom, settings and gallery. A picture is turned upright, cropped to
 * the shape, filtered, framed, stored in BitmapFiles and opened in the preview screen. The hooks
 * name the screens it opens.
 */
public abstract class TemplateCameraActivity extends AppCompatActivity implements CameraLoader.CameraListener,
        FilterBarView.FilterBarListener {
    /** The BitmapFiles key a picture goes to the preview screen under. */
    public static final String PICTURE_KEY = "camera_picture";

    public GLSurfaceView surfaceView;
    public GPUImage gpuImage;
    public CameraManager cameraManager;
    public CameraLoader cameraLoader;
    public int screenWidth;
    public int screenHeight;
    public View shutterButton;
    public View switchButton;
    public View flashButton;
    public View timerButton;
    public View frameButton;
    public ImageView frameOverlay;
    public TakePictureLightView lightView;
    public CountDownTimerView countDownView;
    public ShowMessage messageView;
    public VerticalSeekBar zoomBar;
    public FrameLayout barContainer;
    public FilterBarView filterBar;
    public CameraMirrorBottomBar mirrorBar;
    public CameraFisheyeBottomBar fisheyeBar;
    public GridView frameGrid;
    public FrameBorderManager frameManager;
    /**
     * Null means no frame. It is set by a frame grid click, cleared by setShape, and read when a
     * picture is framed.
     */
    public FrameBorderRes selectedFrame;
    /**
     * Set by onResourceChanged and used by onLikeClick; it stays null until a filter is picked
     * from the bar.
     */
    public String filterName;
    /** The mirror bar's mode 1 to 6, or 0 for none. */
    public int mirrorMode = 0;
    /**
     * Follows whether the fisheye bar was left open by the fisheye button.
     */
    public boolean fisheyeOn = false;
    /**
     * The last self-timer started; onPause cancels it.
     */
    public CountdownTimer countdownTimer;
    /**
     * Set by shutter (when the timer is on) and by takePicture; cleared by openPreview, a failed
     * decode and onPause; shutter ignores presses while it is set.
     */
    public boolean taking = false;

    public abstract Class getPhotoSelectorActivityClass();

    public abstract Class getSettingActivityClass();

    /**
     * Passed by class name as an extra to the gallery and preview screens.
     */
    public abstract Class getShareActivityClass();

    /**
     * Opened by openPreview after a shot, and passed by name to the gallery screen.
     */
    public abstract Class getPreviewActivityClass();

    /** Called on each shutter press. */
    public abstract void onCameraClicked();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_template_camera);
        // The screen size is passed to the camera loader and used by setShape to size the preview.
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);

        surfaceView = (GLSurfaceView) findViewById(R.id.camera_surface);
        gpuImage = new GPUImage(this);
        // Camera frames loaded by cameraLoader go through gpuImage's current filter onto this
        // surface.
        gpuImage.setGLSurfaceView(surfaceView);
        cameraManager = new CameraManager(this);
        cameraLoader = new CameraLoader(this, cameraManager, gpuImage, screenWidth, screenHeight);
        cameraLoader.setListener(this);
        // The flash mode is seeded from the saved setting before any camera is opened.
        cameraLoader.flashMode = CameraSettings.isFlashOn() ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;

        frameOverlay = (ImageView) findViewById(R.id.camera_frame_overlay);
        lightView = (TakePictureLightView) findViewById(R.id.camera_light);
        countDownView = (CountDownTimerView) findViewById(R.id.camera_count_down);
        messageView = (ShowMessage) findViewById(R.id.camera_message);
        barContainer = (FrameLayout) findViewById(R.id.camera_bar_container);
        frameGrid = (GridView) findViewById(R.id.camera_frame_grid);

        shutterButton = findViewById(R.id.camera_shutter);
        shutterButton.setOnClickListener(v -> shutter());
        switchButton = findViewById(R.id.camera_switch);
        // The switch button is hidden when the device reports one camera or none.
        switchButton.setVisibility(cameraManager.getCameraCount() > 1 ? View.VISIBLE : View.GONE);
        switchButton.setOnClickListener(v -> {
            cameraLoader.switchCamera(screenWidth, screenHeight);
            // Refreshes the shutter state and applies the saved zoom to the newly opened camera.
            onCameraStarted();
        });
        flashButton = findViewById(R.id.camera_flash);
        flashButton.setSelected(CameraSettings.isFlashOn());
        flashButton.setOnClickListener(v -> {
            // With no open camera the tap is ignored and the saved setting stays unchanged.
            if (cameraLoader.camera == null) return;
            CameraSettings.setFlashOn(!CameraSettings.isFlashOn());
            flashButton.setSelected(CameraSettings.isFlashOn());
            cameraLoader.setFlashMode(CameraSettings.isFlashOn() ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
        });
        timerButton = findViewById(R.id.camera_timer);
        timerButton.setSelected(CameraSettings.getTimerSeconds() > 0);
        timerButton.setOnClickListener(v -> {
            // The timer toggles between 0 and 3 seconds.
            CameraSettings.setTimerSeconds(CameraSettings.getTimerSeconds() > 0 ? 0 : 3);
            timerButton.setSelected(CameraSettings.getTimerSeconds() > 0);
        });
        findViewById(R.id.camera_aspect).setOnClickListener(v -> {
            FrameBorderManager.FrameShape shape = CameraSettings.getFrameShape();
            // The shapes cycle full screen, 3:4, 1:1, then back to full screen; any other shape
            // goes to full screen.
            setShape(shape == FrameBorderManager.FrameShape.FULLSCREEN ? FrameBorderManager.FrameShape.THREETOFOUR
                    : shape == FrameBorderManager.FrameShape.THREETOFOUR ? FrameBorderManager.FrameShape.ONETOONE
                    : FrameBorderManager.FrameShape.FULLSCREEN);
            // setShape has just stored the new aspect ratio, so the loader is reconfigured with it
            // before onCameraStarted.
            cameraLoader.setAspectRatio(screenWidth, screenHeight, CameraSettings.getAspectRatio());
            onCameraStarted();
        });
        findViewById(R.id.camera_back).setOnClickListener(v -> finish());
        findViewById(R.id.camera_setting).setOnClickListener(v -> startActivity(new Intent(this, getSettingActivityClass())));
        findViewById(R.id.camera_gallery).setOnClickListener(v -> {
            Intent intent = new Intent(this, getPhotoSelectorActivityClass());
            intent.putExtra("function", 1);
            // The preview and share screens are passed by class name so the gallery screen can
            // open them.
            intent.putExtra("PreviewActivity", getPreviewActivityClass().getName());
            intent.putExtra("ShareActivity", getShareActivityClass().getName());
            startActivity(intent);
        });

        zoomBar = (VerticalSeekBar) findViewById(R.id.camera_zoom_bar);
        zoomBar.setVerticalSeekBarListener(new VerticalSeekBar.VerticalSeekBarListener() {
            @Override
            public void onStartTracking(VerticalSeekBar bar) {
            }

            @Override
            public void onStopTracking(VerticalSeekBar bar) {
                // The zoom is stored as a fraction of the bar, so progress 30 of max 100 gives
                // 0.3; it is applied only when dragging stops.
                CameraSettings.setZoomLevel(bar.getProgress() / (float) bar.getMax());
                applyZoom();
            }
        });

        findViewById(R.id.camera_filter).setOnClickListener(v -> {
            // The filter bar is built on the first tap and added hidden, so the showBar call below
            // opens it.
            if (filterBar == null) {
                filterBar = new FilterBarView(this, null, 0, ScreenUtils.dpToPx(this, 145));
                filterBar.setOnFilterBarViewListener(this);
                filterBar.setVisibility(View.GONE);
                barContainer.addView(filterBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            showBar(filterBar);
        });
        mirrorBar = (CameraMirrorBottomBar) findViewById(R.id.camera_mirror_bar);
        mirrorBar.setCameraStyleListener(new CameraMirrorBottomBar.CameraStyleListener() {
            @Override
            public void onModeSelected(int type) {
                // type is an index into MIRROR_MODES, used by createFilter.
                mirrorMode = type;
                applyFilter();
            }

            @Override
            public void onMirrorSelected() {
                // This turns the mirror effect off: mode 0 adds no mirror filter.
                mirrorMode = 0;
                mirrorBar.resetIcons();
                applyFilter();
            }
        });
        findViewById(R.id.camera_mirror).setOnClickListener(v -> showBar(mirrorBar));
        fisheyeBar = (CameraFisheyeBottomBar) findViewById(R.id.camera_fisheye_bar);
        fisheyeBar.setOnFisheyeStyleChangeListener(style -> {
            CameraSettings.setFisheyeStyle(style);
            applyFilter();
        });
        findViewById(R.id.camera_fisheye).setOnClickListener(v -> {
            // the effect is on while its bar is open
            showBar(fisheyeBar);
            // Visibility is read after showBar has toggled it, so opening the bar turns the effect
            // on and closing it turns the effect off.
            fisheyeOn = fisheyeBar.getVisibility() == View.VISIBLE;
            fisheyeBar.updateStyleBackground(CameraSettings.getFisheyeStyle());
            applyFilter();
        });
        frameButton = findViewById(R.id.camera_frame);
        frameButton.setOnClickListener(v -> showBar(frameGrid));

        // Restores the saved shape, which sizes the preview and lists its frames, and builds the
        // first filter before the camera is started.
        setShape(CameraSettings.getFrameShape());
        applyFilter();
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // While permission is still refused, onCameraStarted disables the shutter and shows the
        // unavailable message; the granted case is left to onResume.
        if (!hasCameraPermission()) {
            onCameraStarted();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        surfaceView.onResume();
        // The GL surface resumes regardless, but the camera is configured only when permission is
        // held.
        if (hasCameraPermission()) {
            if (cameraManager.getCameraCount() > 0) {
                // The loader is reconfigured to the saved ratio only when the device reports at
                // least one camera.
                cameraLoader.setAspectRatio(screenWidth, screenHeight, CameraSettings.getAspectRatio());
            }
            onCameraStarted();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the pending timer stops a delayed shot from firing after pause, and taking is
        // reset so the shutter works again after resume.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countDownView.setVisibility(View.GONE);
        }
        taking = false;
        // The camera is released before the GL surface pauses.
        cameraLoader.stop();
        surfaceView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterBar != null) {
            // filterBar exists only if the filter button was tapped at least once.
            filterBar.releaseSelector();
        }
    }

    /** No preview or picture size fits: the loader left the camera open, so it is closed here. */
    @Override
    public void onCameraUnavailable() {
        cameraLoader.stop();
    }

    /** After the camera (re)starts: without an open camera the shutter is off and a message says so. */
    public void onCameraStarted() {
        boolean open = cameraLoader.camera != null;
        shutterButton.setEnabled(open);
        if (open) {
            applyZoom();
        } else {
            Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    public void applyZoom() {
        Camera camera = cameraLoader.camera;
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            // The saved fraction is scaled to the camera's maximum and rounded, so 0.3 of a
            // maximum of 60 gives zoom 18.
            parameters.setZoom(Math.round(CameraSettings.getZoomLevel() * parameters.getMaxZoom()));
            camera.setParameters(parameters);
        }
    }

    /** Opens the bar, closing any other one; a bar already open closes. */
    public void showBar(View bar) {
        // Visibility is read before all bars are hidden, so tapping an open bar closes it. Only
        // children of barContainer are hidden by the loop.
        boolean open = bar.getVisibility() != View.VISIBLE;
        for (int i = 0; i < barContainer.getChildCount(); i++) {
            barContainer.getChildAt(i).setVisibility(View.GONE);
        }
        bar.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /**
     * Full screen pictures come from 16:9 camera frames, 3:4 and 1:1 ones from 4:3 frames (1:1
     * is cropped). The preview is sized to the picture and the shape's frames are listed.
     */
    public void setShape(FrameBorderManager.FrameShape shape) {
        CameraSettings.setFrameShape(shape);
        // The ratio is the long to short side of the camera frame the picture is taken from.
        CameraSettings.setAspectRatio(shape == FrameBorderManager.FrameShape.FULLSCREEN ? 16f / 9f : 4f / 3f);
        // With screenWidth 1080, 3:4 gives a 1440 px preview height and 1:1 gives 1080 px; full
        // screen matches the parent.
        int height = shape == FrameBorderManager.FrameShape.FULLSCREEN ? ViewGroup.LayoutParams.MATCH_PARENT
                : shape == FrameBorderManager.FrameShape.THREETOFOUR ? screenWidth * 4 / 3 : screenWidth;
        surfaceView.getLayoutParams().height = height;
        surfaceView.requestLayout();
        frameOverlay.getLayoutParams().height = height;
        // Frames belong to one shape, so changing the shape drops the chosen frame and hides its
        // overlay.
        frameOverlay.setVisibility(View.GONE);
        selectedFrame = null;
        CameraSettings.setBorderType(null);

        frameManager = new FrameBorderManager(shape);
        List<FrameBorderRes> borders = frameManager.getBorders();
        // A shape whose manager returns no border list gets no frame button.
        frameButton.setVisibility(borders == null ? View.GONE : View.VISIBLE);
        frameGrid.setVisibility(View.GONE);
        if (borders != null) {
            FrameBorderAdapter adapter = new FrameBorderAdapter(this, borders);
            adapter.setListener(position -> {
                selectedFrame = frameManager.getRes(position);
                CameraSettings.setBorderType(selectedFrame.getBorderType());
                // The overlay shows the frame over the preview; addFrame loads the same asset
                // again for the captured picture.
                frameOverlay.setImageBitmap(AssetBitmapLoader.loadBitmap(this, selectedFrame.getImageFileName()));
                frameOverlay.setVisibility(View.VISIBLE);
            });
            frameGrid.setAdapter(adapter);
        }
    }

    public void applyFilter() {
        // A fresh filter object is built for every change and handed to gpuImage.
        gpuImage.setFilter(createFilter());
    }

    /** A new filter each call: the chosen filter, then the mirror or fisheye effect if on. */
    public GPUImageFilter createFilter() {
        List<GPUImageFilter> filters = new ArrayList<>();
        // The chosen filter runs first, so the mirror and fisheye effects work on its output.
        filters.add(FilterArtManager.FilterFactory.createFilter(this, CameraSettings.getFilterType()));
        if (mirrorMode != 0) {
            // mirrorMode indexes MIRROR_MODES. Mode 1, for example, reads the right half from the
            // left half and so mirrors the left side onto the right.
            filters.add(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, effectShader(MIRROR_MODES[mirrorMode])));
        }
        if (fisheyeOn) {
            CameraFisheyeBottomBar.FisheyeStyle style = CameraSettings.getFisheyeStyle();
            // p runs from -1 to 1 and r is its distance from the centre. Sampling at 0.5 + 0.5·p·r
            // pulls reads toward the centre: p = (0.5, 0) gives r = 0.5 and uv.x = 0.625 instead
            // of 0.75. Pixels with r > 1 are painted black or white for those styles; otherwise
            // they get the clamped edge colour.
            filters.add(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, effectShader(
                    "highp vec2 p = uv * 2.0 - 1.0; highp float r = length(p); uv = 0.5 + 0.5 * p * r;"
                            + (style == CameraFisheyeBottomBar.FisheyeStyle.FISHEYE_BLACK ? "if (r > 1.0) { gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0); return; }"
                            : style == CameraFisheyeBottomBar.FisheyeStyle.FISHEYE_WHITE ? "if (r > 1.0) { gl_FragColor = vec4(1.0); return; }" : ""))));
        }
        // A single filter is used directly; two or three are wrapped in a group that runs them in
        // list order.
        return filters.size() == 1 ? filters.get(0) : new GPUImageFilterGroup(filters);
    }

    /** Where each pixel of the mirror bar's modes 1 to 6 is read from. */
    public static final String[] MIRROR_MODES = {"",
            "if (uv.x > 0.5) uv.x = 1.0 - uv.x;",
            "if (uv.y > 0.5) uv.y = 1.0 - uv.y;",
            "uv.x = uv.x < 0.5 ? uv.x * 2.0 : 2.0 - uv.x * 2.0;",
            "highp float s = uv.x * 3.0; uv.x = mod(floor(s), 2.0) == 1.0 ? fract(s) : 1.0 - fract(s);",
            "if (uv.x > 0.5) uv.x = 1.0 - uv.x; if (uv.y > 0.5) uv.y = 1.0 - uv.y;",
            "if (uv.y < 0.5) uv.y = 1.0 - uv.y;"};

    public static String effectShader(String moveUv) {
        // moveUv may change uv, or set gl_FragColor and return early. The remaining pixels sample
        // the input at uv clamped to 0..1, so coordinates outside the texture take edge pixels.
        return "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\n"
                + "void main() { highp vec2 uv = textureCoordinate; " + moveUv
                + " gl_FragColor = texture2D(inputImageTexture, clamp(uv, 0.0, 1.0)); }";
    }

    @Override
    public void onResourceChanged(DMWBRes res, String lastText, int count, int pos) {
        // The cast relies on the filter bar passing only CameraFilterItem resources.
        FilterArtManager.CameraFilterItem item = (FilterArtManager.CameraFilterItem) res;
        filterName = item.getName();
        CameraSettings.setFilterType(item.getFilterType());
        applyFilter();
        messageView.setMessage(filterName, 500, 500);
        messageView.start();
    }

    @Override
    public void onShutterFilterClick() {
        shutter();
    }

    @Override
    public void onPullDownClick() {
        filterBar.setVisibility(View.GONE);
    }

    /** Adds the shown filter to the comma-joined liked names, or takes it out, as the like button says. */
    @Override
    public void onLikeClick() {
        // The liked names are kept as one comma-joined string under "setting"/"filter_like".
        String liked = PreferenceStore.get(this, "setting", "filter_like");
        List<String> names = new ArrayList<>();
        if (!TextUtils.isEmpty(liked)) {
            names.addAll(Arrays.asList(liked.split(",")));
        }
        // The name is removed first and then added back only if the button is selected, so it
        // appears once. "A,B" with B selected stays "A,B"; with B unselected it becomes "A".
        names.remove(filterName);
        if (filterBar.likeButton.isSelected()) {
            names.add(filterName);
        }
        PreferenceStore.put(this, "setting", "filter_like", TextUtils.join(",", names));
    }

    /** Takes a picture now, or when the self-timer runs out. */
    public void shutter() {
        // Presses are ignored while a shot is pending or when no camera is open.
        if (taking || cameraLoader.camera == null) return;
        // The hook runs for every accepted press, before any countdown.
        onCameraClicked();
        if (CameraSettings.getTimerSeconds() == 0) {
            takePicture();
            return;
        }
        // taking is set now, so presses during the countdown are ignored.
        taking = true;
        countDownView.setVisibility(View.VISIBLE);
        // The countdown length is the timer setting in milliseconds, ticking every second: 3 s
        // gives 3000 ms.
        countdownTimer = new CountdownTimer(CameraSettings.getTimerSeconds() * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                countDownView.setVisibility(View.GONE);
                takePicture();
            }
        }.start();
    }

    public void takePicture() {
        taking = true;
        lightView.startFlash();
        // The shutter sound plays only when the setting equals "open".
        cameraLoader.camera.enableShutterSound("open".equals(PreferenceStore.getString(this, "setting", "shutter_sound")));
        // Only the JPEG callback is supplied; the shutter and raw callbacks are null.
        cameraLoader.camera.takePicture(null, null, (data, camera) -> onPictureTaken(data));
    }

    /**
     * Turns the JPEG upright (mirrored for the front camera when the front-mirror setting is on,
     * as the preview shows it), crops it to the shape, then filters and frames it.
     */
    public void onPictureTaken(byte[] data) {
        // Null data and bytes that fail to decode both take the failure path.
        Bitmap shot = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (shot == null) {
            taking = false;
            Toast.makeText(this, R.string.take_pic_fail, Toast.LENGTH_SHORT).show();
            // The preview is restarted because it stops after takePicture.
            cameraLoader.camera.startPreview();
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(cameraManager.getDisplayOrientation(this, cameraLoader.cameraId));
        // The horizontal flip is added after the rotation, so it mirrors the upright image.
        if (cameraLoader.isFrontCamera() && "open".equals(PreferenceStore.getString(this, "setting", "frontmirror"))) {
            matrix.postScale(-1, 1);
        }
        int width = shot.getWidth();
        int height = shot.getHeight();
        // For 1:1 the side is the shorter edge: 4032×3024 becomes 3024×3024 at offset (504, 0).
        // 3:4 and full screen keep the whole frame.
        if (CameraSettings.getFrameShape() == FrameBorderManager.FrameShape.ONETOONE) {
            width = height = Math.min(width, height);
        }
        // The crop is cut from the unrotated shot, then the matrix rotates and flips it, with
        // filtering smoothing the result.
        Bitmap picture = Bitmap.createBitmap(shot, (shot.getWidth() - width) / 2, (shot.getHeight() - height) / 2, width, height, matrix, true);
        // The picture goes through the same filter chain as the preview, so it matches what was
        // shown; the result comes back through the listener.
        FilterTask.apply(picture, createFilter(), new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap filtered) {
                openPreview(selectedFrame == null ? filtered : addFrame(filtered));
            }
        });
    }

    /** Multiplies the frame art over the picture, stretched to it. */
    public Bitmap addFrame(Bitmap picture) {
        // The framed copy is a new ARGB_8888 bitmap of the picture's size.
        Bitmap framed = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        canvas.drawBitmap(picture, 0, 0, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // For opaque frame pixels, MULTIPLY leaves the picture's colour under white and darkens it
        // under darker colours.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // A null source rect draws the whole frame asset, stretched to the picture's bounds.
        canvas.drawBitmap(AssetBitmapLoader.loadBitmap(this, selectedFrame.getImageFileName()), null,
                new Rect(0, 0, framed.getWidth(), framed.getHeight()), paint);
        return framed;
    }

    /** Stores the picture and opens the preview screen with the stamp settings. */
    public void openPreview(Bitmap picture) {
        // taking is cleared before saving, so the shutter works again even if the save fails.
        taking = false;
        try {
            // The preview screen finds the picture through this key, passed as the "bitmapio"
            // extra.
            BitmapFiles.saveBitmap(this, PICTURE_KEY, picture);
        } catch (IOException e) {
            Toast.makeText(this, R.string.take_pic_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, getPreviewActivityClass());
        intent.putExtra("bitmapio", PICTURE_KEY);
        intent.putExtra("time_state", PreferenceStore.getString(this, "setting", "time_stamp"));
        intent.putExtra("time_format", PreferenceStore.getString(this, "setting", "time_format"));
        // The extra is 1 for full screen and 0 for the 3:4 and 1:1 shapes.
        intent.putExtra("screen_ratio", CameraSettings.getFrameShape() == FrameBorderManager.FrameShape.FULLSCREEN ? 1 : 0);
        intent.putExtra("ShareActivity", getShareActivityClass().getName());
        startActivity(intent);
    }
}
