/*
 * Drives the camera settings screen under Robolectric and checks that its state lives in the
 * "setting" preference store. A first start writes the defaults, and a switch click and a
 * date-format pick from a dialog write new values. A second, separate activity instance then reads
 * those values back into its switches and label. The store is the only state the two instances
 * share, so the second start also shows that the defaults are not written over saved values.
 */
package meltavik.best.libcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import lib.base.common.util.PreferenceStore;

import meltavik.best.libcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The camera settings screen keeps its switches and the date format in the "setting" store. */
@RunWith(RobolectricTestRunner.class)
public class TemplateCameraSettingActivityTest {

    @Test
    public void switchesAndDateFormatAreStoredAndRestored() {
        // setup() takes the activity through create, start and resume, so whatever the first start
        // writes is already in the store here.
        TemplateCameraSettingActivity activity = Robolectric.buildActivity(TemplateCameraSettingActivity.class).setup().get();
        // first start: defaults are written (sound and timestamp off, mirror on)
        assertEquals("close", PreferenceStore.getString(activity, "setting", "shutter_sound"));
        assertEquals("open", PreferenceStore.getString(activity, "setting", "frontmirror"));
        assertEquals("close", PreferenceStore.getString(activity, "setting", "time_stamp"));
        assertEquals(activity.formatDashShort, ((TextView) activity.findViewById(R.id.select_timestamp)).getText().toString());

        ((SwitchCompat) activity.findViewById(R.id.mSlideSwitchView_sound)).performClick();
        assertEquals("open", PreferenceStore.getString(activity, "setting", "shutter_sound"));

        activity.findViewById(R.id.select_timestamp).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Picks the list row at position 3; the store then holds that position as the string "3",
        // and the label switches to formatSlashLong.
        list.performItemClick(list.getChildAt(3), 3, 3);
        // Runs the main-looper work queued by the click, so the dialog's state and the store are
        // settled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("3", PreferenceStore.getString(activity, "setting", "time_format"));
        assertEquals(activity.formatSlashLong, ((TextView) activity.findViewById(R.id.select_timestamp)).getText().toString());

        TemplateCameraSettingActivity again = Robolectric.buildActivity(TemplateCameraSettingActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.mSlideSwitchView_sound)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.mSlideSwitchView_frontmirror)).isChecked());
        // Off because time_stamp was left at its "close" default.
        assertFalse(((SwitchCompat) again.findViewById(R.id.mSlideSwitchView_time)).isChecked());
        assertEquals(again.formatSlashLong, ((TextView) again.findViewById(R.id.select_timestamp)).getText().toString());
    }
}
