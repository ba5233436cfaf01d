/*
 * Reads the pick limit and an optional next intent from its own intent, asks for permissions, and
 * only then builds the folder pages, the tray and the tab strip around a selection manager that
 * owns the picked list. The manager calls back through SelectionHost to update the counter, tray
 * and pages, to report the limit, to open the camera or the system picker, and to hand the result
 * on. Camera and system-picker results return through onActivityResult and take the same path as a
 * tap on the grid.
 */
package com.melrenex.photofilter.effect.cutout.gallery.view;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ads.core.BaseAdActivity;

import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.melrenex.photofilter.effect.cutout.R;
import com.melrenex.photofilter.effect.cutout.gallery.model.MediaOptions;

import gallery.presenter.SelectionManager;
import gallery.presenter.SelectionManagerImpl;
import gallery.view.GalleryPermissions;
import gallery.view.GalleryPreviewAdapter;
import gallery.view.SelectionHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Photo picker: a tab and a grid page per folder ("all" first). A tap on a photo picks it; with
 * more than one allowed (max_select_pic_number_key) the picks gather in the bottom tray until OK.
 * The picked uri goes to next_activity_intent as data and extra "uri" when given, else back to
 * the caller as RESULT_OK data. show_people_tip_key shows a tip to pick a photo of a person.
 */
public class GalleryActivity extends BaseAdActivity implements SelectionHost {
    /**
     * Request codes that onActivityResult tells apart.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;

    /**
     * These views are set by the binding made in onCreate; gallery_bottom_bar is used right after
     * it.
     */
    public ImageView cover_img;
    public LinearLayout cover_ll;
    public View okButton;
    public FrameLayout adContainer;
    public RecyclerView recyclerView;
    public TextView selectImageNum;
    public TextView tv_selected;
    public TabLayout tab;
    public ViewPager pager;
    public View gallery_bottom_bar;

