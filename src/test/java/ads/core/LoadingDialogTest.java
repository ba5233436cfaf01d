/*
 * Builds a LoadingDialog through its builder on a bare Robolectric activity. It checks that the
 * setMessage text appears in tipTextView, and that a back press dismisses the dialog by default
 * but leaves it showing after setCancelable(false).
 */
package ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.melrenex.photofilter.effect.cutout.libads.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsItsMessageAndBackClosesItUnlessNotCancelable() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoadingDialog loading = new LoadingDialog.LoadingDialogBuilder(activity).setMessage("Saving").build();
        loading.show();
        assertEquals("Saving", ((TextView) loading.findViewById(R.id.tipTextView)).getText().toString());
        loading.onBackPressed();
        assertFalse(loading.isShowing());

        // A second dialog is built because the first one was already dismissed by its back press.
        LoadingDialog kept = new LoadingDialog.LoadingDialogBuilder(activity).setCancelable(false).build();
        kept.show();
        kept.onBackPressed();
        assertTrue(kept.isShowing());
    }
}
