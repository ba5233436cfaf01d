/*
 * Shows EffectListAdapter's cards in a RecyclerView while ContentServer serves the sample folder,
 * and uses waitFor until pictures loaded over HTTP reach the ImageViews. The five effects have raw
 * and effect URLs in the served folder. The first card shows a plain BitmapDrawable, and position
 * 4 gets an AnimatedBitmapDrawable that fades from raw to effect. The second test calls
 * onBindViewHolder directly to check two things. Bitmaps the loader hands out are not recycled on
 * rebind, and loads that finish for a position a card no longer holds are ignored.
 */
package app.anim.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrenex.photofilter.effect.cutout.R;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The card stack's cards: raw photos, the card at position 4 fading raw <-> effect. */
@RunWith(RobolectricTestRunner.class)
public class EffectListAdapterTest {

    /** Five effects with raw and effect pictures from the content server (stand-in). */
    private static List<CutEffectRes> effects() {
        // Names get the list size appended, Neon0 to RedSplash4, so the repeated Neon and Beach
        // effects differ by name while sharing pictures.
        List<CutEffectRes> effects = new ArrayList<>();
        for (String key : new String[] {"Neon", "Beach", "Neon", "Beach", "RedSplash"}) {
            CutEffectRes res = new CutEffectRes();
            res.setResName(key + effects.size());
            res.setRawimg("http://s3.materials.example/sample/" + key + "_raw.png");
            res.setImgUrl("http://s3.materials.example/sample/" + key + ".png");
            effects.add(res);
        }
        return effects;
    }

    /**
     * Draws the view into a bitmap of its own size and reads the centre pixel, so the check sees
     * what the drawable actually paints.
     */
    private static int pixel(ImageView view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The cards of the effects in a list on screen. */
    private static RecyclerView show(EffectListAdapter adapter) {
        // The adapter's context must be an Activity, because the list becomes its content view.
        Activity activity = (Activity) adapter.context;
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void cardsShowTheirRawPhotoAndTheFifthFadesToItsEffect() throws Exception {
        ContentServer server = ContentServer.start(new File("stubs/contentserver/sample"));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            List<CutEffectRes> effects = effects();
            EffectListAdapter adapter = new EffectListAdapter(activity, effects);
            CutEffectRes[] clicked = {null};
            adapter.clickListener = effect -> clicked[0] = effect;
            RecyclerView list = show(adapter);
            // All five cards are laid out, so each position has a child view.
            assertEquals(5, list.getChildCount());

            ImageView first = list.getChildAt(0).findViewById(R.id.cutout_thumbnail);
            ImageView fifth = list.getChildAt(4).findViewById(R.id.cutout_thumbnail);
            // The first card ends with a plain BitmapDrawable and the fifth with the animated one.
            waitFor(() -> first.getDrawable() instanceof BitmapDrawable && fifth.getDrawable() instanceof AnimatedBitmapDrawable);
            assertEquals(0xFFBDBDBD, pixel(first));
            assertTrue(((AnimatedBitmapDrawable) fifth.getDrawable()).isRunning());
            // Right after it starts, the fifth card paints the same pixel as the first card's raw
            // photo.
            assertEquals(0xFFBDBDBD, pixel(fifth));
            // A second of looper time carries the fade to its end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(0x39, Color.green(pixel(fifth)), 2);  // effect red 0xE53935 fully in

            // The click listener receives the effect at the clicked position.
            fifth.performClick();
            assertSame(effects.get(4), clicked[0]);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aReboundCardLeavesTheLoadersBitmapsAndShowsOnlyItsNewEffect() throws Exception {
        ContentServer server = ContentServer.start(new File("stubs/contentserver/sample"));
        try {
            List<CutEffectRes> effects = effects();
            EffectListAdapter adapter = new EffectListAdapter(Robolectric.buildActivity(Activity.class).setup().get(), effects);
            RecyclerView list = show(adapter);
            EffectListAdapter.EffectViewHolder fifth = (EffectListAdapter.EffectViewHolder) list.findViewHolderForAdapterPosition(4);
            waitFor(() -> fifth.thumbnail.getDrawable() instanceof AnimatedBitmapDrawable);
            // Keeps the two bitmaps the card shows before position 4 is bound again.
            Bitmap[] shown = fifth.getBitmaps();
            adapter.onBindViewHolder(fifth, 4);
            // the loader hands the same bitmaps out again
            assertFalse(shown[0].isRecycled() || shown[1].isRecycled());
            waitFor(() -> fifth.thumbnail.getDrawable() instanceof AnimatedBitmapDrawable);
            assertEquals(0xFFBDBDBD, pixel(fifth.thumbnail));

            // a card bound to 4 and at once to 0, before the loads of 4 land
            for (CutEffectRes res : effects) {
                // Query suffixes give new URLs, so the binds below have to start new loads.
                res.setRawimg(res.getRawimg() + "?again");
                res.setImgUrl(res.getImgUrl() + "?again");
            }
            EffectListAdapter.EffectViewHolder card = (EffectListAdapter.EffectViewHolder) adapter.onCreateViewHolder(list, 0);
            EffectListAdapter.EffectViewHolder other = (EffectListAdapter.EffectViewHolder) adapter.onCreateViewHolder(list, 0);
            // Binding 4 and then 0 at once leaves the loads for 4 in flight for a card that now
            // holds 0.
            adapter.onBindViewHolder(card, 4);
            adapter.onBindViewHolder(card, 0);
            // the same loads for another card, heard after the first card's
            adapter.onBindViewHolder(other, 4);
            waitFor(() -> other.thumbnail.getDrawable() instanceof AnimatedBitmapDrawable && card.thumbnail.getDrawable() != null);
            shadowOf(Looper.getMainLooper()).idle();
            // Although the loads for 4 finished, the card keeps a plain picture for 0 and holds no
            // bitmaps.
            assertTrue(card.thumbnail.getDrawable() instanceof BitmapDrawable);
            assertNull(card.getBitmaps());
        } finally {
            server.stop();
        }
    }
}
