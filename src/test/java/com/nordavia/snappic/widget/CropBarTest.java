/*
 * Tests the crop panel under Robolectric. openBar writes a 200x100 PNG into the activity's files
 * directory, builds a CropBar on that file's Uri and attaches it. Its listener writes cancel and
 * confirm calls into the cancelled and confirmed fields. Setup then waits until loading has wired
 * the confirm button. Each test drives the bar's public views directly and checks those fields and
 * the latest toast.
 */
package com.nordavia.snappic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The crop panel on a 200x100 photo. */
@RunWith(RobolectricTestRunner.class)
public class CropBarTest {
    private Activity activity;
    private CropBar bar;
    /**
     * Set only by onConfirm, so it stays null in any test where the crop does not succeed.
     */
    private Bitmap confirmed;
    private boolean cancelled;

    @Before
    public void openBar() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        File file = new File(activity.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the bar reads back exactly the 200x100 pixels written here.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bar = new CropBar(activity, Uri.fromFile(file));
        bar.setOnCropBarClickListner(new CropBar.CropBarListener() {
            @Override
            public void onCancel() {
                cancelled = true;
            }

            @Override
            public void onConfirm(Bitmap bitmap) {
                confirmed = bitmap;
            }
        });
        activity.setContentView(bar);
        // loaded once cancel and confirm answer clicks
        waitFor(() -> bar.confirmLayout.hasOnClickListeners());
    }

    @Test
    public void rulerRotatesAndShowsTheSize() throws Exception {
        // 13.5 on the ruler (30 px a unit at this density) is 22.5 degrees
        bar.scrollView.scrollTo(405, 0);
        // A tolerance of half a degree allows for rounding between the scroll offset and the
        // angle.
        assertEquals(22.5f, bar.cropImageView.getCurrentAngle(), 0.5f);
        // Only the "WIDTHxHEIGHT" format is checked, not particular numbers.
        assertTrue(bar.sizeText.getText().toString().matches("\\d+x\\d+"));
    }

    @Test
    public void failedCropToastsAndCancels() throws Exception {
        File dir = activity.getCacheDir();
        // Emptying and then removing the cache directory is what makes the confirm click fail
        // here. The test therefore expects the cancel path and a "failed" toast, not a bitmap.
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
        bar.confirmLayout.performClick();
        waitFor(() -> cancelled);
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        assertNull(confirmed);
    }

    @Test
    public void aPhotoThatCannotBeReadToastsAndCancelCloses() throws Exception {
        File file = new File(activity.getFilesDir(), "broken.png");
        // Plain text bytes under a .png name, so decoding the photo fails.
        Files.write(file.toPath(), "no picture".getBytes());
        CropBar broken = new CropBar(activity, Uri.fromFile(file));
        // Reusing the first bar's listener lets the shared cancelled field record the broken bar's
        // cancel.
        broken.setOnCropBarClickListner(bar.listener);
        activity.setContentView(broken);
        // A click listener on cancel marks that loading has finished, here by failing.
        waitFor(() -> broken.cancelLayout.hasOnClickListeners());
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        broken.cancelLayout.performClick();
        assertTrue(cancelled);
    }
}
