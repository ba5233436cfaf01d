/*
 * Builds the ordered list of sticker groups and hands them out by position through ItemProvider.
 * loadGroups clears the list and the page counter, then asks StickerStore2 for the downloaded
 * groups. On success it appends the groups bundled in an asset JSON file, then the downloaded
 * groups in their stored order, then the recommended groups not yet downloaded. On failure it
 * appends the recommended groups before the bundled ones. Every group passes through
 * createSticker, which hands out consecutive pages of eight stickers, so the order of appends
 * fixes each group's start page.
 */
package app.sticker.list;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.mirino.libstickercollage.stickervertical.sticker.StickerGroup;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.async.FileDownloader;
import app.sticker.store.DiskCache;
import app.sticker.store.StickerEntity;
import app.sticker.store.StickerGroupManager;
import app.sticker.store.StickerStore;
import app.sticker.store.StickerStore2;
import app.sticker.store.ThreadPools;
import lib.base.common.list.provider.ItemProvider;
import lib.base.common.util.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.nordavia.lib.resource.DMWBRes;

public class StickerGroupRepository implements ItemProvider {
    public Context context;
    public StickerStore2 database;
    /**
     * Groups in display order. Their start pages rise with their index in this list.
     */
    public List<Sticker> stickers = new ArrayList();
    /**
     * createSticker advances this; loadGroups clears the list and sets it back to 0.
     */
    public int stickerCount = 0;

    /**
     * Called once the list is complete, whether the store load succeeded or failed.
     */
    public interface LoadCallback {
        void onLoaded();
    }

    public StickerGroupRepository(Context ctx) {
        this.context = ctx.getApplicationContext();
        this.database = StickerStore2.getInstance(ctx.getApplicationContext());
    }

    public final void loadGroups(final Context context, final LoadCallback loadCallback) {
        if (this.stickers != null) {
            this.stickers.clear();
        }
        // Resetting the counter together with the list keeps start pages beginning at 0 on every
        // reload.
        this.stickerCount = 0;
        StickerStore2.getInstance(context).loadStickersAsync(new StickerStore2.LoadCallback() {
            @Override
            public void onFailed() {
                // On failure the recommended groups go in first, then the bundled asset groups, so
                // their start pages follow in that order.
                notifyLoaded(StickerGroupRepository.this);
                reloadFromAssets(StickerGroupRepository.this, context);
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }

            @Override
            public void onLoaded(List<StickerEntity> stickerArray) {
                // A null result is handled the same way as a failure.
                if (stickerArray == null) {
                    onFailed();
                    return;
                }

                // Bundled groups are appended before the downloaded ones, so they take the lowest
                // page numbers.
                reloadFromAssets(StickerGroupRepository.this, context);
                StickerStore.getInstance().sortByStoredOrder(context, stickerArray);
                for(StickerEntity entity : stickerArray) {
                    String[] stickers = entity.getStickers();
                    // An entity without a sticker file list is skipped, and it uses no pages.
                    if(stickers == null) {
                       continue;
                    }
                    // The icon path doubles as the image path. The sticker count comes from the
                    // file list, so for example 10 files give 2 pages.
                    Sticker sticker = createSticker(entity.getName(),
                            entity.getPath() + entity.getIcon(),
                            entity.getPath() + entity.getIcon(),
                            "", 0, stickers.length, 0, false,false, DMWBRes.LocationType.CACHE);
                    sticker.setStickerFiles(stickers);
                    sticker.setPath(entity.getPath());
                    sticker.setMaterial(entity.getMaterial());
                    getStickers(StickerGroupRepository.this).add(sticker);
                }
                // Recommended groups are appended last, after every downloaded group.
                notifyLoaded(StickerGroupRepository.this);
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }
        });
    }


    /**
     * The total number of pages handed out since the last reset. This differs from getCount, which
     * counts groups.
     */
    public int getStickerCount() {
        return this.stickerCount;
    }

    @Override
    public int getCount() {
        if (this.stickers != null) {
            return this.stickers.size();
        }
        return 0;
    }

