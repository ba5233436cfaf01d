/*
 * Two effect groups are written as folders of small blue PNG files under the downloader's material
 * directory, and an EffectBar is built over a red picture. The test then clicks rows of the bar's
 * RecyclerView. Opening a group inserts its effect rows right after it and closes any other open
 * group, so each click changes the row count. Before each lookup, row() drains the looper and lays
 * the list out again, so positions always refer to the current rows.
 */
package ui.group.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.effect.EffectBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import app.effect.store.download.online.manager.OnlineStoreDownloader;

/** The effect bar's list of downloaded effect groups: groups open and close inline, an effect is chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp")
public class GroupResAdapterTest {

    /**
     * Writes count 4x4 blue PNGs named 0.data, 1.data and so on, one per effect, after making the
     * group folder if it is missing.
     */
    private static void effects(File dir, int count) throws Exception {
        dir.mkdirs();
        Bitmap blue = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        for (int i = 0; i < count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, i + ".data"))) {
                blue.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * Pending adapter changes are posted to the main looper, so it is drained before the fixed
     * 800x80 px layout. findViewHolderForAdapterPosition only finds laid-out rows, and a null
     * holder throws at itemView.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 80);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aGroupOpensClosesTheOtherAndAnEffectIsChosen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File materials = OnlineStoreDownloader.getInstance(activity).getMaterialDir();
        effects(new File(materials, "Leak"), 2);
        effects(new File(materials, "Rain"), 1);
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        EffectBar bar = new EffectBar(activity, picture);
        activity.setContentView(bar);
        RecyclerView list = bar.findViewById(R.id.effect_recycler);
        assertEquals(3, list.getAdapter().getItemCount()); // store, Leak, Rain

        row(list, 1).performClick(); // Leak opens: store, Leak, 0, 1, Rain
        assertEquals(5, list.getAdapter().getItemCount());
        // With Leak open, Rain sits at position 4: store 0, Leak 1, its effects 2 and 3, Rain 4.
        row(list, 4).performClick(); // Rain opens, Leak closes: store, Leak, Rain, 0
        assertEquals(4, list.getAdapter().getItemCount());

        // Rain's only effect: store 0, Leak 1, Rain 2, effect 3.
        row(list, 3).performClick();
        assertEquals(Color.MAGENTA, bar.result.getPixel(5, 5));
        // The textselect marker shows only on the chosen effect row, not on its group row.
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.textselect).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.textselect).getVisibility());

        row(list, 2).performClick(); // Rain closes
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
