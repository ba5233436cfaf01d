/*
 * Home screen that loads cut-out effect groups from CutEffectManager and shows them as tabs over a
 * pager of two-column grids. Each user choice is routed into the gallery picker, which is given a
 * follow-on activity intent. The activity registers as an observer in onCreate and starts a fetch.
 * On each update it rebuilds the pager and tabs on the main thread, and shows an error panel when
 * at most one group arrived. Button and grid taps go through HomeActivityPermissionsDispatcher,
 * which runs the matching @NeedsPermission method once permissions are granted. Effects not yet on
 * the device go to CutResSaveView, which calls back onResSelected.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.material.tabs.TabLayout;
import ads.core.BaseAdActivity;
import ads.core.AdManager;
import ads.interstitial.InterstitialAdManager;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout.ManualAdjustMaskActivity;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.WBEffectResType;
import com.melrenex.photofilter.effect.cutout.bestcutout.download.DownloadManager;
import com.melrenex.photofilter.effect.cutout.bestcutout.helper.AppInit;
import com.melrenex.photofilter.effect.cutout.bestcutout.helper.ExitAdDialog;
import com.melrenex.photofilter.effect.cutout.bestcutout.helper.LifecycleHelper;
import app.anim.net.CutEffectManager;
import app.anim.net.ThemeListAdapter;
import app.async.ThreadPools;
import app.cutout.CutEffectGroups;
import app.cutout.EffectGroup;
import com.melrenex.photofilter.effect.cutout.gallery.view.GalleryActivity;
import com.melrenex.photofilter.effect.cutout.singleeditor.SingleActivity;
import lib.analytics.tracker.EventTracker;
import ads.core.ScreenUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import permissions.dispatcher.NeedsPermission;

public class HomeActivity extends BaseAdActivity implements ThemeListAdapter.ThemeClickListener, CutResSaveView.SaveCallback, Observer {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public CutResSaveView cutResSaveView;
    public View errorView;
    public ProgressBar progressBar;
    public TextView errorTitle;
    public TextView errorMessage;
    public TextView retryButton;

    /**
     * Set by onCameraClick just before the camera starts, and read in onActivityResult to open the
     * captured photo in the editor.
     */
    public Uri cameraImageUri;
    /**
     * Becomes true once ExitAdDialog.show reports the back-press exit ad was shown. After that,
     * back presses skip the ad and use only the double-press timer.
     */
    public boolean adShown = false;
    /**
     * Created by setupCategories, so it is null until the first observer update. onResume and
     * onResSelected check it before refreshing.
     */
    public CategoryPagerAdapter pagerAdapter = null;
    /**
     * Time in ms of the back press that last showed the exit toast. Starting at 0 means the first
     * qualifying press always shows the toast rather than finishing.
     */
    public long lastBackPressTime = 0L;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Ad preloading failures are swallowed so the home screen still opens.
        try {
            AdManager.getInstance().loadInterstitialAds();
            AdManager.getInstance().loadBannerAds(true);
        } catch (Exception e) {

        }

        tabLayout = this.findViewById(R.id.tab_layout);
        findViewById(R.id.btn_export).setOnClickListener(this::onExportClick);
        findViewById(R.id.btn_mask).setOnClickListener(this::onMaskClick);
        findViewById(R.id.btn_album).setOnClickListener(this::onAlbumClick);
        findViewById(R.id.btn_edit).setOnClickListener(this::onEditClick);
        viewPager = findViewById(R.id.view_pager);
        // Keeps three pages on each side of the current one alive, so neighbouring category grids
        // are not rebuilt when swiping between nearby tabs.
        viewPager.setOffscreenPageLimit(3);

        cutResSaveView = findViewById(R.id.cut_res_save_view);
        // The save view reports a ready effect back through onResSelected.
        cutResSaveView.setSaveCallback(this);

        errorView = findViewById(R.id.error_view);
        progressBar = findViewById(R.id.progressBar);
        retryButton = findViewById(R.id.btn_try_again);
        errorTitle = findViewById(R.id.no_internet_title);
        errorMessage = findViewById(R.id.no_internet_message);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts a new fetch only when Wi-Fi or mobile data is connected. The result
                // arrives later through update, which hides the progress bar and hides or reshows
                // the error panel.
                if (isNetworkAvailable(HomeActivity.this)) {
                    showLoading();
                    errorView.setVisibility(View.GONE);
                    CutEffectManager.getInstance().fetchEffects(HomeActivity.this);
                } else {
                    Toast toast = Toast.makeText(HomeActivity.this, "Please check the network.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        AppInit.init(this);

        // The exit ad is shown when the lifecycle helper reports the activity ready; showExitAd
        // skips it if the activity is already finishing or destroyed.
        LifecycleHelper.of(this).onReady(this::showExitAd);
        hideProgress();
        // The observer is added before the fetch starts so an update sent by that fetch reaches
        // this activity; onDestroy removes it.
        CutEffectManager.getInstance().addObserver(this);
        CutEffectManager.getInstance().fetchEffects(this);
        EventTracker.logEvent(this, "HomeShow");

        initAds();
    }

    /**
     * Sets the mediation provider before initializing the SDK. Once initialization completes, the
     * shared interstitial manager is bound to this activity and starts loading an ad.
     */
    public final void initAds() {

        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance();
                interstitialAdManager.setActivity(HomeActivity.this);
                interstitialAdManager.loadAd2();
            }
        });
    }

    /**
     * The export and mask buttons both open the gallery for a plain cut-out, after the storage
     * permission check.
     */
    private void onExportClick(View view) {
        HomeActivityPermissionsDispatcher.openCutoutGalleryWithCheck(this);
    }

    private void onMaskClick(View view) {
        HomeActivityPermissionsDispatcher.openCutoutGalleryWithCheck(this);
    }

    /**
     * The album button opens the gallery for the single-image editor.
     */
    private void onAlbumClick(View view) {
        HomeActivityPermissionsDispatcher.openEditorWithCheck(this);
    }

    /**
     * The edit button starts the camera capture flow through onCameraClick.
     */
    private void onEditClick(View view) {
        HomeActivityPermissionsDispatcher.onCameraClickWithCheck(this);
    }

    private void showExitAd() {
        if (!isFinishing() && !isDestroyed()) {
            ExitAdDialog dialog = new ExitAdDialog(true, false);
            dialog.show(this);
        }
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void openCutoutGallery() {
        // Makes sure the None effect folder exists before the mask screen opens. The mask intent
        // carries no effect_res extra, unlike the material paths.
        prepareNoneEffect();
        Intent mainIntent = new Intent(this, ManualAdjustMaskActivity.class);
        Intent intent = new Intent(this, GalleryActivity.class);
        // The gallery is limited to one picture, shows the people tip, and is handed the mask
        // screen intent to continue with.
        intent.putExtra("max_select_pic_number_key", 1);
        intent.putExtra("show_people_tip_key", true);
        intent.putExtra("next_activity_intent", mainIntent);
        startActivity(intent);
    }

    /**
     * Extracts the bundled None effect into <external dir>/<package>/cuteffect/None_data/. The
     * folder's existence is the only check, so once the folder is created later calls do nothing.
     */
    public final void prepareNoneEffect() {
        try {
            String externalDirPath = CutEffectManager.getExternalDirPath(this);
            // A null external directory means no usable storage, so only a toast is shown.
            if (externalDirPath == null) {
                Toast.makeText(this, "sd error", Toast.LENGTH_SHORT).show();
            } else {
                String unZipFilePath = externalDirPath + getPackageName() + "/cuteffect/None_data/";
                File file = new File(unZipFilePath);
                if (!file.exists()) {
                    file.mkdirs();
                    CutEffectRes cutEffectRes = new CutEffectRes();
                    cutEffectRes.setResName("None");
                    cutEffectRes.setResType(WBEffectResType.ASSETS);
                    cutEffectRes.setZipUrl("cut/None/data.zip");
                    cutEffectRes.setUniqueId("noneresrabs");
                    cutEffectRes.setImage_w_h("719_775");
                    cutEffectRes.setImgUrl("file:///android_asset/cut/None/none.png");

                    // For this resource the temporary and zip paths become .../cuteffect/None.tmp
                    // and .../cuteffect/None.zip, next to the None_data folder.
                    String tmpFilePath = externalDirPath + getPackageName() + "/cuteffect/" + cutEffectRes.getResName();
                    // The first argument says whether the resource is ONLINE. It is false here
                    // because the type was just set to ASSETS.
                    DownloadManager.getInstance().startDownload(cutEffectRes.getResType() == WBEffectResType.ONLINE,
                            this, cutEffectRes.getZipUrl(), tmpFilePath + ".tmp", tmpFilePath + ".zip", unZipFilePath,null);
                }
            }
        } catch (Throwable t) {
            // Any failure here, including storage errors, is only logged, and the gallery still
            // opens.
            t.printStackTrace();
        }
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void openEditor() {
        // Logs two analytics events, then opens the gallery for one picture without the people
        // tip, continuing into SingleActivity.
        EventTracker.logEvent(this, "HomeClick_Edit_new");
        Map<String, String> eventDetail = new HashMap<>();
        eventDetail.put("editor_use", "editor_main");
        EventTracker.logEvent("editor_use", eventDetail);
        Intent mainIntent = new Intent(this, SingleActivity.class);
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("max_select_pic_number_key", 1);
        intent.putExtra("show_people_tip_key", false);
        intent.putExtra("next_activity_intent", mainIntent);
        startActivity(intent);
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onMaterialSelected(String category, CutEffectRes data) {
        // Reached from onThemeClick after the permission check. Null data is ignored, and an empty
        // category only skips the analytics event.
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(category)) {
            EventTracker.logEvent(this, "HomeMaterial", "HomeMaterial", category + "_" + data.getResName());
        }

        // Effects whose content exists go straight to the gallery, with the effect attached for
        // the mask screen. Missing ones open the save view, which later calls onResSelected.
        if (data.isContentExists(this)) {
            Intent mainIntent = new Intent(this, ManualAdjustMaskActivity.class);
            mainIntent.putExtra("effect_res", data);
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("max_select_pic_number_key", 1);
            intent.putExtra("show_people_tip_key", true);
            intent.putExtra("next_activity_intent", mainIntent);
            startActivity(intent);
        } else {
            if (cutResSaveView != null) {
                cutResSaveView.show(data);
            }
        }
    }

    public final void showLoading() {
        View view = this.findViewById(R.id.progressBar);
        // Posting to the view's queue lets callers on any thread change the visibility; the change
        // runs on the UI thread.
        view.post(() -> view.setVisibility(View.VISIBLE));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9 is the request code used in onCameraClick. cameraImageUri is not saved in instance
        // state, so it is null after recreation and the result is dropped.
        if (resultCode == RESULT_OK && requestCode == 9 && this.cameraImageUri != null) {
            // The scan registers the new photo with the media store. Its completion callback does
            // nothing.
            MediaScannerConnection.scanFile(this, new String[]{this.cameraImageUri.getPath()}, null, (path, uri) -> {
            });
            // The editor receives the captured file URI as its intent data.
            Intent editorIntent = new Intent(this, SingleActivity.class);
            editorIntent.setData(this.cameraImageUri);
            this.startActivity(editorIntent);
        }
    }

    /**
     * Builds a path in public Pictures/PicShow, creating the folder if needed, and names the file
     * after the current time. For example, a shot at 14:05:09 gets a name ending in _140509.jpg.
     */
    public final File createImageFile() {
        String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())).format(new Date());
        String name = timeStamp + ".jpg";
        File file = new File(Environment.getExternalStoragePublicDirectory("Pictures").getAbsolutePath() + File.separator + "PicShow");
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, name);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onCameraClick() {
        EventTracker.logEvent(this, "HomeClick_camera_new");
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = Uri.fromFile(this.createImageFile());
        if (imageUri != null) {
            // Saved before launching so onActivityResult can locate the picture.
            this.cameraImageUri = imageUri;
            // The camera writes the full image to this URI and returns no thumbnail.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            try {
                // Request code 9 is matched in onActivityResult. If no camera app can handle the
                // intent, the exception is caught and a toast is shown instead.
                startActivityForResult(captureIntent, 9);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "no camera", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void hideProgress() {
        View view = this.findViewById(R.id.progressBar);
        // Counterpart of showLoading. It is also posted, so it takes effect after pending UI work.
        view.post(() -> view.setVisibility(View.GONE));
    }

    /**
     * Replaces the pager adapter with one over the given groups, then rebuilds the tabs with one
     * custom title view per non-null group. Null or empty groups still get an adapter, which
     * reports zero pages, but the tabs are left untouched.
     */
    public final void setupCategories(CutEffectGroups categories) {
        hideProgress();
        if (viewPager != null) {
            pagerAdapter = new CategoryPagerAdapter(categories);
            viewPager.setAdapter(pagerAdapter);
        }

        if (tabLayout != null && viewPager != null && categories != null && categories.getGroupCount() > 0) {
            tabLayout.removeAllTabs();
            // Links swipes to tab selection, and tab taps to page changes.
            TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
            viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);
            TabLayout.ViewPagerOnTabSelectedListener tabLayoutOnTabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
            tabLayout.addOnTabSelectedListener(tabLayoutOnTabSelectedListener);

            // Tabs are added in group order, so tab i matches pager page i when no group is null.
            for (int i = 0; i < categories.getGroupCount(); i++) {
                EffectGroup category = categories.getGroupAt(i);
                if (category == null) {
                    continue;
                }

                TabLayout.Tab tab = tabLayout.newTab();

                View tabView = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.home_tab_title_view, null);
                ImageView iconIV = tabView.findViewById(R.id.tab_icon);
                TextView titleTV = tabView.findViewById(R.id.tab_title);

                // Stops adding tabs if the activity was destroyed while they were being built.
                if (isDestroyed()) {
                    return;
                }
                titleTV.setText(category.getName());

                tab.setCustomView(tabView);
                tabLayout.addTab(tab);
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Work moves to the main-thread executor because the views below may only be touched
        // there.
        ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CutEffectGroups categories = CutEffectManager.getInstance().getGroups();

                setupCategories(categories);

                // One group or fewer is treated as a failed load, and the panel wording depends on
                // whether Wi-Fi or mobile data is connected.
                if (categories.getGroupCount() <= 1) {
                    errorView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (isNetworkAvailable(HomeActivity.this)) {
                        errorTitle.setText("Bad network.");
                        errorMessage.setText("Please check the network and try again.");
                    } else {
                        errorTitle.setText("The network is missing.");
                        errorMessage.setText("Please check the network and try again.");
                    }
                } else {
                    errorView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager stops calling update on this destroyed activity.
        CutEffectManager.getInstance().deleteObserver(this);
        EventTracker.refresh();
    }

    /**
     * True only when the Wi-Fi or mobile network reports connected. A null context, or any other
     * network type, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are handled in order: close the save view if it is showing, otherwise try
        // the exit ad, otherwise use a double-press exit. For example, a press at 10000 ms shows
        // the toast; a press at 11500 ms is 1500 ms later, within 2000 ms, and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cutResSaveView != null && cutResSaveView.getVisibility() == View.VISIBLE) {
                cutResSaveView.dismiss();
                return true;
            } else {
                if (!adShown) {
                    ExitAdDialog dialog = new ExitAdDialog(true, true);
                    // If the dialog could not be shown, adShown stays false and the next press
                    // tries the ad again.
                    adShown = dialog.show(this);
                    if (adShown) {
                        return true;
                    }
                }
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_exit_app), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
            }
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards grant results so the dispatcher can run the pending @NeedsPermission method.
        HomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.refresh();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getResumeAdPlacement() {
        return "home";
    }

    /**
     * Provides one page per effect group. Each page is a RecyclerView grid built on demand, and
     * that view is also the page's key object.
     */
    public class CategoryPagerAdapter extends PagerAdapter {

        public CutEffectGroups categories;

        public CategoryPagerAdapter(CutEffectGroups categories) {
            this.categories = categories;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            try {
                if (object instanceof View) {
                    // Removes the RecyclerView that instantiateItem returned as the key.
                    container.removeView((View) object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            // Null groups give zero pages.
            return categories != null ? categories.getGroupCount() : 0;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // create res list
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // GAP_HANDLING_NONE leaves gaps unfixed while scrolling, so the scroll listener below
            // reassigns spans once scrolling stops.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            RecyclerView rv = new RecyclerView(container.getContext());
            rv.setLayoutManager(staggeredGridLayoutManager);
            // 10 dp side padding plus the 5 dp item margins puts 15 dp between the screen edge and
            // a card, and 10 dp between the two columns.
            int padding = ScreenUtils.dpToPx(container.getContext(), 10.0f);
            rv.setPadding(padding, 0, padding, 0);

            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Offsets are recomputed once scrolling stops.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                        ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).invalidateSpanAssignments();
                        recyclerView.invalidateItemDecorations();
                    }
                }
            });
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    try {
                        int spacing = ScreenUtils.dpToPx(container.getContext(), 5.0f);
                        // For example, with 5 dp spacing, items 0 and 1 get a 10 dp top margin and
                        // every later item gets 5 dp.
                        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

                        // the first row gets a double top spacing
                        if (!(position == 0 || position == 1)) {
                            outRect.top = spacing;
                        } else {
                            outRect.top = 2 * spacing;
                        }

                        outRect.left = spacing;
                        outRect.right = spacing;
                        outRect.bottom = spacing;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The page fills the container and is attached before its adapter is set.
            container.addView(rv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // A position outside the group range leaves the page as an empty list.
            if (categories != null && position >= 0 && position < categories.getGroupCount()) {
                // Each page's adapter reports taps to onThemeClick, with the group name as the
                // category.
                ThemeListAdapter mTemplateListAdapter = new ThemeListAdapter(HomeActivity.this, categories.getResourcesAt(position));
                EffectGroup category = categories.getGroupAt(position);
                if (category != null) {
                    mTemplateListAdapter.setThemeCategory(category.getName());
                }
                mTemplateListAdapter.setClickListener(HomeActivity.this);
                rv.setAdapter(mTemplateListAdapter);
            }
            return rv;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Valid because instantiateItem returns the page view itself as the key.
            return view == object;
        }
    }

    @Override
    public void onThemeClick(String category, CutEffectRes data) {
        // Goes through the permission dispatcher, which calls onMaterialSelected once storage
        // permission is granted.
        HomeActivityPermissionsDispatcher.onMaterialSelectedWithCheck(this, category, data);
    }

    @Override
    public void onResSelected(CutEffectRes cutEffectRes) {
        // Called by CutResSaveView once an effect is ready. It refreshes the pager, then continues
        // to the gallery the same way onMaterialSelected does for content that exists.
        if (cutEffectRes == null) {
            return;
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        Intent mainIntent = new Intent(this, ManualAdjustMaskActivity.class);
        mainIntent.putExtra("effect_res", cutEffectRes);
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("max_select_pic_number_key", 1);
        intent.putExtra("show_people_tip_key", true);
        intent.putExtra("next_activity_intent", mainIntent);
        startActivity(intent);
    }
}