    /**
     * Counts through the list and returns the first exact name match. A null name throws
     * NullPointerException once the list is non-empty.
     */
    public int indexOfName(String name) {
        int index = -1;
        Iterator<Sticker> it = this.stickers.iterator();
        while (true) {
            if (it.hasNext()) {
                index++;
                if (name.equals(it.next().getName())) {
                    return index;
                }
            } else {
                return -1;
            }
        }
    }

    /**
     * Finds the group whose page range [startPage, startPage + pageCount - 1] holds the page. A
     * page past every range returns the group count. For example, with groups on pages 0-1 and
     * 2-4, page 7 returns 2.
     */
    public int groupIndexOf(int stickerPosition) {
        int index = 0;
        for (Sticker sticker : this.stickers) {
            int startPosition = sticker.getStartPage();
            int endPosition = (sticker.getStartPage() + sticker.getPageCount()) - 1;
            if (stickerPosition >= startPosition && stickerPosition <= endPosition) {
                return index;
            }
            index++;
        }
        return index;
    }

    /**
     * Appends each recommended group not yet in the store as a one-page entry. Its icon path is
     * the local file the download writes to.
     */
    public final void addDefaultGroups() {
        List<StickerGroup>  recommendGroups = StickerGroupManager.getInstance().getRecommendGroups();

        for(StickerGroup group : recommendGroups){
            if(database.isGroupDownloaded(group)) {
                continue;
            }
            // The download runs in the background, so the icon file may not exist yet when the
            // entry is shown.
            downloadIcon(group);
            // Built the same way as in downloadIcon, so the entry points at the downloaded file.
            String filename = StickerStore2.getStickerDir(context)+ DiskCache.md5(group.getIcon());

            Sticker sticker = createSticker(group.getName(), filename, filename,
                    "", 0, 1, 0,
                    false, false, DMWBRes.LocationType.CACHE);
            // Marks the entry as a recommended group.
            sticker.setRecommended(true);
            stickers.add(sticker);
        }
    }

    @Override
    public Sticker getItem(int position) {
        // An empty list gives null. Any other position outside the list throws
        // IndexOutOfBoundsException.
        if (this.stickers == null || this.stickers.size() <= 0) {
            return null;
        }
        return this.stickers.get(position);
    }

    /**
     * Builds a group entry and takes the next free pages for it. isLock is treated as locked only
     * when it equals 1.
     */
    public Sticker createSticker(String name, String icon, String image, String stickers, int position, int sticker_number, int isLock,boolean needShowNew, boolean isOnline, DMWBRes.LocationType type) {
        Sticker sticker = new Sticker();
        sticker.setContext(this.context);
        sticker.setName(name);
        sticker.setIconType(type);
        sticker.setOnline(isOnline);
        sticker.setIconFileName(icon);
        sticker.setImage(image);
        sticker.setStickers(stickers);
        sticker.setStickerNumber(sticker_number);
        sticker.setPosition(position);
        sticker.setLocked(isLock == 1);
        sticker.setShowNew(needShowNew);

        // Pages are the count rounded up to a multiple of 8. For example, 17 stickers give 17 / 8
        // = 2 full pages plus 1 leftover, so 3 pages. Starting from a counter of 4, the group
        // takes pages 4-6 and the counter becomes 7.
        int itemCount = sticker_number % 8;    //每页未对齐总数
        int itemBeyond8 = sticker_number / 8;  //多出8的整数倍数部分

        int pages = itemBeyond8;
        if (itemCount > 0) {
            pages++;
        }
        sticker.setPageCount(pages);
        sticker.setStartPage(this.stickerCount);
        this.stickerCount = pages + this.stickerCount;
        return sticker;
    }


