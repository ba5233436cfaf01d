/*
 * Builds a SquareEffectAdapter over three ColorRes swatches in a horizontal RecyclerView. It
 * checks that a swatch's image view draws its colour. It also checks that clicking an item reports
 * that resource to the listener and shows the selection mark on that item and not on another.
 * Native graphics mode makes drawing into a Bitmap produce real pixels to inspect.
 */
package app.branemex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.stylesnappic.R;

import java.util.ArrayList;
import java.util.List;

import lib.base.common.resource.ColorRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.resource.DMWBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The square tool's background swatches: each shows its colour; a tap picks it and marks it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareEffectAdapterTest {

    @Test
    public void swatchesShowTheirColourAndATapPicksAndMarksOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DMWBRes> swatches = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            ColorRes res = new ColorRes();
            // Names come out as color0, color1 and color2, taken from the list size before each
            // add.
            res.setName("color" + swatches.size());
            res.setColor(color);
            swatches.add(res);
        }
        SquareEffectAdapter adapter = new SquareEffectAdapter(activity, swatches);
        DMWBRes[] picked = {null};
        // The listener keeps only the resource; the position and the isRectItem flag are ignored.
        adapter.setListener((position, res, isRectItem) -> picked[0] = res);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper lets the RecyclerView lay out and bind its children so that
        // getChildAt returns views.
        shadowOf(Looper.getMainLooper()).idle();

        // Child 1 is the green swatch; its img_main view is drawn into a bitmap of its own
        // laid-out size.
        View swatch = list.getChildAt(1).findViewById(R.id.img_main);
        Bitmap drawn = Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888);
        swatch.draw(new Canvas(drawn));
        // Only the centre pixel is checked, away from the view's edges.
        assertEquals(Color.GREEN, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));

        list.getChildAt(2).performClick();
        // Idles again so the selection change is bound before the visibilities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(swatches.get(2), picked[0]);
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.img_select).getVisibility());
        // The unchosen first swatch has its mark INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.img_select).getVisibility());
    }
}
