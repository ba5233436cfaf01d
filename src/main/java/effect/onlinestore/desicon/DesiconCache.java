/*
 * Builds the item list for one store material's detail screen: a banner item, a title item, then
 * one item per .data icon file. The constructor either reads icons already on disk or deletes them
 * and fetches them again. It decides this with a per-material timestamp kept in PreferenceStore
 * through isCacheExpired and resetCacheTime. On the download path the icon items are appended
 * later, from the download callback, and the OnCacheReadyListener is told then. A listener set
 * after construction hears of this only if it is set before that callback runs.
 */
package effect.onlinestore.desicon;

import android.content.Context;

import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialD2Res;
import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialRes;

import app.util.FileFilters;
import effect.onlinestore.download.FileDownloader;
import lib.base.common.util.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;

/**
 * Store activity Item list 缓存
 */
public class DesiconCache {
    /**
     * Only files ending in this suffix count as cached icons, both in the freshness check and when
     * items are built.
     */
    public static String dataFileSuffix = ".data";
    /**
     * Holds the banner at index 0, the title at index 1, then the icon items. getItems hands out
     * this same list, so items appended after a download show up in a list obtained earlier.
     */
    public List<WBEMaterialD2Res> items = new ArrayList<>();
    public Context context;
    public OnCacheReadyListener listener;

    /**
     * Added to the stored start time: 24 × 60 × 60 × 1000 = 86400000 ms.
     */
    public long expirationMillis = 86400000; // the cache will be expired after 1 day

    /**
     * 创建缓存，并且控制是否过期
     *
     * @param material Resource item
     */
    public DesiconCache(final Context context, final WBEMaterialRes material) {
        this.context = context;

        // Banner and title go in first, so they stay ahead of the icon items whichever branch
        // follows.
        items.add(createBigImageItem(material));
        items.add(createTitleItem(material));

        // Integer.parseInt throws NumberFormatException if data_number is not a decimal integer,
        // so construction fails before anything is read or downloaded.
        int dataNumber = Integer.parseInt(material.getData_number());
        // Runs before the file check, so it writes the timestamp for this uniqid+name key even
        // when the file count then forces a download.
        boolean isCacheExpired = isCacheExpired(material.getUniqid() + material.getName());

        File[] dataFiles = new File(material.getDesiconFilePath()).listFiles(new FileFilters.SuffixFileFilter(dataFileSuffix));
        // Local icons are reused only when the directory holds exactly data_number .data files and
        // the timestamp is fresh. A missing directory makes listFiles return null, which takes the
        // download branch. On the local branch the items are complete when the constructor
        // returns, and the listener is never called.
        if (dataFiles != null && dataFiles.length == dataNumber && !isCacheExpired) {// Usage local icon
            addFileItems(material);
        } else {
            // Delete old data file
            material.delAllFile(material.getDesiconFilePath());

            // Usage remote icon
            material.downloadcontentRes(context, material.getEffect_zip(), material.getDesiconsZipFilePath(),
                    new FileDownloader.DownloadCallback() {
                        @Override
                        public void onError() {
                            // Storing 0 makes the next isCacheExpired check report expired, so the
                            // next construction deletes the files and downloads again.
                            resetCacheTime(material.getUniqid() + material.getName());
                        }

                        @Override
                        public void onProgress(Integer... values) {
                        }

                        @Override
                        public void onComplete(Object value) {
                            // Only a true result unzips; false leaves the list with just its
                            // banner and title, and no listener call.
                            if ((boolean) value) {
                                try {
                                    if (material != null) {
                                        // Unzip, delete the archive, then list the .data files;
                                        // listing before unzipping would add no icon items.
                                        material.upZip(material.getDesiconsZipFilePath(), material.getDesiconFilePath());
                                        material.deleteZip(material.getDesiconsZipFilePath());
                                        addFileItems(material);

                                        // onReady is reached only here, after the icon items have
                                        // been appended.
                                        if (listener != null)
                                            listener.onReady();
                                    }
                                } catch (ZipException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    public List<WBEMaterialD2Res> getItems() {
        return items;
    }

    public final WBEMaterialD2Res createBigImageItem(WBEMaterialRes material) {
        WBEMaterialD2Res bigImageRes = new WBEMaterialD2Res();
        bigImageRes.setItemType(WBEMaterialD2Res.ItemType.BIGIMAGE);
        bigImageRes.setIconFileName(material.getBanner());
        return bigImageRes;
    }

    /**
     * Add one item for each data file
     */
    public final void addFileItems(WBEMaterialRes material) {
        // listFiles returns null when the path is not a readable directory, and then no items are
        // added. java.io.File does not specify the order of the files it returns.
        File files[] = new File(material.getDesiconFilePath()).listFiles(new FileFilters.SuffixFileFilter(dataFileSuffix));
        if (files == null)
            return;

        for (int i = 0; i < files.length; i++) {
            WBEMaterialD2Res item = new WBEMaterialD2Res();
            item.setItemType(WBEMaterialD2Res.ItemType.NORMAL);
            item.setIconFileName(files[i].getPath());
            items.add(item);
        }
    }

    public final WBEMaterialD2Res createTitleItem(WBEMaterialRes material) {
        WBEMaterialD2Res titleRes = new WBEMaterialD2Res();
        titleRes.setItemType(WBEMaterialD2Res.ItemType.TITLE);
        titleRes.setShowText(material.getName());
        return titleRes;
    }

    /**
     * The stored value is the start of the current cache period, not its end. Example: stored
     * 1000, now 50000; 1000 + 86400000 > 50000, so not expired. A value that is absent, empty or a
     * day old or more is replaced by now and reported as expired, which starts a new period. A
     * non-numeric value makes Long.parseLong throw.
     */
    public final boolean isCacheExpired(String key) {
        String expirationTime = PreferenceStore.getValue(context, "online_store_effect_desicons_cache_expiration", key);

        if (expirationTime == null || expirationTime.equals("")) {
            PreferenceStore.putValue(context, "online_store_effect_desicons_cache_expiration", key, System.currentTimeMillis() + "");
            return true;
        }

        long curTime = System.currentTimeMillis();
        if (Long.parseLong(expirationTime) + expirationMillis > curTime) {
            return false;
        } else {
            PreferenceStore.putValue(context, "online_store_effect_desicons_cache_expiration", key, curTime + "");
            return true;
        }
    }

    public void resetCacheTime(String key) {
        // 0 + expirationMillis lies in the past for any current clock, so this key reads as
        // expired at the next check.
        PreferenceStore.putValue(context, "online_store_effect_desicons_cache_expiration", key, 0 + "");
    }

    public void setListener(OnCacheReadyListener listener) {
        this.listener = listener;
    }

    public interface OnCacheReadyListener {
        public void onReady();
    }
}