    /**
     * Appends one online group per entry in the asset file's stickers_data array. Any JSON error
     * ends parsing, but the entries already added stay in the list.
     */
    public final void parseStickers(Context context) {
        String data = readStickerJson(context);
        if (data != null) {
            try {
                JSONArray jsonArray = new JSONObject(data).getJSONArray("stickers_data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String icon = object.getString("icon");
                    String name = object.getString("name");
                    // The image field is read without using its value. A missing image field still
                    // throws and ends parsing.
                    object.getString("image");
                    String stickers = object.getString("stickers");
                    int position = object.getInt("position");
                    int sticker_number = object.getInt("sticker_number");
                    int version = object.getInt("version");
                    int isLock = 0;
                    if (object.has("isLock")) {
                        isLock = object.getInt("isLock");
                    }
                    // The new badge is shown only when the entry's version is at least the app's
                    // version code and no sticker_native_newtag preference is stored under the
                    // group's name.
                    if (version < getVersionCode(context) || PreferenceStore.getValue(this.context, "sticker_native_newtag", name) != null) {
                        this.stickers.add(createSticker(name, icon, icon, stickers, position, sticker_number, isLock,false, true, DMWBRes.LocationType.ONLINE));
                    } else {
                        this.stickers.add(createSticker(name, icon, icon, stickers, position, sticker_number, isLock,true, true, DMWBRes.LocationType.ONLINE));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void closeQuietly(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads the whole asset file into memory in 4 KB chunks. If the asset cannot be opened or a
     * read fails, it returns whatever was read, which is an empty string when the open fails.
     */
    public static String readStickerJson(Context context) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedInputStream inputStream = null;
        try {
            BufferedInputStream inputStream2 = new BufferedInputStream(context.getAssets().open("native_sticker_json.json"));
            try {
                byte[] bytes = new byte[4096];
                while (true) {
                    int read = inputStream2.read(bytes);
                    // Reading stops on end of stream (-1). The stream is closed before the text is
                    // returned.
                    if (read > 0) {
                        bos.write(bytes, 0, read);
                    } else {
                        // The bytes are decoded with the platform default charset.
                        String result = bos.toString();
                        closeQuietly(inputStream2);
                        return result;
                    }
                }
            } catch (IOException e) {
                inputStream = inputStream2;
                try {
                    Log.e("", "IOException :" + e.getMessage());
                    closeQuietly(inputStream);
                    return bos.toString();
                } catch (Throwable e2) {
                    closeQuietly(inputStream);
                    throw e2;
                }
            } catch (Throwable e3) {
                closeQuietly(inputStream2);
                throw e3;
            }
        } catch (IOException e4) {
            // Reached when the asset cannot be opened. The empty result then makes JSON parsing in
            // parseStickers fail, and that failure is caught.
            Log.e("", "IOException :" + e4.getMessage());
            closeQuietly(inputStream);
            return bos.toString();
        }
    }

    /**
     * Returns null when the package lookup throws.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Throws NullPointerException when the package lookup fails and getPackageInfo returns null.
     */
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Reloads using the application context captured in the constructor.
     */
    public void load(LoadCallback callback) {
        loadGroups(context, callback);
    }

    /**
     * Starts a background download of the group's icon to the sticker directory, named by the MD5
     * of its URL. It does nothing when that file already exists, and download errors are only
     * printed.
     */
    public final void downloadIcon(final StickerGroup group) {
        final String icon = StickerStore2.getStickerDir(this.context) + DiskCache.md5(group.getIcon());
        if (!new File(icon).exists()) {
            final FileDownloader downloader = new FileDownloader();
            ThreadPools.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        downloader.downloadFile(group.getIcon(), icon, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The bundled asset groups are appended through this helper.
     */
    public static void reloadFromAssets(StickerGroupRepository repository, Context context) {
        repository.parseStickers(context);
    }

    /**
     * The recommended groups are appended through this helper.
     */
    public static void notifyLoaded(StickerGroupRepository repository) {
        repository.addDefaultGroups();
    }

    /**
     * Returns the live list, so adding to it changes the repository.
     */
    public static List<Sticker> getStickers(StickerGroupRepository repository) {
        return repository.stickers;
    }
}
