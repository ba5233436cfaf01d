/*
 * Runs the cut-out effect screen: it shows a cut-out body bitmap inside one effect view, lets the
 * user pick, download and switch effects or a photo background, and saves and shares the rendered
 * result. onCreate reads the chosen effect and person rectangle from the intent. It builds one
 * flat effect list from the built-in effects plus groups 1 and up, takes the body from
 * BitmapHolder and writes a PNG copy to disk. loadConfig then reads the selected effect's
 * config.json, and applyConfig and addEffectView replace the single ImageSurface child of the
 * effect container. Two horizontal lists, effect thumbnails and group tabs, share selectedIndex,
 * selectedEffect, allEffects and scrollOffset with the activity and keep each other in sync while
 * scrolling. Results from the mask editor and the gallery come back through onActivityResult.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.melrenex.photofilter.effect.cutout.bestcutout.CutResProgressView;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.backfore.BackForeWithFilterView;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout.CutoutPicRect;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout.ManualAdjustMaskActivity;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.WBEffectResType;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.stuffBody.StuffBodyView;
import com.melrenex.photofilter.effect.cutout.bestcutout.effect.ShareActivity;
import com.melrenex.photofilter.effect.cutout.gallery.view.GalleryActivity;

import ads.core.BaseAdActivity;
import ads.core.manager.AdConfig;
import ads.core.AdManager;
import ads.core.manager.BannerAdManager;
import com.melrenex.photofilter.effect.cutout.bestcutout.download.DownloadListener;
import com.melrenex.photofilter.effect.cutout.bestcutout.download.DownloadManager;
import app.anim.net.BitmapHolder;
import app.anim.net.CutEffectManager;
import app.anim.net.ImageSurface;
import app.cutout.CutEffectGroups;
import app.cutout.EffectGroup;
import app.async.ThreadPools;
import photo.editor.cutout.app.core.effect.util.CutoutCache;
import lib.analytics.tracker.EventTracker;
import photo.editor.cutout.app.core.effect.util.ExitDialog;
import lib.core.common.bitmap.output.save.ImageSaver;

import app.imagecache.BitmapCache.BitmapCallback;
import lib.base.common.bitmap.BitmapLoader;
import lib.core.common.bitmap.output.save.SaveCallback;
import photokit.base.common.dialog.ProcessDialog;
import ads.core.ScreenUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The inner adapters read and write this activity's fields directly, so selectedIndex,
 * selectedEffect, allEffects and scrollOffset are shared state between the effect strip, the group
 * tabs and the view loading code.
 */
public class PasteActivity extends BaseAdActivity implements View.OnClickListener {
    public ProcessDialog loadingDialog;
    public CutResProgressView progressView;
    /**
     * Person bounds passed in by the caller; addEffectView turns them into a RectF for setBody,
     * and they stay null when the extra is absent.
     */
    public CutoutPicRect personRect;
    /**
     * Body image taken from BitmapHolder in onCreate and swapped for the mask editor's result in
     * onActivityResult; every effect view built afterwards gets this bitmap.
     */
    public Bitmap sourceBitmap;
    public int screenWidth;
    public GroupTabAdapter groupAdapter;
    public EffectAdapter effectAdapter;
    public LinearLayoutManager effectLayoutManager;
    /**
     * The one effect view inside effectContainer; addEffectView replaces it, and saving, mask
     * updates and onDestroy all act on it.
     */
    public ImageSurface currentView;
    /**
     * Last parsed config.json; getResultBitmap reads its "width" as the render width, so it must
     * be set before saving.
     */
    public JSONObject configJson;
    public RecyclerView groupRecycler;
    public RecyclerView effectRecycler;
    public FrameLayout effectContainer;

    public FrameLayout adContainer;
    public boolean mainLoaded;
    
    /**
     * Effect whose config loadConfig reads; noneEffect stands in when the intent carries no effect
     * or the reset button is used.
     */
    public CutEffectRes selectedEffect;
    public CutEffectRes noneEffect;
    public CutEffectGroups resGroups;
    /**
     * Index into allEffects, also the starting highlighted position of the effect adapter.
     */
    public int selectedIndex = 0;

    /**
     * Flat list behind the effect strip: built-in effects first, then the resources of groups 1 to
     * n-1 in group order; all positions in the strip index this list.
     */
    public List<CutEffectRes> allEffects = new ArrayList<>();
    /**
     * Tabs for groups 1 to n-1 of resGroups, so tab i corresponds to group i + 1.
     */
    public List<EffectGroup> groupItems = null;
    public int selectedGroupIndex = 0;
    
    /**
     * Running horizontal pixel offset of the effect strip, added to on each onScrolled dx and
     * seeded from selectedIndex in setupViews; the group tab tap scrolls by the difference between
     * a target offset and this value.
     */
    public int scrollOffset = 0;
    /**
     * Set once a save reaches onSaved so a repeated onSaved does not open a second share screen;
     * onResume clears it.
     */
    public boolean saving = false;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any early finish below happens after the layout is set but before views are looked up.
        setContentView(2131492926);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        // Both extras are Serializable; a missing effect falls back to the None placeholder built
        // just below.
        selectedEffect = (CutEffectRes) intent.getSerializableExtra("effect_res");
        personRect = (CutoutPicRect) intent.getSerializableExtra("person_rect");
        
