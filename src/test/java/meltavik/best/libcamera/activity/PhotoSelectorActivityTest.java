/*
 * Tests the photo selectors that feed the camera's preview screen. open starts a selector with a
 * function code, the class name of the preview screen and a share screen name. answer takes the
 * selector's last request for a result and replies RESULT_OK, standing in for a picker or camera
 * app. The first test taps the gallery grid and uses a picker. The second uses the template
 * selector's pick and capture. The third checks that a null or unknown preview class name starts
 * nothing and keeps the selector open.
 */
package meltavik.best.libcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.melrenex.photofilter.effect.cutout.singleeditor.PreviewActivity;

import java.io.File;

import meltavik.best.libcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Choosing a photo for the camera's preview screen: the gallery grid, a picker app, a camera app. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {

    private static <T extends Activity> T open(Class<T> type, int function) {
        // Defaults the preview screen to PreviewActivity, the one these tests expect to see
        // started.
        return open(type, function, PreviewActivity.class.getName());
    }

    private static <T extends Activity> T open(Class<T> type, int function, String preview) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("function", function)
                .putExtra("PreviewActivity", preview)
                .putExtra("ShareActivity", "app.Share");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the activity's last request to another app with the result data. */
    private static Intent answer(Activity activity, Intent data) {
        // Takes the pending request from the shadow, so a second call sees the next request
        // instead.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        // Returned so a test can check which action the selector asked for.
        return request;
    }

    @Test
    public void cameraSelectorOpensThePreviewOrReturnsThePhoto() throws Exception {
        // The provider has to exist before the selector opens, so that its gallery query reaches
        // it.
        MediaStoreProvider store = MediaStoreProvider.install();
        store.add(Color.RED);
        // The second add gets id 2, the higher id, so query lists this blue photo first.
        Uri newest = store.add(Color.BLUE);

        // function 1: a tap on the newest photo of the grid opens the preview with it
        CameraPhotoSelectorActivity selector = open(CameraPhotoSelectorActivity.class, 1);
        RecyclerView grid = selector.gridFragment.recyclerView;
        // The grid fills later, so the test waits until both photos are shown.
        waitFor(() -> grid.getChildCount() == 2);
        // Child 0 is the newest photo, following the provider's order.
        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(selector).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newest, preview.getParcelableExtra("SelectPicturePath"));
        assertTrue(selector.isFinishing());

        // function 2: a photo from a picker app goes back to the caller with result code 2
        selector = open(CameraPhotoSelectorActivity.class, 2);
        selector.findViewById(R.id.image_selector_pick).performClick();
        // The reply carries the newest photo's Uri as its data, as a picker app would.
        assertEquals(Intent.ACTION_PICK, answer(selector, new Intent().setData(newest)).getAction());
        ShadowActivity shadow = shadowOf(selector);
        assertEquals(2, shadow.getResultCode());
        assertEquals(newest, shadow.getResultIntent().getParcelableExtra("SelectPicturePath"));
        assertTrue(selector.isFinishing());
    }

    @Test
    public void templateSelectorSendsAPickedOrCapturedPhotoToTheNamedScreen() {
        // Not in any provider; the template selector forwards the Uri without reading it.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        TemplateCameraPhotoSelectorActivity selector = open(TemplateCameraPhotoSelectorActivity.class, 0);
        selector.findViewById(R.id.template_pick).performClick();
        answer(selector, new Intent().setData(photo));
        Intent next = shadowOf(selector).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(photo, next.getParcelableExtra("SelectPicturePath"));
        assertEquals("app.Share", next.getStringExtra("ShareActivity"));
        assertTrue(selector.isFinishing());

        // the camera app writes where the screen asked (through the app's file provider)
        selector = open(TemplateCameraPhotoSelectorActivity.class, 0);
        selector.findViewById(R.id.template_capture).performClick();
        // The camera app replies with no data, so the screen has to use the output location it
        // asked for.
        Intent capture = answer(selector, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output Uri comes from the app's file provider, whose path ends in
        // capture/capture.jpg.
        assertTrue(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(".camera.capture/capture/capture.jpg"));
        File file = new File(Environment.getExternalStorageDirectory(), ".tmpb/capture.jpg");
        // The preview receives a plain file Uri for .tmpb/capture.jpg under external storage, not
        // the provider Uri.
        assertEquals(Uri.fromFile(file), shadowOf(selector).getNextStartedActivity().getParcelableExtra("SelectPicturePath"));
    }

    @Test
    public void withoutAKnownPreviewScreenAPickedPhotoKeepsTheSelector() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.install();
        Uri photo = store.add(Color.RED);
        // null covers a missing extra and "app.Missing" a class name that does not exist.
        for (String preview : new String[]{null, "app.Missing"}) {
            CameraPhotoSelectorActivity selector = open(CameraPhotoSelectorActivity.class, 1, preview);
            // Calls the grid's selection handler directly instead of tapping a row.
            selector.onPhotoSelected(photo);
            assertNull(shadowOf(selector).getNextStartedActivity());
            assertFalse(selector.isFinishing());

            TemplateCameraPhotoSelectorActivity template = open(TemplateCameraPhotoSelectorActivity.class, 0, preview);
            template.findViewById(R.id.template_pick).performClick();
            answer(template, new Intent().setData(photo));
            // The next started intent is still a pick, not a screen, so the picked photo opened
            // nothing.
            assertEquals(Intent.ACTION_PICK, shadowOf(template).getNextStartedActivity().getAction());
            assertFalse(template.isFinishing());
        }
    }
}
