/*
 * Single-photo editor built on SnapPicMain2Activity that adds a toggleable glitch panel, gallery
 * picking through GalleryActivity and a save-then-share flow. On creation it reads the launch
 * source, loads every available font into the text tool, initialises GPUImage and registers with
 * the online store and sticker groups. Saving writes a PNG through ImageSaver and then opens
 * ShareActivity, tagged with where the editor was opened from. glitchBarView marks an open glitch
 * panel, and shareLaunched blocks repeat share launches until onResume clears it.
 */
package com.melrenex.photofilter.effect.cutout.singleeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.effect.store.download.online.manager.OnlineStoreDownloader;
import app.resource.LoadListener;
import app.sticker.store.StickerGroupManager;
import lib.core.common.bitmap.output.save.ImageSaver;

import com.nordavia.snappic.activity.SnapPicMain2Activity;
import com.melrenex.photofilter.effect.cutout.bestcutout.effect.ShareActivity;
import com.melrenex.photofilter.effect.cutout.gallery.view.GalleryActivity;
import com.melrenex.photofilter.effect.cutout.singleeditor.glitch.GlitchBarView;

import lib.core.common.bitmap.output.save.SaveCallback;
import lib.base.text.font.resource.FontProvider;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.nordavia.instatextview.textview.DMInstaTextView3;

public class SingleActivity extends SnapPicMain2Activity {

    public String fromSource = "";
    public boolean shareLaunched = false;
    public GlitchBarView glitchBarView;

    @Override
    public void showBadTvFragment() {
        if (glitchBarView == null) {
            resetBars(false);
            glitchBarView = new GlitchBarView(this, SnapPicMain2Activity.mainBitmap);
            // Cancel (onLoadStart) only closes the panels; apply (onLoaded) closes them and passes
            // the filtered bitmap to applyBitmap.
            glitchBarView.setListener(new LoadListener() {
                @Override
                public void onLoadStart() {
                    resetBars(true);
                }

                @Override
                public void onLoaded(Bitmap bitmap) {
                    resetBars(true);
                    applyBitmap(bitmap);
                }
            });
            toolLayout.addView(glitchBarView);
        } else {
            resetBars(true);
            glitchBarView = null;
        }
    }

    /** Any panel change closes the glitch bar too, so the next "glitch" opens a new one. */
    @Override
    public void resetBars(boolean clearSelection) {
        glitchBarView = null;
        super.resetBars(clearSelection);
    }

    @Override
    public void saveBitmap(Bitmap bitmap) {
        // The base-class save receives the editor's main bitmap, while the share flow saves the
        // bitmap passed in.
        super.saveBitmap(SnapPicMain2Activity.mainBitmap);
        saveAndShare(bitmap);
    }

    @Override
    public void pickPhoto(int function) {
        // Asks for exactly one picture with the people tip hidden; the function code serves as the
        // request code, so it comes back with the result.
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("max_select_pic_number_key", 1);
        intent.putExtra("show_people_tip_key", false);
        startActivityForResult(intent, function);
    }

    /**
     * Shows a progress dialog, saves the bitmap as a PNG under the album name given here and, on
     * success, opens ShareActivity with the content URI, the width and the file path. On failure
     * it only dismisses the dialog.
     */
    public final void saveAndShare(final Bitmap bitmap) {
        showProcessDialog();
        ImageSaver.save(getApplicationContext(), bitmap, "Pics Cut", Bitmap.CompressFormat.PNG, new SaveCallback() {
            @Override
            public void onSaved(String path, Uri uri) {
                dismissProcessDialog();
                // shareLaunched stays true until onResume, so a later save callback arriving
                // before this activity returns to the foreground does not open a second share
                // screen.
                if (shareLaunched) {
                    return;
                }
                shareLaunched = true;
                Intent intent = new Intent(SingleActivity.this, ShareActivity.class);
                intent.putExtra("keyShareBmp", uri.toString());
                intent.putExtra("shareBmpWidth", bitmap.getWidth());
                intent.putExtra("keyShareBmpPath", path);
                // fromSource is null when the launching intent had no from extra, and isEmpty
                // guards the equals call. Only edit and camera are passed on; any other source
                // sends no from extra.
                if (!TextUtils.isEmpty(fromSource) && fromSource.equals("edit")) {
                    intent.putExtra("from", "edit");
                } else if (!TextUtils.isEmpty(fromSource) && fromSource.equals("camera")) {
                    intent.putExtra("from", "camera");
                }
                startActivity(intent);
                // Animation ids of zero turn off the transition between the two screens.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onError(Exception e) {
                dismissProcessDialog();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the launcher set no from extra; saveAndShare handles that case.
        fromSource = getIntent().getStringExtra("from");

        {
            // Builds the text tool's font list and skips any font whose typeface loads as null, so
            // positions in the list can differ from provider indices.
            List<Typeface> list = new LinkedList<>();
            FontProvider fontProvider = new FontProvider(this);
            int count = fontProvider.getCount();
            for (int i = 0; i < count; i++) {
                Typeface typeface = fontProvider.getItem(i).loadTypeface(getApplicationContext());
                if (typeface != null) {
                    list.add(typeface);
                }
            }
            DMInstaTextView3.setTfList(list);
        }

        // Same early GPUImage class load as the camera screen; any failure is ignored.
        try {
            Class.forName(GPUImageNativeLibrary.class.getName());
        } catch (Throwable e) {
            // ignored
        }

        // Failures in store registration or sticker fetching are swallowed so the editor still
        // opens without them.
        try {
            OnlineStoreDownloader.getInstance(this).register(this);
            StickerGroupManager.getInstance().fetchGroups(this);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the share guard each time the editor returns to the foreground, for example
        // after coming back from ShareActivity.
        shareLaunched = false;
    }

    @Override
    public String getResumeAdPlacement() {
        // Resume and back both use the same placement key.
        return "single_act";
    }

    @Override
    public String getBackAdPlacement() {
        return "single_act";
    }
}
