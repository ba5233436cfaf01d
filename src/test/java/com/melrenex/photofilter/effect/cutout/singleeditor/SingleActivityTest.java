/*
 * Covers how the one-photo editor behaves as a whole: loading and scaling the photo, holding to
 * compare with the original, refusing a missing photo, crop with undo and redo, saving and
 * sharing, ads on the way out, and the square tool's gallery pick. Most tests build the activity
 * through open() from EditorTestSupport, with the photo given as intent data or as the "uri"
 * extra, then drive views and read activity fields directly. back() sends a back key and idles, so
 * the activity's reaction is visible to the next assertion. Crop, undo and save finish
 * asynchronously and are awaited with waitFor.
 */
package com.melrenex.photofilter.effect.cutout.singleeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melrenex.photofilter.effect.cutout.bestcutout.effect.ShareActivity;
import com.melrenex.photofilter.effect.cutout.gallery.view.GalleryActivity;
import com.nordavia.snappic.widget.CropBar;
import com.nordavia.snappic.widget.EditorBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads.core.AdManager;
import ads.core.AdTestState;
import app.memory.ImageCacheSize;

import meltavik.best.libcamera.activity.MediaStoreProvider;

/** The one-photo editor on photos drawn here: left half red, right half blue. */
@RunWith(RobolectricTestRunner.class)
public class SingleActivityTest extends EditorTestSupport {
    private void back() {
        // Only ACTION_DOWN is sent; the tests rely on the activity reacting to the down event
        // alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void opensThePhotoSizedForTheDeviceAndHoldingShowsTheOriginal() throws Exception {
        open(new Intent().setData(photo(2000, 1000)));
        // The 2000x1000 photo is scaled so that its longer side equals the device limit while the
        // 2:1 ratio holds; a limit of 1280, for example, would give 1280x640.
        int max = ImageCacheSize.calculateMaxImageSide(activity);
        assertEquals(max, main().getWidth());
        assertEquals(max / 2, main().getHeight());
        // The first child of snapPicView must display the same bitmap instance that main()
        // returns.
        assertSame(main(), ((BitmapDrawable) ((ImageView) activity.snapPicView.getChildAt(0)).getDrawable()).getBitmap());

        assertEquals(View.GONE, activity.oriImageView.getVisibility());
        // Pressing shows the original image, and releasing hides it again.
        activity.oriImageLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, activity.oriImageView.getVisibility());
        // (1,1) lies in the red left half of the original.
        assertEquals(Color.RED, ((BitmapDrawable) activity.oriImageView.getDrawable()).getBitmap().getPixel(1, 1));
        activity.oriImageLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, activity.oriImageView.getVisibility());
    }

    @Test
    public void withoutAPhotoItToastsAndCloses() {
        // Built directly instead of through open(), since the intent carries no photo; setup()
        // runs the lifecycle, during which the activity toasts and finishes.
        activity = Robolectric.buildActivity(SingleActivity.class, new Intent()).setup().get();
        assertEquals("data wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // With no photo, not even the initial undo step is recorded.
        assertTrue(activity.undoList.isEmpty());
    }

    @Test
    public void cropFromTheEditorBarIsAStepThatUndoAndRedoWalk() throws Exception {
        open(new Intent().putExtra("uri", photo(400, 200)));
        // The crop tool toggles: the first call opens the EditorBar, the second closes it, and the
        // third reopens it for the crop.
        tool("crop");
        assertTrue(activity.toolLayout.getChildAt(0) instanceof EditorBar);
        tool("crop");
        assertEquals(0, activity.toolLayout.getChildCount());
        tool("crop");

        activity.editorBar.getLy_crop().performClick();
        CropBar bar = activity.cropBar;
        // Clicking does nothing until a listener is attached, so the test waits for the crop bar
        // to set one.
        waitFor(() -> bar.confirmLayout.hasOnClickListeners());
        // The fourth ratio entry yields a square crop, as the width and height check below shows.
        bar.ratioRecyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        bar.confirmLayout.performClick();
        waitFor(() -> activity.undoList.size() == 2);
        assertEquals(main().getWidth(), main().getHeight());
        assertEquals(0, activity.toolLayout.getChildCount());
        // A selected undoView means undo is possible; redoView stays unselected until something
        // has been undone.
        assertTrue(activity.undoView.isSelected());
        assertFalse(activity.redoView.isSelected());

        activity.findViewById(com.nordavia.stylesnappic.R.id.view_undo).performClick();
        // Undo brings back the 400-wide picture and swaps the two flags.
        waitFor(() -> main().getWidth() == 400);
        assertFalse(activity.undoView.isSelected());
        assertTrue(activity.redoView.isSelected());

        activity.findViewById(com.nordavia.stylesnappic.R.id.view_redo).performClick();
        waitFor(() -> main().getWidth() == main().getHeight());
        assertTrue(activity.undoView.isSelected());
        assertFalse(activity.redoView.isSelected());

        tool("crop");
        activity.editorBar.findViewById(com.nordavia.stylesnappic.R.id.editorbar_rotate).performClick();
        // Rotate applies at once as a third step, without a confirm.
        assertEquals(3, activity.undoList.size());
        // turned right: the red left half is on top now (a JPEG since the crop)
        assertTrue(Color.red(main().getPixel(main().getWidth() - 1, 0)) > 240);
        // The right half turned right ends up at the bottom, so the bottom-left corner is blue.
        assertTrue(Color.blue(main().getPixel(0, main().getHeight() - 1)) > 240);
    }

    @Test
    public void doneSavesAPngAndSharesItOncePerResume() throws Exception {
        // Installs the MediaStore provider so that saving can return a content Uri, which is
        // checked against EXTERNAL_CONTENT_URI below.
        MediaStoreProvider.install();
        open(new Intent().putExtra("uri", photo(300, 200)).putExtra("from", "edit"));
        ShadowActivity shadow = shadowOf(activity);
        // Clicked twice on purpose: only one share activity may start, which the null check at the
        // end confirms.
        activity.doneView.performClick();
        activity.doneView.performClick();
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("keyShareBmpPath"));
        // The picture must be saved under Pictures/Pics Cut in external storage, as a PNG.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/Pics Cut"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        assertTrue(share.getStringExtra("keyShareBmp").startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // A width of 300 shows the full-size bitmap was written, and shareBmpWidth carries the
        // same number.
        assertEquals(300, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertEquals(300, share.getIntExtra("shareBmpWidth", 0));
        assertEquals("edit", share.getStringExtra("from"));
        // Fifty rounds of 10 ms sleeping and idling give a second save time to finish, so a second
        // start would have shown up by now.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void showsTheBannerAndBackClosesThePanelThenLeavesThroughTheInterstitial() throws Exception {
        // The ad settings are reset and the ads loaded before the editor opens, so a banner is
        // ready to attach when the activity starts.
        AdTestState.reset("adshow_js", "{\"back_main_int_as\":\"100\",\"main_ba_as\":\"100\",\"banner_as\":\"100\"}");
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        AdManager.getInstance().loadInterstitialAds();
        AdManager.getInstance().loadBannerAds(true);
        idle();
        open(new Intent().putExtra("uri", photo(300, 200)));
        // The loaded banner is attached as the only child of bannerContainer.
        assertEquals(1, activity.bannerContainer.getChildCount());
        tool("crop");

        // The first back closes the open tool panel and keeps the activity running.
        back();
        assertEquals(0, activity.toolLayout.getChildCount());
        assertFalse(activity.isFinishing());

        // The second back shows an interstitial dialog instead of finishing; dismissing that
        // dialog with back then finishes the activity.
        back();
        assertFalse(activity.isFinishing());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void squareToolTakesItsBackgroundPhotoFromTheGallery() throws Exception {
        open(new Intent().putExtra("uri", photo(300, 200)));
        tool("square");
        // The photo button asks the gallery for exactly one picture, with request code 49 and the
        // people tip turned off.
        activity.squareBar.findViewById(com.nordavia.stylesnappic.R.id.bmptools_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(49, pick.requestCode);
        assertEquals(1, pick.intent.getIntExtra("max_select_pic_number_key", 0));
        assertFalse(pick.intent.getBooleanExtra("show_people_tip_key", true));

        // The picked 60x60 photo comes back as the Uri of the result data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo(60, 60)));
        ImageView preview = activity.squareBar.findViewById(com.nordavia.stylesnappic.R.id.bmptools_preview);
        // the square's strip above the photo shows the picked photo (red on the left) instead of white
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(5, 2) == Color.RED);
        activity.squareBar.findViewById(com.nordavia.stylesnappic.R.id.bmptools_apply).performClick();
        assertEquals(2, activity.undoList.size());
        // The 300x200 photo squares to 300x300; (30,10) lies in the strip above the photo, now red
        // from the picked background's left half.
        assertEquals(300, main().getHeight());
        assertEquals(Color.RED, main().getPixel(30, 10));
    }
}