    public Unbinder unbinder;
    /**
     * maxCount is the caller's limit, 1 when none is given; above 1 the screen works in tray mode.
     */
    public int maxCount;
    public Intent nextIntent;
    public MediaOptions mediaOptions;
    /**
     * selection and previewAdapter stay null until onPermissionsGranted, hence the null checks in
     * the click handlers.
     */
    public SelectionManager selection;
    public GalleryPreviewAdapter previewAdapter;
    public final List<GalleryPager> pagers = new ArrayList<>();
    /**
     * currentUri is the last photo tapped or held; cameraUri is where the last camera shot was
     * asked to be saved.
     */
    public Uri currentUri;
    public Uri cameraUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        unbinder = new GalleryActivity_ViewBinding(this, getWindow().getDecorView());
        maxCount = getIntent().getIntExtra("max_select_pic_number_key", 1);
        nextIntent = getIntent().getParcelableExtra("next_activity_intent");
        // Videos are never offered; multiple photos follow maxCount.
        mediaOptions = new MediaOptions(true, isMultipleSelection(), false);
        gallery_bottom_bar.setVisibility(isMultipleSelection() ? View.VISIBLE : View.GONE);
        if (getIntent().getBooleanExtra("show_people_tip_key", false)) {
            Toast.makeText(this, R.string.gallery_people_tip, Toast.LENGTH_LONG).show();
        }
        // Building the grid waits for the permissions, in onPermissionsGranted.
        GalleryPermissions.requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GalleryPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Loads the folders and builds their pages and the tray.
     */
    public void onPermissionsGranted() {
        selection = new SelectionManagerImpl(this);
        previewAdapter = new GalleryPreviewAdapter(this, selection.getSelectedUris());
        // Tapping a tray thumbnail removes that pick from the selection.
        previewAdapter.setOnItemClickListener((parent, view, position, id) -> selection.removeAt(position));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(previewAdapter);
        // One page per folder the manager reports, in its order, matching the tab titles from
        // getPageTitle.
        for (int i = 0; i < selection.getTotalCount(); i++) {
            pagers.add(GalleryPager.create(this, mediaOptions, selection.getFolderName(i), maxCount));
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pagers.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are built once and kept in pagers. The view itself is the page key, which
                // isViewFromObject compares by identity, and destroyItem only detaches it, so the
                // same view can be added again.
                container.addView(pagers.get(position));
                return pagers.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return selection.getFolderName(position);
            }
        });
        tab.setupWithViewPager(pager);
        // Run once here so the counter and the pages show the starting selection.
        onSelectionChanged();
    }

    public void onNextBtnClick() {
        if (selection != null) {
            selection.next();
        }
    }

    public void onCameraClick() {
        if (selection != null) {
            selection.takePhoto();
        }
    }

    public void onGalleryClick() {
        if (selection != null) {
            selection.submit();
        }
    }

    public void onDeleteClick() {
        if (selection != null) {
            selection.clearAll();
        }
    }

    public Uri getCurrentUri() {
        return currentUri;
    }

    /**
     * 1-based number of the uri in the selection, 0 when it is not selected.
     */
    public int getSelectedIndex(Uri uri) {
        // The third pick in the tray, at position 2, gives 3; indexOf gives -1 for a uri not
        // picked, hence the 0.
        return getSelectedPosition(uri) + 1;
    }

    public int getSelectedPosition(Uri uri) {
        return selection.getSelectedUris().indexOf(uri);
    }

    public boolean isMultipleSelection() {
        return maxCount > 1;
    }

    /**
     * A single pick is handed on at once; with several allowed it joins the tray.
     */
    public void onMediaClicked(Uri uri) {
        currentUri = uri;
        if (isMultipleSelection()) {
            // In tray mode the pick only joins the selection, and delivery is left to the
            // selection manager.
            selection.addUri(uri);
        } else {
            deliverUris(Collections.singletonList(uri));
        }
    }

    /**
     * Shows the held photo over the grid, and hides it when the finger lifts.
     */
    public void showPreview(Boolean show, Uri uri) {
        currentUri = uri;
        if (show) {
            // Glide loads asynchronously, so the overlay may appear before the picture arrives.
            Glide.with(this).load(uri).into(cover_img);
            cover_ll.setVisibility(View.VISIBLE);
        } else {
            cover_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker leaves everything as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The camera result is read from the uri stored in openCamera, not from data.
            onMediaClicked(cameraUri);
        } else if (requestCode == REQUEST_GALLERY) {
            onMediaClicked(data.getData());
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onSelectionChanged() {
        // Shows the picks against the limit, for example 2/5.
        selectImageNum.setText(selection.getSelectedCount() + "/" + maxCount);
        for (GalleryPager galleryPager : pagers) {
            galleryPager.refresh();
        }
    }

    @Override
    public void onItemInserted(int index) {
        previewAdapter.notifyItemsAdded(index);
        // Scrolls the tray so the new thumbnail is visible.
        recyclerView.scrollToPosition(index);
    }

    @Override
    public void onItemRemoved(int index) {
        previewAdapter.removeItemAt(index);
    }

    @Override
    public void showLimitReached() {
        Toast.makeText(this, getString(R.string.gallery_limit_reached, maxCount), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEmptyState() {
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * Takes a photo with the camera app into the app's pictures folder.
     */
    @Override
    public void openCamera() {
        // A file name from the current time in milliseconds gives each shot its own file in the
        // app's external pictures folder.
        cameraUri = Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Picks a photo with the system's picker.
     */
    @Override
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Hands the first uri on as data (all of them as clip data) and closes. Nothing picked:
     * nothing happens.
     */
    @Override
    public void deliverUris(List<Uri> uris) {
        if (uris.isEmpty()) {
            return;
        }
        // The caller's next intent is filled in and started when one was given; otherwise a new
        // intent carries the result back.
        Intent intent = nextIntent != null ? nextIntent : new Intent();
        intent.setData(uris.get(0));
        intent.putExtra("uri", uris.get(0));
        // The clip data holds every uri, the first included, with no label: for three picks, data
        // and "uri" hold the first, and the clip has three items.
        ClipData clipData = ClipData.newRawUri(null, uris.get(0));
        for (int i = 1; i < uris.size(); i++) {
            clipData.addItem(new ClipData.Item(uris.get(i)));
        }
        intent.setClipData(clipData);
        // Either way, the picker closes afterwards.
        if (nextIntent != null) {
            startActivity(intent);
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // The pages and the manager are released before the views are unbound.
        for (GalleryPager galleryPager : pagers) {
            galleryPager.release();
        }
        if (selection != null) {
            selection.destroy();
        }
        unbinder.unbind();
        super.onDestroy();
    }
}
