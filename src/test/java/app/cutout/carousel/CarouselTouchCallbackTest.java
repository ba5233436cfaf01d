/*
 * Puts five CutEffectRes cards in a RecyclerView with an EffectListAdapter and attaches a
 * CarouselTouchCallback through an ItemTouchHelper. It then drives a horizontal drag on the front
 * card with synthetic touch events. Part way through, the card behind is checked for its scale.
 * After a long drag and release, the shared list must have moved the front item to index 0, and
 * the listener must have received the item now in front. CarouselConfig is initialised with the
 * activity before anything else is built.
 */
package app.cutout.carousel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.anim.net.EffectListAdapter;

import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The card stack: dragging the front card grows the ones behind it; a swipe sends it to the back. */
@RunWith(RobolectricTestRunner.class)
public class CarouselTouchCallbackTest {

    @Test
    public void aSlowSwipeSendsTheFrontCardToTheBackAndSelectsTheNext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CarouselConfig.init(activity);
        List<CutEffectRes> effects = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            effects.add(new CutEffectRes());
        }
        // A copy of the starting order, kept because the callback reorders the effects list
        // itself.
        List<CutEffectRes> before = new ArrayList<>(effects);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        EffectListAdapter adapter = new EffectListAdapter(activity, effects);
        list.setAdapter(adapter);
        // The callback gets the same list instance as the adapter, so its reordering is seen by
        // both and by the assertion below.
        CarouselTouchCallback callback = new CarouselTouchCallback(list, adapter, effects);
        CutEffectRes[] selected = {null};
        callback.setListener(effect -> selected[0] = effect);
        new ItemTouchHelper(callback).attachToRecyclerView(list);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // the front card is the last child
        View front = list.getChildAt(4);
        // The touch point is a quarter across the card, at its vertical middle.
        float x = front.getWidth() / 4f, y = front.getY() + front.getHeight() / 2f;
        int w = list.getWidth();
        touch(list, MotionEvent.ACTION_DOWN, 0, x, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, x + 20, y);
        // The card has moved w/4, which is half the swipe distance, so the scale is 0.95 + 0.5 ×
        // 0.05 = 0.975.
        touch(list, MotionEvent.ACTION_MOVE, 200, x + w / 4f, y);
        // Drawing the list runs ItemTouchHelper's decoration and so the callback's drawing hook;
        // the scale checked next is applied only then.
        list.draw(new Canvas(Bitmap.createBitmap(w, list.getHeight(), Bitmap.Config.ARGB_8888)));
        // half way to the swipe distance: the card behind grows from 0.95 to 0.975
        assertEquals(0.975f, list.getChildAt(3).getScaleX(), 0.001f);
        // 0.6 of the width is past the swipe distance.
        touch(list, MotionEvent.ACTION_MOVE, 1000, x + w * 0.6f, y);
        // The last move and the release stay at the same point 1000 ms after the previous move, so
        // the release velocity is near zero and the swipe is decided by distance.
        touch(list, MotionEvent.ACTION_MOVE, 2000, x + w * 0.6f, y);
        touch(list, MotionEvent.ACTION_UP, 2000, x + w * 0.6f, y);
        // One second of looper time lets the swipe-out animation finish and the callback move the
        // item and notify the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The swiped card, last before, is now first, and the other four keep their order.
        assertEquals(List.of(before.get(4), before.get(0), before.get(1), before.get(2), before.get(3)), effects);
        // The item formerly at index 3 is now last, the new front card, and is the one reported.
        assertSame(before.get(3), selected[0]);
    }

    private static void touch(RecyclerView list, int action, long time, float x, float y) {
        // All events share down time 0 and carry their own event time; each is recycled after
        // dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}
