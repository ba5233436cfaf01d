/*
 * Runs PreviewActivity on a 360 by 640 dp xxhdpi screen. It feeds the activity either a
 * media-store URI under "SelectPicturePath" or a bitmap stored under a key named by "bitmapio".
 * The tests cover saving, sharing, editing and deleting; stamping the time once onto the stored
 * picture, even after a pause and resume; a save that fails; and deleting documents that have no
 * file path. MediaStoreProvider.install() puts in a fake store that tests add images to. waitFor
 * polls until the activity's background work shows a result.
 */
package meltavik.best.libcamera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;

import androidx.appcompat.app.AlertDialog;

import app.bitmap.io.store.BitmapFiles;

import com.melrenex.photofilter.effect.cutout.bestcutout.effect.ShareActivity;
import com.melrenex.photofilter.effect.cutout.singleeditor.PreviewActivity;
import com.melrenex.photofilter.effect.cutout.singleeditor.SingleActivity;

import java.io.ByteArrayInputStream;
import java.io.File;

import lib.analytics.tracker.EventTracker;

import meltavik.best.libcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The app's preview screen (PreviewActivity) for a camera or gallery photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TemplatePreviewActivityTest {

    /**
     * Sets the target class on the caller's intent, so tests only pass extras; the returned
     * activity has already been resumed.
     */
    private static PreviewActivity open(Intent intent) {
        return Robolectric.buildActivity(PreviewActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), PreviewActivity.class)).setup().get();
    }

    /**
     * Some starts only happen after background work, so this polls until one is recorded.
     * getNextStartedActivity then removes it, leaving the queue empty for the next click.
     */
    private static Intent click(PreviewActivity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean shown(PreviewActivity activity) {
        return ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap() != null;
    }

    @Test
    public void savesSharesEditsAndDeletesAPhotoFromTheGallery() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.install();
        // This is the first photo added to the fresh store; the delete check at the end looks it
        // up under id 1.
        Uri photo = store.add(Color.GREEN);
        PreviewActivity activity = open(new Intent().putExtra("SelectPicturePath", photo));
        // Lets the queued load finish before the preview's pixel is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GREEN, ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap().getPixel(5, 5));

        activity.findViewById(R.id.ly_save).performClick();
        waitFor(() -> activity.saved);
        // The saved copy on disk is decoded back, to check that a full image 120 pixels wide was
        // written to savedPath.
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
        // Runs the queued delete and finish, so the three checks below see their outcome.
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
        // Format "1" shows as a dash-separated date with 12-hour time and an AM or PM marker, as
        // the pattern checks. The text itself is the failure message.
        PreviewActivity activity = open(new Intent().putExtra("bitmapio", "shot").putExtra("time_state", "open").putExtra("time_format", "1"));
        waitFor(() -> shown(activity));
        assertTrue(activity.timeText, activity.timeText.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d [AP]M"));

        // white text in the bottom right corner of the stored picture, the rest untouched
        Bitmap stamped = BitmapFiles.loadBitmap(activity, "shot");
        // Counts near-white pixels in the bottom 30 rows and the right 250 columns. Red and blue
        // above 200 only pass on the text, since the green background has both at 0, and more than
        // 20 such pixels are required.
        int white = 0;
        for (int x = 350; x < 600; x++) {
            for (int y = 370; y < 400; y++) {
                white += Color.red(stamped.getPixel(x, y)) > 200 && Color.blue(stamped.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue(white > 20);
        assertEquals(Color.GREEN, stamped.getPixel(10, 10));
    }

    @Test
    public void stampsTheTimeOnceThoughTheScreenResumesAgain() throws Exception {
        Bitmap shot = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GREEN);
        BitmapFiles.saveBitmap(RuntimeEnvironment.getApplication(), "shot", shot);
        // Built through a controller rather than open(), so the same activity can later be paused
        // and resumed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("bitmapio", "shot").putExtra("time_state", "open");
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        PreviewActivity activity = controller.get();
        waitFor(() -> shown(activity));
        Bitmap once = BitmapFiles.loadBitmap(activity, "shot");

        // back from the editor or share screen
        controller.pause().resume();
        waitFor(() -> shown(activity));
        // (the text's soft edges would grow whiter with a second stamp)
        int[] before = new int[600 * 400];
        int[] after = new int[600 * 400];
        once.getPixels(before, 0, 600, 0, 0, 600, 400);
        BitmapFiles.loadBitmap(activity, "shot").getPixels(after, 0, 600, 0, 0, 600, 400);
        assertArrayEquals(before, after);
    }

    @Test
    public void aFailedSaveLeavesNoRecycledBitmapOnShow() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.install();
        PreviewActivity activity = open(new Intent().putExtra("SelectPicturePath", store.add(Color.GREEN)));
        // a file stands where the pictures folder should be: the save fails
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures/" + activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        // The folder's parent is made, then a plain file takes the folder's own name, so creating
        // the folder fails.
        pictures.getParentFile().mkdirs();
        assertTrue(pictures.createNewFile());
        activity.findViewById(R.id.ly_save).performClick();
        // The failed save leaves the activity's bitmap field null, and saved stays false.
        waitFor(() -> activity.bitmap == null);
        assertFalse(activity.saved);
        // Drawing the preview into a canvas would throw if its drawable still held a recycled
        // bitmap; the test passes by not throwing.
        activity.previewImage.draw(new Canvas(Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)));
    }

    /** A document of a documents provider the media store has no path for. */
    private static Uri document(String authority, String id) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = authority;
        provider.name = "Documents";
        // Registering the authority and the PROVIDER_INTERFACE filter makes DocumentsContract
        // treat URIs under this authority as document URIs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(new ComponentName(authority, "Documents"), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        Uri uri = DocumentsContract.buildDocumentUri(authority, id);
        // Opening the document yields an empty stream instead of failing.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[0]));
        return uri;
    }

    @Test
    public void deletingADocumentWithoutAPathKeepsTheScreen() throws Exception {
        // The media store is installed so path lookups get an answer, which for these documents is
        // no path.
        MediaStoreProvider.install();
        // one on a memory card, one from Downloads with a non-numeric id
        for (Uri uri : new Uri[]{document("com.android.externalstorage.documents", "1234-5678:DCIM/a.jpg"),
                document("com.android.providers.downloads.documents", "msf:12")}) {
            PreviewActivity activity = open(new Intent().putExtra("SelectPicturePath", uri));
            // Neither document maps to a file path: one is addressed by a volume id, the other by
            // an msf: id.
            assertNull(TemplatePreviewActivity.getFilePath(activity, uri));
            activity.findViewById(R.id.ly_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // With no path, the confirmed delete leaves the screen open.
            assertFalse(activity.isFinishing());
        }
    }
}