        // Placeholder effect read from the assets zip; onCreate and onClick compare against this
        // exact object by identity, so it is created once and reused.
        noneEffect = new CutEffectRes();
        noneEffect.setResName("None");
        noneEffect.setResType(WBEffectResType.ASSETS);
        noneEffect.setZipUrl("cut/None/data.zip");
        noneEffect.setUniqueId("noneresrabs");
        noneEffect.setImage_w_h("719_775");
        if (selectedEffect == null) {
            selectedEffect = noneEffect;
        }
        
        // Without effect groups nothing can be listed, so the screen closes at once.
        resGroups = CutEffectManager.getInstance().getGroups();
        if (resGroups == null) {
            finish();
            return;
        }

        // Group 0 is not appended here, matching setupViews, which also drops group 0 from the
        // tabs; this keeps tab order and list order aligned.
        allEffects.addAll(CutEffectManager.getInstance().getBuiltInEffects());
        if (selectedEffect != null && resGroups != null) {
            try {
                if (resGroups.getGroupCount() > 1) {
                    for (int i = 1; i < resGroups.getGroupCount(); i++) {
                        List<CutEffectRes> list = resGroups.getResourcesAt(i);
                        allEffects.addAll(list);
                    }
                }
                // Unpacks the None asset so its config.json can exist before loadConfig runs.
                downloadNoneEffect();
                // Only a real effect is looked up; one whose uniqueId is not in allEffects closes
                // the screen rather than showing a list with no valid selection.
                if (selectedEffect != noneEffect) {
                    selectedIndex = indexOfEffect(selectedEffect);
                    // The returned index is later used directly as the highlighted tab position in
                    // setupViews.
                    selectedGroupIndex = resGroups.indexOfGroup(selectedEffect);
                    if (selectedIndex < 0) {
                        finish();
                        return;
                    }
                }
            } catch (Exception e) {
                finish();
                return;
            }
        }

