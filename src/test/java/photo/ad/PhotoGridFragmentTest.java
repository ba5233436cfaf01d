/*
 * Hosts PhotoGridFragment in an AppCompatActivity, with a ServedFolder as a fake HTTP server. It
 * checks how many cells the grid has in modes 1, 2 and 3, and where the house-ad cell sits. The ad
 * view fetches its image over HTTP and reports shows and clicks as form posts, which the tests
 * read back from the server's post list in order. showGrid swaps in a new fragment each time, so
 * each mode gets a fresh grid. The second test builds the adapter and an ad view directly.
 */
package photo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.photoselect.PhotoAdObject;
import com.miribex.libadphotoselect.photoselect.PhotoGalleryAdapter;
import com.miribex.libadphotoselect.photoselect.ViewAdPhotoAd;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.service.DMImageMediaItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.ServedFolder;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridFragmentTest {
    @Rule
    public ServedFolder folder = new ServedFolder();

    private void settle() {
        // Advances the main looper by 100 ms, running tasks posted or delayed within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Shows the grid the way a photo selector would, and returns its list. */
    private RecyclerView showGrid(AppCompatActivity activity, int mode, ViewAdPhotoAd ad, List<DMImageMediaItem> items) {
        PhotoGridFragment grid = PhotoGridFragment.newInstance(4, mode, 2);
        grid.setAdView(ad);
        // commitNow attaches the fragment synchronously, so its list exists before items are
        // loaded.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, grid).commitNow();
        grid.loadItems(items, true);
        settle();
        return grid.recyclerView;
    }

    /**
     * Polls up to 300 times, 10 ms apart, with a looper step each time, then asserts the exact
     * count, so too many posts fail as well as too few.
     */
    private void waitFor(ContentServer server, int posts) throws InterruptedException {
        for (int i = 0; i < 300 && server.posts.size() < posts; i++) {
            Thread.sleep(10);
            settle();
        }
        assertEquals(posts, server.posts.size());
    }

    @Test
    public void houseAdCellInEachModeFetchesItsImageAndReportsShowAndClick() throws Exception {
        File root = folder.server.root;
        // The ad image sits under a folder named by its host and path, so the server answers the
        // ad's imageUrl with it.
        png(new File(root, "img.snapmerge.example/ad/pic.png"), Color.RED);
        List<DMImageMediaItem> items = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            File photo = new File(root, "photo" + i + ".png");
            png(photo, Color.BLUE);
            items.add(new DMImageMediaItem(Uri.fromFile(photo)));
        }
        PhotoAdObject content = new PhotoAdObject();
        content.adId = "7";
        content.adTitle = "Game";
        content.imageUrl = "http://img.snapmerge.example/ad/pic.png";
        content.adTarget = "http://store.example/details?id=com.example.game";
        content.callAction = "Install";
        ContentServer server = folder.server;
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // Mode 1 without an ad view gives one cell per photo, 8 in all.
        assertEquals(8, showGrid(activity, 1, null, items).getAdapter().getItemCount());

        ViewAdPhotoAd small = new ViewAdPhotoAd(activity, PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE);
        small.setPhotoAdContent(content);
        small.setPhotoColumn(4, 0);
        RecyclerView list = showGrid(activity, 2, small, items);
        // Mode 2 with the small ad gives one extra cell, at position 0.
        assertEquals(9, list.getAdapter().getItemCount());
        View cell = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_ad_parent);
        assertSame(cell, small.getParent());
        // The first post is the impression report, sent once the cell is shown.
        waitFor(server, 1);
        assertTrue(server.posts.get(0).url.endsWith("/SnapMerge/public/collect/adInfo"));
        assertTrue(server.posts.get(0).body.contains("adStyle=small_ad"));
        assertTrue(server.posts.get(0).body.contains("impression=1"));
        Bitmap shown = ((BitmapDrawable) small.bigAdImageView.getDrawable()).getBitmap();
        assertEquals("the fetched image, not the placeholder", Color.RED, shown.getPixel(5, 5));

        cell.performClick();
        waitFor(server, 2);
        assertTrue(server.posts.get(1).body.contains("click=1"));
        // The web store link in adTarget is opened as a market: URI with the same details query.
        assertEquals(Uri.parse("market://details?id=com.example.game"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        ViewAdPhotoAd big = new ViewAdPhotoAd(activity, PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE);
        big.setPhotoAdContent(content);
        big.setPhotoColumn(4, 0);
        list = showGrid(activity, 3, big, items);
        // Mode 3 with the big ad gives 5 cells, with the ad at position 4.
        assertEquals(5, list.getAdapter().getItemCount());
        assertSame(list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.fl_ad), big.getParent());
        waitFor(server, 3);
        assertTrue(server.posts.get(2).body.contains("adStyle=big_ad"));
        // The button text comes from callAction.
        assertEquals("Install", big.installButton.getText().toString());
        big.installButton.performClick();
        waitFor(server, 4);
        assertTrue(server.posts.get(3).body.contains("click=1"));
    }

    @Test
    public void adapterTakesItsModeAndAWebAdNoAppOpensStillReportsItsClick() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<DMImageMediaItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new DMImageMediaItem(Uri.parse("file:///photo" + i + ".png")));
        }
        // Mode 2 in the constructor adds the ad cell, so 3 photos give 4 items.
        PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(activity, 100, 2);
        adapter.setItems(items);
        assertEquals("small-ad mode adds the ad cell", 4, adapter.getItemCount());

        PhotoAdObject content = new PhotoAdObject();
        content.adId = "8";
        // Channel type 2, with a web page as the target.
        content.channelType = 2;
        content.adTarget = "https://page.example/game";
        ViewAdPhotoAd ad = new ViewAdPhotoAd(activity, PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE);
        ad.setPhotoAdContent(content);
        List<String> clicks = new ArrayList<>();
        ad.setOnGalleryPhotoAdListener(new ViewAdPhotoAd.AdActionListener() {
            @Override
            public void onAdShown(String url, PhotoGalleryAdapter.ViewType viewType) {
            }

            @Override
            public void onAdClicked(String url, PhotoGalleryAdapter.ViewType viewType) {
                clicks.add(url);
            }
        });
        // Starting an activity that nothing resolves now throws, as for a link no app opens; the
        // click must still reach the listener with adTarget.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ad.openAdTarget();
        assertEquals(Arrays.asList(content.adTarget), clicks);
    }
}
