/*
 * Shows ThemeListAdapter's cards in a two-column staggered grid under the Hot category, with a
 * ServedFolder rule serving the sample folder. A card shows a name and a picture loaded over HTTP.
 * It also has a lock overlay that stays visible until the effect's config.json exists on disk, and
 * a container sized from image_w_h. Clicks report category and name through the click listener.
 * After each test, the remote config defaults and the AdConfig cache are cleared so an ad flag set
 * by one test does not reach the next.
 */
package app.anim.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melrenex.photofilter.effect.cutout.R;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.WBEffectResType;

import ads.core.manager.AdConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.ServedFolder;

/** Home's effect cards: picture, name, lock until downloaded, and native-ad rows. */
@RunWith(RobolectricTestRunner.class)
public class ThemeListAdapterTest {
    @Rule public ServedFolder sample = new ServedFolder(new File("stubs/contentserver/sample"));
    private Activity activity;
    private String clicked;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
        AdConfig.configCache.clear();
    }

    private static CutEffectRes effect(String name, String key, String w_h) {
        CutEffectRes res = new CutEffectRes();
        res.setResName(name);
        res.setResType(WBEffectResType.ONLINE);
        res.setImgUrl("http://s3.materials.example/sample/" + key + ".png");
        res.setZipUrl("http://s3.materials.example/sample/" + key + ".zip");
        res.setImage_w_h(w_h);
        return res;
    }

    private RecyclerView show(List<CutEffectRes> effects) {
        ThemeListAdapter adapter = new ThemeListAdapter(activity, effects);
        adapter.setThemeCategory("Hot");
        adapter.setClickListener((category, theme) -> clicked = category + "/" + theme.getResName());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void cardsAreLockedUntilTheirEffectIsDownloaded() throws Exception {
        // A config.json under the external files dir, at cuteffect/Flash_data, marks Flash as
        // downloaded even when empty.
        File flashConfig = new File(activity.getExternalFilesDir(null), activity.getPackageName() + "/cuteffect/Flash_data/config.json");
        flashConfig.getParentFile().mkdirs();
        flashConfig.createNewFile();
        CutEffectRes beach = effect("Beach", "Beach", "720_960");
        // Flash uses the RedSplash pictures under its own name, and the path above goes by that
        // name.
        RecyclerView list = show(List.of(effect("Flash", "RedSplash", "1_2"), beach));
        View flash = list.getChildAt(0);
        View beachCard = list.getChildAt(1);

        assertEquals("Flash", ((TextView) flash.findViewById(R.id.theme_name)).getText().toString());
        assertEquals(View.GONE, flash.findViewById(R.id.lock_overlay).getVisibility());
        assertEquals(View.VISIBLE, beachCard.findViewById(R.id.lock_overlay).getVisibility());
        View container = flash.findViewById(R.id.theme_container);
        // image_w_h 1_2 makes the container twice as tall as it is wide.
        assertEquals(2 * container.getLayoutParams().width, container.getLayoutParams().height);
        // the picture comes from the content server
        ImageView thumbnail = flash.findViewById(R.id.theme_thumbnail);
        // The wait ends once the served picture's corner pixel is in the thumbnail.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0) == 0xFFE53935);

        beachCard.findViewById(R.id.theme_thumbnail).performClick();
        assertEquals("Hot/Beach", clicked);
        // The wait below shows that saving Beach drops the lock of its already bound card without
        // a rebind.
        beach.save(activity, null);
        waitFor(() -> beachCard.findViewById(R.id.lock_overlay).getVisibility() == View.GONE);
    }

    @Test
    public void aRecycledCardShowsOnlyItsNewTheme() throws Exception {
        CutEffectRes beach = effect("Beach", "Beach", "720_960");
        List<CutEffectRes> effects = new ArrayList<>(List.of(beach));
        RecyclerView list = show(effects);
        // the card is bound again to a locked theme without a size while Beach still downloads
        effects.set(0, effect("Neon", "Neon", null));
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        boolean[] saved = {false};
        // The observer marks when Beach's save is done, so the checks below run after its late
        // update had its chance.
        beach.addObserver((o, arg) -> saved[0] = true);
        beach.save(activity, null);
        waitFor(() -> saved[0]);

        View card = list.getChildAt(0);
        assertEquals("Neon", ((TextView) card.findViewById(R.id.theme_name)).getText().toString());
        // The card now bound to Neon stays named Neon and locked; the finished save of Beach does
        // not reach it.
        assertEquals(View.VISIBLE, card.findViewById(R.id.lock_overlay).getVisibility());
    }

    @Test
    public void aNativeAdRowFollowsEveryFiveCardsWhenTheFlagIsOn() throws Exception {
        // Themelist_na_as turns the native-ad rows on, and stop clears it afterwards.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("adshow_js", "{\"Themelist_na_as\":\"100\"}"));
        List<CutEffectRes> effects = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            effects.add(effect("Effect " + i, "Neon", "1_1"));
        }
        RecyclerView list = show(effects);
        // Six cards plus one ad row after the fifth card make seven items.
        assertEquals(7, list.getAdapter().getItemCount());
        RecyclerView.LayoutManager layout = list.getLayoutManager();
        // The ad row takes position 5, so Effect 5 moves to position 6.
        assertEquals("Effect 5", ((TextView) layout.findViewByPosition(6).findViewById(R.id.theme_name)).getText().toString());
        ViewGroup adRow = layout.findViewByPosition(5).findViewById(R.id.ad_container);
        // The ad row's container gets one child once its native ad loads.
        waitFor(() -> adRow.getChildCount() == 1);
    }
}