        // The body is handed over through the static BitmapHolder rather than the intent; a
        // missing or recycled bitmap closes the screen before any view is built.
        sourceBitmap = BitmapHolder.bitmap;
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            finish();
            return;
        }
        
        // Writes a PNG copy of the body to disk on a pool thread.
        saveTempBitmap();
        
        screenWidth = ScreenUtils.getScreenWidth(this);
        groupRecycler = findViewById(2131297365);
        effectRecycler = findViewById(2131296609);
        effectContainer = findViewById(2131297176);
        setupLayoutTransition();
        
        findViewById(2131297656).setOnClickListener(this);
        findViewById(2131297663).setOnClickListener(this);
        // Called before setupViews so the effect view appears as soon as its config is already
        // unpacked; otherwise the None download's onComplete calls it again.
        loadConfig();
        setupViews();
        findViewById(2131297318).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the mask editor with request code 21860, which onActivityResult matches to
                // pick up the edited body from BitmapHolder.
                startActivityForResult(new Intent(PasteActivity.this, ManualAdjustMaskActivity.class).putExtra("for_adjust_mask", true), 21860);
            }
        });
        EventTracker.logEvent(this, "MainPage", "MainPage", "show");
        findViewById(2131297320).setOnClickListener(this);
        findViewById(2131297319).setOnClickListener(this);
        progressView = findViewById(2131297429);
        adContainer = findViewById(2131296396);
        // Bound to this activity's lifecycle; each value published by the ad manager's init data
        // triggers another banner attempt.
        AdManager.getInstance().getInitLiveData().observe(this, enabled -> onFeatureFlagChanged(enabled));
    }

    /**
     * The flag value is ignored; loadMainAd checks the ad config and the container itself.
     */
    private void onFeatureFlagChanged(Boolean enabled) {
        loadMainAd();
    }

    /**
     * Shows a confirmation dialog; only its exit callback logs the back event and finishes the
     * activity.
     */
    public final void showExitDialog() {
        ExitDialog dialog = new ExitDialog(this, new ExitDialog.OnExitListener() {
            @Override
            public void onExit() {
                EventTracker.logEvent(PasteActivity.this, "MainPage", "MainPage", "back");
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Gives the effect container a 300 ms layout transition that fades appearing children from
     * alpha 0 to 1 and disappearing ones from 1 to 0, so the view swap in addEffectView is
     * animated; it looks the container up itself if the field is not yet set and does nothing if
     * the layout has none.
     */
    public final void setupLayoutTransition() {
        if (effectContainer == null) {
            effectContainer = findViewById(2131297176);
        }
        if (effectContainer == null) {
            return;
        }
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(300);
        PropertyValuesHolder alphaIn = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        ObjectAnimator appearAnim = ObjectAnimator.ofPropertyValuesHolder(this, alphaIn);
        transition.setAnimator(LayoutTransition.APPEARING, appearAnim);
        
        PropertyValuesHolder alphaOut = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        ObjectAnimator disappearAnim = ObjectAnimator.ofPropertyValuesHolder(this, alphaOut);
        transition.setAnimator(LayoutTransition.DISAPPEARING, disappearAnim);
        effectContainer.setLayoutTransition(transition);
    }

    /**
     * Loads the picked image capped at computeMaxBitmapSize, builds a fore_back_filter view sized
     * to that image and then hands the image to it as the background; a null or recycled result
     * leaves the screen unchanged.
     */
    public final void loadUserBackground(Uri uri) {
        BitmapLoader.load(this, uri, computeMaxBitmapSize(), new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap == null || bitmap.isRecycled()) return;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // The config fills height for landscape images and width otherwise: a 1200 x 800
                // image gets h_percent 1.0, an 800 x 1200 or square one gets w_percent 1.0.
                String viewStr = width > height ? "{\"f_type\":9,\"h_percent\":\"1.0\"}" : "{\"f_type\":9,\"w_percent\":\"1.0\"}";
                addEffectView("fore_back_filter", "", viewStr, width, height);
                // The type check guards the cast; only the background view type accepts a user
                // background.
                if (currentView instanceof BackForeWithFilterView) {
                    ((BackForeWithFilterView) currentView).setUserBg(bitmap);
                }
            }
        });
    }

    /**
     * Replaces the container's child with a new effect view of the given type, gives it the config
     * and the body, and sizes it to fit the screen width and the screen height minus 250 dp while
     * keeping the width/height ratio. Only the three type strings "paste", "fore_back_filter" and
     * "stuff_body" create a new view.
     */
    public final void addEffectView(String type, String path, String config, int width, int height) {
        if (effectContainer.getChildCount() > 0) {
            effectContainer.removeAllViews();
        }
        if (TextUtils.equals(type, "paste")) {
            currentView = new PasteView(this);
        } else if (TextUtils.equals(type, "fore_back_filter")) {
            currentView = new BackForeWithFilterView(this);
        } else if (TextUtils.equals(type, "stuff_body")) {
            currentView = new StuffBodyView(this);
        }
        if (currentView == null) {
            return;
        }

        // The person rectangle is optional; null is passed on to setBody as is.
        RectF rect = null;
        if (personRect != null) {
            rect = new RectF(personRect.getLeft(), personRect.getTop(), personRect.getRight(), personRect.getBottom());
        }
        // Config is set before the body so the view can read its layout before receiving the
        // bitmap.
        currentView.setEffectConfig(path, config);
        currentView.setBody(sourceBitmap, rect);

        int screen_width = ScreenUtils.getScreenWidth(this);
        int toolbar_height = ScreenUtils.dp2px(this, 250.0f);
        int screen_height = ScreenUtils.getScreenHeight(this) - toolbar_height;
        
        // Example: a 1080 x 2340 screen at density 3 leaves 2340 - 750 = 1590 px; for a 719 x 775
        // effect scaleX is 1.502 and scaleY 2.052, so scale 1.502 gives a 1080 x 1164 view.
        float scaleX = ((float) screen_width) / ((float) width);
        float scaleY = ((float) screen_height) / ((float) height);
        float scale = Math.min(scaleX, scaleY);
        
        int scaledWidth = (int) (((float) width) * scale);
        int scaledHeight = (int) (((float) height) * scale);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaledWidth, scaledHeight);
        // The fitted view sits centred in the container.
        params.gravity = Gravity.CENTER;
        effectContainer.addView((View) currentView, params);
    }

    /**
     * Downloading state is keyed by the zip URL.
     */
    public final boolean isEffectDownloading(CutEffectRes res) {
        return res != null && DownloadManager.getInstance().isDownloading(res.getZipUrl());
    }

    /**
     * Logs the effect name, then either opens the gallery for a single photo (the effect with
     * uniqueId "addresrabsd", request code 5170) or rebuilds the effect view from the selected
     * effect's config.
     */
    public final void chooseSelectedEffect() {
        EventTracker.logEvent(this, "PasterMaterial", "PasterMaterial", selectedEffect.getResName());
        if (TextUtils.equals(selectedEffect.getUniqueId(), "addresrabsd")) {
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("max_select_pic_number_key", 1);
            intent.putExtra("show_people_tip_key", false);
            startActivityForResult(intent, 5170);
        } else {
            loadConfig();
        }
    }

    /**
     * This writes a PNG of the body to just.tmp in the external files dir, where the effect views
     * reload a recycled body from, on a pool thread, overwriting it each call; failures are only
     * logged.
     */
    public final void saveTempBitmap() {
        try {
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return;
            }
            // The copy is made on the calling thread, so the pool thread compresses its own bitmap
            // and later replacement of sourceBitmap does not change what is written.
            final Bitmap copied = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            ThreadPools.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        copied.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(getExternalFilesDir(null).getAbsolutePath() + File.separator + "just.tmp"));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the "main" banner once: it returns when the placement is disabled or the container
     * already holds a view, which matters because every ad init change calls this again.
     */
    public final void loadMainAd() {
        if (!AdConfig.isAdEnabled("main_ba_as")) {
            return;
        }
        if (adContainer.getChildCount() != 0) {
            return;
        }
        // First attempt with whatever banner is ready now.
        mainLoaded = BannerAdManager.getInstance().showBanner(adContainer, "main");
        if (!mainLoaded) {
            // Try again on each banner state change until it is shown
            BannerAdManager.getInstance().getLoadedLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean loaded) {
                    mainLoaded = BannerAdManager.getInstance().showBannerOrFallback(adContainer, "main", false);
                    if (mainLoaded) {
                        // Removing the observer after success stops later load events from placing
                        // another banner.
                        BannerAdManager.getInstance().getLoadedLiveData().removeObserver(this);
                    }
                }
            });
        }
    }

    /**
     * Removes any earlier loading dialog fragment with a state-loss-tolerant transaction, then
     * builds a new ProcessDialog with style 0 and a text string from resources and shows it under
     * the tag "process"; all exceptions are swallowed so a failed show does not stop the save.
     */
    public void showProcessing() {
        try {
            FragmentTransaction transaction = null;

            if (loadingDialog != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                if (transaction != null) {
                    transaction.remove(loadingDialog);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
                loadingDialog = null;
            }
            if (loadingDialog == null) {
                loadingDialog = new ProcessDialog();
                loadingDialog.setProcessStyle(0);
                Bundle args = new Bundle();
                args.putString("text", getResources().getString(2131820774));
                loadingDialog.setArguments(args);
            }
            loadingDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }
    /**
     * Dismisses and removes the loading dialog and clears the field; a second call finds the field
     * null and does nothing, and exceptions are swallowed.
     */
    public void dismissProcessing() {
        FragmentTransaction transaction;

        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                transaction = getSupportFragmentManager().beginTransaction();
                if (!(loadingDialog == null || transaction == null)) {
                    transaction.remove(loadingDialog);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
                loadingDialog = null;
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Largest bitmap edge for loading user photos, from the app memory class in MB: 48 or less
     * gives 800, otherwise sqrt(mb * 0.05 / 4 * 1,000,000) capped at 1400. Example: 64 MB gives
     * sqrt(800,000) = 894, 128 MB gives 1264, 256 MB gives 1788, which is capped to 1400; any
     * exception falls back to 800.
     */
    public int computeMaxBitmapSize() {
        int result = 0;
        try {
            int max_heap_size_mb = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            if (max_heap_size_mb <= 48) {
                return 800;
            }
            double pixes_count = Math.sqrt(max_heap_size_mb * 0.05f / 4.0f * 1000000.0f);
            if (pixes_count > 1400.0d) {
                pixes_count = 1400.0d;
            }
            result = (int) pixes_count;
        } catch (Exception e) {
            e.printStackTrace();
            result = 800;
        }
        return result;
    }

    /**
     * Renders the current effect at the config's width; it returns null when there is no view, the
     * body is gone, the render is null or recycled, or the config lacks "width", and saveAndShare
     * turns that null into a "Save Failed" toast.
     */
    public final Bitmap getResultBitmap() {
        Bitmap result = null;
        try {
            if (currentView == null || sourceBitmap == null || sourceBitmap.isRecycled()) {
                return null;
            }
            result = currentView.renderBitmap(configJson.getInt("width"));
            // A render that returns the body itself is rejected, because saveAndShare recycles the
            // bitmap it saves and would otherwise recycle the body.
            if (result == sourceBitmap || result == null || result.isRecycled()) {
                return null;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as PNG under the "Pics Cut" name through ImageSaver with a loading dialog,
     * then on success recycles it and opens ShareActivity with the saved URI string, width and
     * path; on error the dialog is closed and nothing else happens.
     */
    public void saveAndShare(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() ) {
            Toast.makeText(this, "Save Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            showProcessing();
            final Context context = getApplicationContext();
            ImageSaver.save(context, bitmap, "Pics Cut", Bitmap.CompressFormat.PNG, new SaveCallback() {
                @Override
                public void onError(Exception e) {
                    dismissProcessing();
                }

                @Override
                public void onSaved(final String path, final Uri uri) {
                    dismissProcessing();
                    // A repeated onSaved while a share screen was already started is ignored;
                    // returning to this screen clears the flag in onResume.
                    if (saving) return;
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    saving = true;
                    Intent intent = new Intent(PasteActivity.this, ShareActivity.class);
                    intent.putExtra("keyShareBmp", uri.toString());
                    intent.putExtra("shareBmpWidth", bitmap.getWidth());
                    intent.putExtra("keyShareBmpPath", path);
                    startActivity(intent);
                    // Passing 0 for both animations switches to the share screen with no
                    // transition.
                    overridePendingTransition(0, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads type, view, width and height from the config, records the type on the selected effect
     * and builds its view; a missing key throws a JSONException, which is only logged and leaves
     * the current view in place.
     */
    public void applyConfig(String dir, JSONObject json) {
        try {
            String type = json.getString("type");
            selectedEffect.setType(type);
            String overlayTxt = json.getString("view");
            int width = json.getInt("width");
            int height = json.getInt("height");
            addEffectView(type, dir, overlayTxt, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads <external dir><package>/cuteffect/<resName>_data/config.json, the same folder the
     * downloads unpack into, stores it in configJson and applies it; a missing file leaves the
     * current view and configJson unchanged.
     */
    public void loadConfig() {
        if (selectedEffect == null) {
            return;
        }
        String path = CutEffectManager.getExternalDirPath(this);
        if (path == null) {
            Toast.makeText(this, "sd error", Toast.LENGTH_SHORT).show();
            return;
        }

        String dir = path + getPackageName() + "/cuteffect/" + selectedEffect.getResName() + "_data";
        File configFile = new File(dir + "/config.json");
        if (configFile.exists()) {
            try {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(configFile.getAbsolutePath()));
                BufferedReader br = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                // Lines are joined without separators; JSON needs no newlines between tokens, so
                // the parsed result is unchanged.
                for (String line = br.readLine(); line != null; line = br.readLine()) {
                    sb.append(line);
                }
                br.close();
                isr.close();
                String json = sb.toString();
                configJson = new JSONObject(json);
                if (configJson != null) {
                    applyConfig(dir, configJson);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Wires both lists: the tabs over groups 1 and up, the effect strip over allEffects starting
     * at selectedIndex, the item click that loads an effect, and the scroll listener that keeps
     * the highlighted tab in step; any exception closes the screen.
     */
    public void setupViews() {
        try {
            // A null or empty group list gives no tabs; otherwise group 0 is dropped to match how
            // allEffects was filled.
            if (resGroups.getGroups() == null || resGroups.getGroups().size() < 1) {
                groupItems = new ArrayList();
            } else {
                groupItems = new ArrayList(resGroups.getGroups().subList(1, resGroups.getGroupCount()));
            }
            groupAdapter = new GroupTabAdapter(this, groupItems);
            groupRecycler.setAdapter(groupAdapter);
            groupRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            groupAdapter.selectGroup(selectedGroupIndex);
            groupRecycler.scrollToPosition(selectedGroupIndex);
            // Without an item animator, the full-range rebind in selectGroup redraws the tabs with
            // no change animation.
            groupRecycler.setItemAnimator(null);
            effectAdapter = new EffectAdapter(this, allEffects, selectedIndex);
            effectLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            effectRecycler.setLayoutManager(effectLayoutManager);
            // Gives each item 5 dp on both sides and 10 dp at the outer ends of the list; at
            // density 3 that is 15 px between items and 30 px at the first item's left and the
            // last item's right.
            effectRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override 
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int margin = ScreenUtils.dp2px(PasteActivity.this, 5.0f);
                    outRect.left = margin;
                    outRect.top = 0;
                    outRect.right = margin;
                    outRect.bottom = 0;
                    int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (pos == 0) {
                        outRect.left = margin * 2;
                    }
                    if (pos == effectRecycler.getLayoutManager().getItemCount() - 1) {
                        outRect.right = margin * 2;
                    }
                }
            });
            effectRecycler.setAdapter(effectAdapter);
            // Called by the adapter only for effects already on disk; it updates the shared
            // selection and reloads the effect view, and any exception is swallowed.
            effectAdapter.setItemClickListener(new OnPositionSelectedListener() {
                @Override 
                public void onPositionSelected(int pos) {
                    try {
                        selectedIndex = pos;
                        selectedEffect = allEffects.get(selectedIndex);
                        chooseSelectedEffect();
                    } catch (Exception e) {
                    }
                }
            });
            effectRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Adds dx to the running offset that the group tab jump uses as its base.
                    scrollOffset += dx;
                    // The first visible effect decides the highlighted tab; an empty list returns
                    // -1, so the get below throws and the exception is only logged.
                    int firstVisibleItemPos = effectLayoutManager.findFirstVisibleItemPosition();
                    try {
                        CutEffectRes effect = allEffects.get(firstVisibleItemPos);
                        int groupIndex = 0;
                        // Tabs are matched by the effect's group name; when no name matches, tab 0
                        // is highlighted.
                        for (int i = 0; i < groupItems.size(); i++) {
                            EffectGroup group = groupItems.get(i);
                            if (TextUtils.equals(effect.getGname(), group.getName())) {
                                groupIndex = i;
                                break;
                            }
                        }
                        groupAdapter.selectGroup(groupIndex);
                        groupRecycler.scrollToPosition(groupIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            effectRecycler.scrollToPosition(selectedIndex);
            // Seeds the offset on the assumption of a 95 dp pitch per item, the same pitch the tab
            // jump uses: selectedIndex 4 at density 3 gives 4 * 285 = 1140 px.
            scrollOffset = ScreenUtils.dp2px(this, 95.0f) * selectedIndex;
        } catch (Exception e) {
            finish();
        }
    }
    
    /**
     * Linear search by uniqueId; returns -1 for a null effect, an empty list or no match.
     */
    public int indexOfEffect(CutEffectRes effect) {
        if (effect == null || allEffects == null || allEffects.size() == 0) {
            return -1;
        }
        for (int i = 0; i < allEffects.size(); i++) {
            if (allEffects.get(i).getUniqueId().equals(effect.getUniqueId())) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Builds a fresh None resource with an asset thumbnail, makes sure its _data folder exists and
     * asks DownloadManager to unpack the assets zip there (the online flag is false for ASSETS),
     * using .tmp and .zip files beside the folder; an unavailable external dir only shows a toast.
     */
    public final void downloadNoneEffect() {
        try {
            CutEffectRes effect = new CutEffectRes();
            effect.setResName("None");
            effect.setResType(WBEffectResType.ASSETS);
            effect.setZipUrl("cut/None/data.zip");
            effect.setUniqueId("noneresrabs");
            effect.setImage_w_h("719_775");
            effect.setImgUrl("file:///android_asset/cut/None/none.png");
            String sdPath = CutEffectManager.getExternalDirPath(this);
            if (sdPath == null) {
                Toast.makeText(this, "sd error", Toast.LENGTH_SHORT).show();
                return;
            }
            String tmpPath = sdPath + getPackageName() + "/cuteffect/" + effect.getResName();
            String folderPath = sdPath + getPackageName() + "/cuteffect/" + effect.getResName() + "_data/";
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // On a first run the None config exists only once this unzip is done, so the config
            // is loaded again then if no effect view could be added yet.
            DownloadManager.getInstance().startDownload(effect.getResType() == WBEffectResType.ONLINE, this, effect.getZipUrl(), tmpPath + ".tmp", tmpPath + ".zip", folderPath, new DownloadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(long current, long total) {
                }

                @Override
                public void onComplete() {
                    // If an effect view already exists, the finished unzip does not replace it.
                    if (currentView == null) {
                        loadConfig();
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        saving = false;
    }

    /**
     * The base ad activity receives the same "main" placement for both resume and back ads as the
     * banner uses.
     */
    @Override
    public String getResumeAdPlacement() {
        return "main";
    }

    @Override
    public String getBackAdPlacement() {
        return "main";
    }
    
    /**
     * Returning true consumes the back key, so the activity only closes through the dialog's exit
     * callback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog instead of finishing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Releases the current effect view and clears CutoutCache after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.currentView != null) {
            this.currentView.destroy();
        }
        CutoutCache.clearCache();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mask editor leaves its result in BitmapHolder rather than in the intent, so it is
        // saved again and pushed to the current view.
        if (requestCode == 21860 && resultCode == RESULT_OK) {
            Bitmap bmp = BitmapHolder.bitmap;
            if (bmp == null || bmp.isRecycled()) {
                return;
            }
            this.sourceBitmap = bmp;
            this.saveTempBitmap();
            if (this.currentView != null) {
                this.currentView.applyBitmap(this.sourceBitmap);
            }
            return;
        }
        // Request code 5170 comes from both the background button and the "addresrabsd" effect; a
        // picked photo becomes the background through loadUserBackground.
        if (requestCode == 5170 && resultCode == RESULT_OK && data != null) {
            Uri uri = null;
            try {
                uri = data.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uri == null) {
                return;
            }
            this.loadUserBackground(uri);
        }
    }

    /**
     * Handles four buttons set up in onCreate: one opens the gallery for a background, one resets
     * to the None effect, one shows the exit dialog, and one logs the next and material events and
     * then saves and shares the render.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case 2131297319: {
                intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("max_select_pic_number_key", 1);
                intent.putExtra("show_people_tip_key", false);
                this.startActivityForResult(intent, 5170);
                break;
            }
            case 2131297320: {
                // Only the effect and its view change here; the strip's highlighted position is
                // left as it was.
                this.selectedEffect = this.noneEffect;
                this.chooseSelectedEffect();
                break;
            }
            case 2131297656: {
                this.showExitDialog();
                break;
            }
            case 2131297663: {
                EventTracker.logEvent(this, "MainPage", "MainPage", "next");
                if (selectedEffect != null && !TextUtils.isEmpty(selectedEffect.getResName())) {
                    EventTracker.logEvent(this, "MaterialUse", "MaterialUse", selectedEffect.getResName());
                }
                // A null render is reported to the user by saveAndShare with a toast.
                this.saveAndShare(this.getResultBitmap());
                break;
            }
        }
    }
    
    /**
     * Adapter over the activity's allEffects list itself, not a copy; selectedPosition is the
     * highlighted row and lastSelectedPosition the row to rebind when the highlight moves.
     */
    public class EffectAdapter extends RecyclerView.Adapter {
        public Context context;
        public List<CutEffectRes> effects;
        public OnPositionSelectedListener itemClickListener;
        public int selectedPosition = -1;
        public int lastSelectedPosition = -1;

        public EffectAdapter(Context context, List<CutEffectRes> effects, int defaultPos) {
            this.context = context;
            this.effects = effects;
            this.selectedPosition = defaultPos;
        }

        public void setItemClickListener(OnPositionSelectedListener listener) {
            this.itemClickListener = listener;
        }
        
        @Override
        public int getItemCount() {
            return this.effects == null ? 0 : this.effects.size();
        }

        /**
         * Binds the thumbnail and click handling, hands the holder's listener to DownloadManager
         * under this row's zip URL so a download still running reports to the holder now showing
         * it, and shows the badge and selected icon from the download and selection state.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof EffectViewHolder) {
                EffectViewHolder h = (EffectViewHolder) holder;
                h.bindThumbnail(position);
                DownloadManager.getInstance().attachListener(h.downloadListener, effects.get(position).getZipUrl());
                if (isEffectDownloading(effects.get(position))) {
                    h.downloadingBadge.setVisibility(View.VISIBLE);
                } else {
                    h.downloadingBadge.setVisibility(View.GONE);
                }
                holder.itemView.setSelected(selectedPosition == position);
                if (selectedPosition == position) {
                    h.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    h.selectedIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(2131493094, parent, false);
            return new EffectViewHolder(view);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        public class EffectViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout badgeFrame;
            public CircularProgressView downloadProgress;
            public View downloadingBadge;
            public FrameLayout progressFrame;
            public ImageView selectedIcon;
            public View overlayView;
            public ImageView thumbnail;
            /**
             * One listener per holder; onComplete applies the adapter's selectedPosition, which
             * the tap moved before starting the download, so tapping a newer item meanwhile makes
             * that item the one loaded.
             */
            public DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onComplete() {
                    selectedIndex = selectedPosition;
                    selectedEffect = allEffects.get(selectedIndex);
                    chooseSelectedEffect();
                    if (progressView != null) {
                        progressView.hide();
                    }
                    EffectAdapter.this.notifyItemChanged(EffectViewHolder.this.getAdapterPosition());
                }

                @Override
                public void onFailed() {
                    if (progressView != null) {
                        progressView.hide();
                    }
                    EffectAdapter.this.notifyItemChanged(EffectViewHolder.this.getAdapterPosition());
                }

                @Override
                public void onProgress(long current, long total) {
                    if (downloadingBadge.getVisibility() == View.GONE) {
                        downloadingBadge.setVisibility(View.VISIBLE);
                    }
                    // The row ring takes a 0 to 1 fraction and the screen overlay a percentage:
                    // 300 of 1200 bytes gives 0.25 and 25.
                    downloadProgress.setProgress(((float) current) / ((float) total));
                    if (progressView != null) {
                        progressView.setProgress((int) ((100 * current) / total));
                    }
                }

                @Override
                public void onStart() {
                    if (downloadingBadge.getVisibility() == View.GONE) {
                        downloadingBadge.setVisibility(View.VISIBLE);
                    }
                    // Rebinds the row so the badge state is redrawn, then shows the screen
                    // overlay.
                    EffectAdapter.this.notifyItemChanged(EffectViewHolder.this.getAdapterPosition());
                    if (progressView != null) {
                        progressView.show();
                    }
                }
            };

            public EffectViewHolder(View itemView) {
                super(itemView);
                badgeFrame = itemView.findViewById(2131297410);
                progressFrame = itemView.findViewById(2131297411);
                overlayView = itemView.findViewById(2131297476);
                thumbnail = itemView.findViewById(2131296819);
                TextView label = itemView.findViewById(2131297236);
                downloadingBadge = itemView.findViewById(2131297330);
                downloadProgress = itemView.findViewById(2131297326);
                selectedIcon = itemView.findViewById(2131297469);
            }

            /**
             * Loads the effect thumbnail as a bitmap with 10 px rounded corners and installs a
             * click handler that uses the position from bind time. A tap on an item being
             * downloaded is ignored. A tap on an item already on disk selects and loads it. Any
             * other tap selects it and starts its download into <resName>_data/, with loading left
             * to the listener's onComplete.
             */
            public void bindThumbnail(int position) {
                try {
                    final CutEffectRes effectRes = effects.get(position);
                    int width = ScreenUtils.dp2px(context, 85.0f);
                    int height = ScreenUtils.dp2px(context, 85.0f);
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                    requestBuilder.load(effectRes.getImgUrl());
                    RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height);
                    requestBuilder.apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(thumbnail);
                    thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CutEffectRes effect = effects.get(position);
                            if (effect == null) {
                                return;
                            }
                            if (isEffectDownloading(effect)) {
                                return;
                            } else if (effect.isContentExists(thumbnail.getContext())) {
                                // Tapping the already selected effect does nothing, except the
                                // "addresrabsd" item, which opens the gallery on every tap.
                                if (position == selectedPosition && !TextUtils.equals("addresrabsd", effect.getUniqueId())) {
                                    return;
                                }
                                if (itemClickListener != null) {
                                    itemClickListener.onPositionSelected(position);
                                }
                                // The bounds check keeps a stale position from moving the
                                // highlight outside the list.
                                if (position >= 0 && position < effects.size()) {
                                    lastSelectedPosition = selectedPosition;
                                    selectedPosition = position;
                                    EffectAdapter.this.notifyItemChanged(lastSelectedPosition);
                                    EffectAdapter.this.notifyItemChanged(selectedPosition);
                                }
                                if (effectRecycler != null) {
                                    // Scroll so the tapped item ends up centered
                                    int dis = (int) (((float) itemView.getLeft()) - (((float) screenWidth) / 2.0f) + (((float) itemView.getWidth()) / 2.0f));
                                    effectRecycler.smoothScrollBy(dis, 0);
                                }
                            } else {
                                if (position >= 0 && position < effects.size()) {
                                    lastSelectedPosition = selectedPosition;
                                    selectedPosition = position;
                                    EffectAdapter.this.notifyItemChanged(lastSelectedPosition);
                                    EffectAdapter.this.notifyItemChanged(selectedPosition);
                                }
                                if (effectRecycler != null) {
                                    // The item centre goes to the screen centre: left 700 px,
                                    // width 255 px and screen 1080 px give 700 - 540 + 127.5 = 287
                                    // px to scroll right.
                                    int dis = (int) (((float) itemView.getLeft()) - (((float) screenWidth) / 2.0f) + (((float) itemView.getWidth()) / 2.0f));
                                    effectRecycler.smoothScrollBy(dis, 0);
                                }
                                // Without external storage the item stays highlighted but nothing
                                // is downloaded.
                                String sdPath = CutEffectManager.getExternalDirPath(PasteActivity.this);
                                if (sdPath == null) {
                                    Toast.makeText(PasteActivity.this, "sd error", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                String tmpPath = sdPath + thumbnail.getContext().getPackageName() + "/cuteffect/" + effect.getResName();
                                String folderPath = sdPath + thumbnail.getContext().getPackageName() + "/cuteffect/" + effect.getResName() + "_data/";
                                // The online flag is true only for ONLINE resources; progress and
                                // completion go to this holder's listener.
                                DownloadManager.getInstance().startDownload(effect.getResType() == WBEffectResType.ONLINE, thumbnail.getContext(), effect.getZipUrl(), tmpPath + ".tmp", tmpPath + ".zip", folderPath, downloadListener);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tab adapter over groupItems; the selectedGroup tab gets a background resource and white
     * text, and the others get no background and a fixed colour.
     */
    public class GroupTabAdapter extends RecyclerView.Adapter {
        public GroupViewHolder clickedHolder;
        public List<EffectGroup> groups;
        public int selectedGroup = 0;

        public GroupTabAdapter(Context context, List<EffectGroup> groups) {
            this.groups = groups;
        }

        /**
         * Moves the highlight and rebinds every tab so the old and new ones both redraw.
         */
        public void selectGroup(int position) {
            selectedGroup = position;
            notifyItemRangeChanged(0, getItemCount());
        }
        
        @Override
        public int getItemCount() {
            return (groups == null || groups.size() <= 0) ? 0 : groups.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GroupViewHolder h = (GroupViewHolder) holder;
            // Positions past the list or null groups are left unbound.
            if (position < groups.size() && groups.get(position) != null) {
                h.label.setText(groups.get(position).getName());
                if (selectedGroup == position) {
                    h.label.setBackgroundResource(2131231521);
                    h.label.setTextColor(Color.WHITE);
                } else {
                    h.label.setBackgroundResource(0);
                    h.label.setTextColor(-13421773);
                }
            }
        }

        @Override
        @NonNull 
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131493230, parent, false));
        }

        public class GroupViewHolder extends RecyclerView.ViewHolder {
            public TextView label;

            public GroupViewHolder(@NonNull View itemView) {
                super(itemView);
                label = itemView.findViewById(2131297717);
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Highlights the tapped tab and scrolls the strip to that group's first
                        // item: the target is 2 items plus the sizes of groups 1 to pos, times the
                        // 95 dp pitch, minus scrollOffset. Example at density 3 with pos 2 and
                        // groups of 10 and 8: (2 + 18) * 285 = 5700 px, so from an offset of 1140
                        // it scrolls by 4560. The scroll then reaches onScrolled, which updates
                        // scrollOffset and re-picks the tab from the first visible item.
                        int pos = GroupViewHolder.this.getAdapterPosition();
                        GroupTabAdapter adapter = GroupTabAdapter.this;
                        adapter.clickedHolder = GroupViewHolder.this;
                        GroupTabAdapter.this.selectedGroup = pos;
                        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                        // Jump the effect list to the first item of the tapped group
                        int scroll = 2;
                        try {
                            for (int i = 0; i < pos; i++) {
                                List<CutEffectRes> list = resGroups.getResourcesAt(i + 1);
                                scroll += list.size();
                            }
                            scroll *= ScreenUtils.dp2px(PasteActivity.this, 95.0f);
                            effectRecycler.scrollBy(scroll - scrollOffset, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Callback from the effect adapter when an effect already on disk is tapped; setupViews
     * supplies the implementation that loads the effect.
     */
    public interface OnPositionSelectedListener {
        void onPositionSelected(int pos);
    }
}
