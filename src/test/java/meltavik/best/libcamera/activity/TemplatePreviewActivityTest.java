package meltavik.best.libcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.bitmap.io.store.BitmapFiles;

import com.melrenex.photofilter.effect.cutout.bestcutout.effect.ShareActivity;
import com.melrenex.photofilter.effect.cutout.singleeditor.PreviewActivity;
import com.melrenex.photofilter.effect.cutout.singleeditor.SingleActivity;

import java.io.File;

import lib.analytics.tracker.EventTracker;

import meltavik.best.libcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The app's preview screen (PreviewActivity) for a camera or gallery photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TemplatePreviewActivityTest {

    private static PreviewActivity open(Intent intent) {
        return Robolectric.buildActivity(PreviewActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), PreviewActivity.class)).setup().get();
    }

    private static Intent click(PreviewActivity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void savesSharesEditsAndDeletesAPhotoFromTheGallery() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.install();
        Uri photo = store.add(Color.GREEN);
        PreviewActivity activity = open(new Intent().putExtra("SelectPicturePath", photo));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GREEN, ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap().getPixel(5, 5));

        activity.findViewById(R.id.ly_save).performClick();
        waitFor(() -> activity.saved);
        assertEquals(120, BitmapFactory.decodeFile(activity.savedPath).getWidth());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Intent share = click(activity, R.id.ly_share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(EventTracker.events.contains("Camera_share"));
        assertTrue(share.getStringExtra("keyShareBmp").startsWith("content://media/"));
        assertTrue(new File(share.getStringExtra("keyShareBmpPath")).exists());
        assertEquals("yes", share.getStringExtra("fromPreviewActivity"));

        Intent edit = click(activity, R.id.ly_editor);
        assertEquals(SingleActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("camera", edit.getStringExtra("from"));
        assertTrue(edit.getParcelableExtra("uri").toString().startsWith("content://media/"));

        // delete, confirmed: the photo and the saved copy leave the media store, the screen closes
        activity.findViewById(R.id.ly_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(new File(activity.savedPath).exists());
        assertFalse(store.files.containsKey(1L));
    }

    @Test
    public void stampsTheTimeWhenTheSettingIsOn() throws Exception {
        Bitmap shot = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GREEN);
        BitmapFiles.saveBitmap(RuntimeEnvironment.getApplication(), "shot", shot);
        PreviewActivity activity = open(new Intent().putExtra("bitmapio", "shot").putExtra("time_state", "open").putExtra("time_format", "1"));
        waitFor(() -> ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap() != null);
        assertTrue(activity.timeText, activity.timeText.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d [AP]M"));

        // white text in the bottom right corner of the stored picture, the rest untouched
        Bitmap stamped = BitmapFiles.loadBitmap(activity, "shot");
        int white = 0;
        for (int x = 350; x < 600; x++) {
            for (int y = 370; y < 400; y++) {
                white += Color.red(stamped.getPixel(x, y)) > 200 && Color.blue(stamped.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue(white > 20);
        assertEquals(Color.GREEN, stamped.getPixel(10, 10));
    }
}
