/*
 * A JUnit rule that serves a sticker catalogue and its packs and gives tests helpers to load and
 * download them. before() clears the two sticker singletons and writes the catalogue JSON. For
 * each pack it also writes an icon, banner, image, numbered thumbnails and a zip of numbered PNGs
 * under the served folder. fetch() must run before group(name) or download(), since both read
 * groups from the manager that fetch() fills.
 */
package app.sticker.store;

import static testsupport.Wait.waitFor;

import android.content.Context;
import android.graphics.Bitmap;

import com.mirino.libstickercollage.stickervertical.sticker.StickerGroup;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testsupport.ServedFolder;

/**
 * A rule: the sticker catalogue and its packs (zips, icons, banners, thumbnails) written to a
 * temporary folder the content server stand-in serves; fresh sticker singletons for each test. Categories: Cute (sort 1:
 * Cats 3 stickers and Dogs 2, both recommended) and Fun (sort 2: Birds 1); Cats and Birds are
 * banners, Birds first by position.
 */
public class StickerFixture extends ServedFolder {
    /**
     * Base URL of every pack file; path() writes under the same host and path, so these URLs
     * resolve to the written files.
     */
    public static final String HOST = "http://s2.materials.example/sticker/";
    /**
     * Catalogue path in the served folder, on a different host from the packs.
     */
    public static final String CATALOGUE = "s1.materials.example/Material_library/public/V1/FastMelreNex/getGroupStickers";
    /**
     * Colour of thumbnail and zip entry n+1 of each pack, so stickers can be told apart by a
     * pixel.
     */
    public static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};

    @Override
    protected void before() throws Throwable {
        super.before();
        // Clearing the manager's instance, and the store's private one by reflection, makes
        // getInstance build fresh objects, so nothing loaded by an earlier test remains.
        StickerGroupManager.instance = null;
        Field store = StickerStore2.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        // group arguments are name, sticker count, banner flag, recommended flag and position:
        // Cats (3, banner, recommended, 2), Dogs (2, recommended, 3), Birds (1, banner, 1).
        write(CATALOGUE, ("{\"status\":1,\"data\":[" + category(1, "Cute", 1, group("Cats", 3, 1, 1, 2) + "," + group("Dogs", 2, 0, 1, 3))
                + "," + category(2, "Fun", 2, group("Birds", 1, 1, 0, 1)) + "]}").getBytes(StandardCharsets.UTF_8));
        String[] names = {"Cats", "Dogs", "Birds"};
        // Pack g gets 3 - g stickers, so Cats 3, Dogs 2, Birds 1, matching the counts in the
        // catalogue.
        for (int g = 0; g < names.length; g++) {
            String name = names[g];
            write(path(name + "/icon.png"), png(0xFF888888));
            write(path(name + "/banner.png"), png(0xFF444444));
            write(path(name + "/image.png"), png(0xFFCCCCCC));
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (int i = 0; i < 3 - g; i++) {
                    // Thumbnail i+1 and zip entry i+1 share COLORS[i], so a downloaded sticker and
                    // its thumbnail show the same colour.
                    write(path(name + "/thumbs" + (i + 1) + ".png"), png(COLORS[i]));
                    out.putNextEntry(new ZipEntry((i + 1) + ".png"));
                    out.write(png(COLORS[i]));
                }
            }
            // The zip name is lower-cased to match the data_zip URL that group() builds.
            write(path(name.toLowerCase() + ".zip"), zip.toByteArray());
        }
    }

    private static String category(int id, String name, int sortNum, String groups) {
        // Builds one category whose conf array holds the given comma-joined group objects.
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"icon\":\"\",\"sort_num\":" + sortNum + ",\"conf\":[" + groups + "]}";
    }

    /** stickers: the pack's count of thumbnails and of PNGs in its zip. */
    private static String group(String name, int stickers, int banner, int rec, int position) {
        // Every URL in the entry is built from HOST and the name, and only the zip uses the
        // lower-cased name; uniqid is "id" plus the name.
        String u = HOST + name + "/";
        return "{\"is_m_banner\":" + banner + ",\"is_h_banner\":0,\"is_h_cell\":0,\"is_rec\":" + rec + ",\"position\":" + position
                + ",\"is_lock\":0,\"uniqid\":\"id" + name + "\",\"g_id\":1,\"material\":{\"icon\":\"" + u + "icon.png\",\"banner\":\""
                + u + "banner.png\",\"image\":\"" + u + "image.png\",\"desc\":\"\",\"name\":\"" + name + "\",\"data_zip\":\""
                + HOST + name.toLowerCase() + ".zip\",\"data_number\":" + stickers + ",\"thumbs\":\"" + u + "thumbs\"}}";
    }

    private static String path(String file) {
        return "s2.materials.example/sticker/" + file;
    }

    public void write(String path, byte[] data) throws Exception {
        Files.write(served(path).toPath(), data);
    }

    public static byte[] png(int color) {
        // Encodes an 8 by 8 bitmap filled with one colour as PNG bytes.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static StickerGroup group(String name) {
        // Linear search of the manager's loaded groups by name; returns null when none matches,
        // including before fetch().
        for (StickerGroup group : StickerGroupManager.getInstance().getAllGroups()) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    /** Loads the catalogue from the server. */
    public StickerFixture fetch(Context context) throws InterruptedException {
        StickerGroupManager.getInstance().fetchGroups(context);
        // Waits until all three catalogue groups are loaded; a catalogue with another group count
        // would never meet this condition.
        waitFor(() -> StickerGroupManager.getInstance().getAllGroups().size() == 3);
        return this;
    }

    /** Downloads packs the way the detail screen does. */
    public StickerFixture download(Context context, String... names) throws InterruptedException {
        for (String name : names) {
            boolean[] done = {false};
            // Packs download one after another, each waiting for onComplete; onError never sets
            // done, so a failed pack leaves the wait unmet.
            StickerStore2.getInstance(context).startDownload(context, group(name), new StickerStore2.DownloadCallback() {
                public void onError() {
                }

                public void onComplete() {
                    done[0] = true;
                }

                public void onProgress(long current, long total) {
                }
            });
            waitFor(() -> done[0]);
        }
        return this;
    }
}
