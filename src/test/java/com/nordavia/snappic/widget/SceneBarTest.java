/*
 * Drives a SceneBar the way the editor does, recording every listener call into one string. After
 * the main looper idles so the recycler lays out its rows, the test taps the third scene, then
 * apply, then cancel. It compares the recorded sequence with the expected text.
 */
package com.nordavia.snappic.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.stylesnappic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.filter.gpu.GPUFilterType;
import org.nordavia.lib.resource.DMWBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photokit.base.filter.res.GPUFilterRes;

/** The scene bar as the editor drives it: a tapped scene goes to the preview, apply and cancel report back. */
@RunWith(RobolectricTestRunner.class)
public class SceneBarTest {

    @Test
    public void scenesArePreviewedAppliedAndCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SceneBar bar = new SceneBar(activity, -1);
        final StringBuilder calls = new StringBuilder();
        bar.setOnSceneBarClickListner(new SceneBar.ClickListener() {
            // No trailing separator is appended, so the cancel entry ends the recorded string.
            @Override public void onCancel(DMWBRes res) { calls.append("cancel ").append(((GPUFilterRes) res).getFilterType()); }

            @Override public void onApply(int index) { calls.append("apply ").append(index).append(", "); }

            @Override public void onSceneSelected(int index, DMWBRes res, boolean fromTouch) {
                calls.append(index).append(' ').append(((GPUFilterRes) res).getFilterType()).append(' ').append(fromTouch).append(", ");
            }
        });
        activity.setContentView(bar);
        // Runs pending layout so the RecyclerView has children before getChildAt(2) is used.
        shadowOf(Looper.getMainLooper()).idle();

        ((RecyclerView) bar.findViewById(R.id.scene_recycler)).getChildAt(2).performClick();
        bar.findViewById(R.id.ly_scene_apply).performClick();
        bar.findViewById(R.id.ly_scene_cancel).performClick();
        // Child 2 reports index 2, the forest scene and fromTouch true. Apply then reports that
        // same index. Cancel hands back a resource whose filter type is NOFILTER.
        assertEquals("2 " + GPUFilterType.SCENE_FOREST + " true, apply 2, cancel NOFILTER", calls.toString());
    }
}
