/*
 * Records downloaded sticker packs in a JSON config under the app's external files directory, as
 * an object whose "sticker" array holds one record per pack. startDownload fetches a pack's zip
 * and icon, unpacks the zip into a material folder and, once both are done, appendSticker puts the
 * pack's record at the front of the array. parseConfig rebuilds the shared stickers list from the
 * file, adding material file names and group icon paths, and deleteSticker removes a record and
 * its files through the serial executor. The single instance keeps stickers, pendingGroup and
 * pendingName in fields read and written by tasks on several threads.
 */
package app.sticker.store;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.mirino.libstickercollage.stickervertical.sticker.StickerGroup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.async.FileDownloader;
import lib.base.common.zip.FileHelper;

public class StickerStore2 extends DiskCache {
    private static volatile StickerStore2 instance = null;

    /**
     * Starts as the public downloads path, but the constructor replaces it, so it holds that value
     * only before the first getInstance.
     */
    public static String stickerDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/picsjoin/";
    
    private List<StickerEntity> stickers = new ArrayList<>();
    // 下载需要的字段
    private StickerGroup pendingGroup;
    /**
     * Field initializers run after the super call, whose argument has already reassigned
     * stickerDir, so this copies the app-specific sticker path.
     */
    private String stickerPath = stickerDir;
    private String pendingName;
    public static String getStickerDir(Context context){
        return stickerDir;
    }
    private StickerStore2(Context context) {
        // The assignment inside the argument updates the static stickerDir before DiskCache's
        // constructor runs, so the config directory and all later paths agree.
        super(context, new File(stickerDir = context.getExternalFilesDir(null).getAbsolutePath() + "/sticker/"), "sticker.config");
    }

    /**
     * Double-checked locking on the volatile field; the constructor gets the application context
     * for its preferences and files directory.
     */
    public static StickerStore2 getInstance(Context context){
        if(instance == null){
            synchronized (StickerStore2.class){
                if(instance == null){
                    instance = new StickerStore2(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Rereads the config, removes the first record named pendingName, deletes its zip, icon and
     * material folder, and rewrites the config from the remaining records. An empty pendingName
     * matches nothing, and duplicate records after the first match stay.
     */
    public void removePendingSticker(){
        parseConfig(null);
        for(int i = 0; i < stickers.size(); i++){
            if(!TextUtils.isEmpty(pendingName) && pendingName.equals(stickers.get(i).getName())){
                StickerEntity entity = stickers.remove(i);
                File zipFile = new File(entity.getPath() + entity.getZip());
                File imageFile = new File(entity.getPath() + entity.getIcon());
                File dirFile = new File(entity.getPath() + entity.getMaterial());

                deleteRecursive(zipFile);
                deleteRecursive(imageFile);
                deleteRecursive(dirFile);

                if(zipFile.exists() && imageFile.exists() && dirFile.exists()){
                    return;
                }

                try {
                    Map<String, List<Map<String, String>>> data = new HashMap<>();
                    List<Map<String, String>> dataItem = new ArrayList<>();

                    for (StickerEntity stickerEntiry : stickers) {
                        Map<String, String> item = new HashMap<>();
                        item.put("icon", stickerEntiry.getIcon());
                        item.put("name", stickerEntiry.getName());
                        item.put("path", stickerEntiry.getPath());

                        String zip = stickerEntiry.getZip();
                        // A null or empty zip is written as "" so the key stays present, since
                        // fromJson's getString fails on a missing key.
                        if(TextUtils.isEmpty(zip))item.put("zip", "");
                        else item.put("zip", zip);

                        item.put("material", stickerEntiry.getMaterial());
                        dataItem.add(item);
                    }

                    data.put("sticker", dataItem);
                    JSONObject jsonObject = new JSONObject(data);
                    // With no records left the file is deleted, so the next readConfig returns
                    // null and parseConfig reports onFailed instead of an empty list.
                    if(stickers.size() != 0)writeConfig(jsonObject.toString());
                    else configFile.delete();

                } catch (Exception e) {

                }
                break;
            }
        }
    }
    /**
     * Runs on the serial executor, so deletions apply one at a time in call order. Each task sets
     * pendingName to its own name when it runs.
     */
    public void deleteSticker(final String name){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                pendingName = name;
                removePendingSticker();
            }
        });
    }

    /**
     * Clears and refills the shared list only after a non-empty read, so a missing file leaves the
     * previous list in place. Results go through the main-thread executor, and with no callback
     * every outcome is silent.
     */
    private void parseConfig(final LoadCallback callback){
        String jsonStr = readConfig();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                stickers.clear();
                JSONObject jsonObj = new JSONObject(jsonStr); // 将String转换成JSONObject
                JSONArray stickerArray = jsonObj.getJSONArray("sticker");
                for (int i = 0; i < stickerArray.length(); i++) { // 遍历JSONArray
                    StickerEntity stickerEntity = StickerEntity.fromJson(stickerArray.getJSONObject(i).toString());
                    if (stickerEntity != null) {
                        stickers.add(stickerEntity);
                    }
                }

                for(StickerEntity entity : stickers){
                    // file.list gives bare names inside the material folder; a missing folder
                    // leaves that entity's stickers null.
                    File file = new File(entity.getPath() + entity.getMaterial());
                    if (file.exists() && file.isDirectory()) {
                        entity.setStickers(file.list());
                    }
                }

                // Matches by name; the first group with that name supplies the icon path, and
                // entities with no match keep a null iconPath.
                List<StickerGroup> list = StickerGroupManager.getInstance().getAllGroups();
                for(int i = 0; i < stickers.size(); i++) {
                    for(StickerGroup stickerGroup : list) {
                        if(stickerGroup.getName().equals(stickers.get(i).getName())) {
                            stickers.get(i).setIconPath(stickerGroup.getImage());
                            break;
                        }
                    }
                }

                if (callback != null) {
                    ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Receives the live list, which a later parse clears and refills in
                            // place.
                            if(callback != null)callback.onLoaded(stickers);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A config that fails to parse wipes the whole cache directory, downloaded packs
                // included.
                clearDirectory();
                if (callback != null) {
                    ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed();
                        }
                    });
                }
            }
        } else {
            if (callback != null) {
                ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed();
                    }
                });
            }
        }
    }
    /**
     * Reads the config on the calling thread; returns the live list, as getStickers.
     */
    public List<StickerEntity> loadStickers(){
        parseConfig(null);
        return stickers;
    }
    /**
     * Runs on the pool from ThreadPools.getExecutor() rather than the serial executor, so it is
     * not ordered against deleteSticker tasks.
     */
    public void loadStickersAsync(final LoadCallback callback){
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                parseConfig(callback);
            }
        });
    }

    /**
     * True only when the zip, the icon file and a non-empty material folder all exist. The zip
     * name is the URL text after the last "/": ".../pack.zip" gives "pack.zip", and text without
     * "/" is used whole because lastIndexOf returns -1.
     */
    public boolean isGroupDownloaded(StickerGroup group){
        if(group != null){
            String stickers_zip = group.getStickers_zip();
            String zipName = stickers_zip.substring(stickers_zip.lastIndexOf("/")+1);
            String groupName = group.getName();


            File zipFile = new File(stickerPath + zipName);
            File dirFile = new File(stickerPath + groupName + "_material");
            File imageFile = new File(stickerPath + md5(group.getIcon()));


            // list() returns null when the folder is missing or not a directory, which ends the
            // check before length is read.
            if(dirFile.list() == null) return false;
            if(zipFile.exists() && imageFile.exists() && dirFile.exists() && dirFile.list().length > 0)return true;
        }
        return false;
    }
    /**
     * Inserts the pendingGroup record by splitting the text on "[": {"sticker":[{A}]} splits into
     * {"sticker": and {A}]}, which rejoin as {"sticker":[{new},{A}]}. This happens only when the
     * text holds exactly one "["; otherwise the old text is written back unchanged.
     */
    public void appendSticker(){
        if(pendingGroup != null){
            try{
                String jsonStr = readConfig();
                JSONObject itemObject = new JSONObject();
                itemObject.put("icon", md5(pendingGroup.getIcon()));
                itemObject.put("name", pendingGroup.getName());
                itemObject.put("path", stickerPath);
                String stickers_zip = pendingGroup.getStickers_zip();
                if(TextUtils.isEmpty(stickers_zip)){
                    itemObject.put("zip", "");
                } else {
                    itemObject.put("zip", stickers_zip.substring(stickers_zip.lastIndexOf("/")+1));
                }
                itemObject.put("material", pendingGroup.getName() + "_material");

                // Opened after readConfig has the old text, because append false truncates the
                // file here.
                writer = new BufferedWriter(new FileWriter(configFile, false), 8 * 1024 * 1024);
                if(TextUtils.isEmpty(jsonStr)){
                    jsonStr = "{\"sticker\":[" + itemObject.toString() + "]}";
                } else {
                    String [] content = jsonStr.split("\\[");
                    if(content.length == 2){
                        jsonStr = content[0] + "[" + itemObject.toString() + "," + content[1];
                    }
                }

                try {
                    writer.write(jsonStr);
                } finally {
                    writer.close();
                }
                writer = null;

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * onProgress reports only the zip download; the icon listener does not override it.
     */
    public static interface DownloadCallback{
        void onError();
        void onComplete();
        void onProgress(long current, long total);
    }
    /**
     * Both methods are called through the main-thread executor.
     */
    public static interface LoadCallback{
        void onFailed();
        void onLoaded(List<StickerEntity> stickers);
    }

    /**
     * Downloads the zip and the icon. Each download has its own two flags, set on the main thread
     * once the zip is unpacked and once the icon is saved; whichever side finds the other's flag
     * set records this group and calls onComplete.
     */
    public void startDownload(final Context context, final StickerGroup group, final DownloadCallback callback){

        // A null group returns without calling any callback.
        if(group == null)return;
        pendingGroup = group;
        // done[0]: zip unpacked, done[1]: icon saved.
        final boolean[] done = {false, false};
        final FileDownloader downloader = new FileDownloader();
        downloader.createDirectory(stickerDir);
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {



            	String stickers_zip = group.getStickers_zip();
            	
        if(!TextUtils.isEmpty(stickers_zip)) {
            try {
                 final String zipName = stickers_zip.substring(stickers_zip.lastIndexOf("/")+1);
                 final String zipPath = stickerDir + zipName;
                 final String materialPath = stickerDir + group.getName() + "_material/";
                 // Canonical checks reject group names that climb out of stickerDir: a name "../x"
                 // makes materialPath resolve beside stickerDir, and the IOException reaches the
                 // catch that reports onError.
                 if (!isInsideDir(stickerDir, zipPath) || !isInsideDir(stickerDir, materialPath)) {
                     throw new IOException("Invalid sticker path");
                 }
                 // The zip is saved under its URL file name in stickerDir and unpacked into the
                 // group name plus "_material", the same names isGroupDownloaded and appendSticker
                 // build.
                 downloader.downloadFile(group.getStickers_zip(), zipPath, new FileDownloader.ProgressListener() {
                     @Override
                     public void onProgress(long finished, long total) {
                         if (callback != null) callback.onProgress(finished, total);
                     }

                     @Override
                     public void onComplete() {
                       
                         // 解压缩文件
                         ThreadPools.getExecutor().execute(new Runnable() {
                             @Override
                             public void run() {
                                 // 解压贴纸包到指定目录
                                 FileHelper.unzip(zipPath, materialPath);
                                 // 删除解压目录下的子目录
                                 deleteSubdirectories(materialPath);

                                 // 记录此次操作
                                 ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable() {
                                     @Override
                                     public void run() {
                                         done[0] = true;
                                         // 贴纸包 && icon 都下载完毕后，才进行记录
                                         if(done[1]){
                                             // Set again because another startDownload may have
                                             // replaced pendingGroup since this one began, and
                                             // appendSticker reads the field.
                                             pendingGroup = group;
                                             // 下载成功后写入配置记录
                                             appendSticker();
                                             if(callback != null)callback.onComplete();
                                         }
                                     }
                                 });
                             }
                         });


                     }
                 });
            }catch(Exception e){
                // Reached when the path check fails or downloadFile throws; the icon download
                // below still runs afterwards.
                ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null)callback.onError();
                    }
                });
            }
        }
        // The icon is saved under the MD5 hex of its URL, the name isGroupDownloaded checks and
        // appendSticker records.
        final String iconPath =stickerDir + md5(group.getIcon());
        try {
            downloader.downloadFile(group.getIcon(), iconPath, new FileDownloader.ProgressListener() {
                @Override
                public void onComplete() {
                    done[1] = true;
                    if(done[0]){
                        // As on the zip side, restores this call's group before appendSticker
                        // reads it.
                        pendingGroup = group;
                        // 下载成功后写入配置记录
                        appendSticker();
                        if(callback != null)callback.onComplete();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failed icon is told as a failed zip is, so the caller stops waiting for both.
            ThreadPools.MainThreadExecutor.getInstance().execute(() -> { if (callback != null) callback.onError(); });
        }



            }
        });


    }


    /**
     * Appending the separator rejects siblings that share a prefix: with base /data/sticker, the
     * target /data/sticker2/a fails because it does not start with /data/sticker/. The base itself
     * also fails, and any canonicalization error returns false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the live list, which parseConfig clears and refills.
     */
    public List<StickerEntity> getStickers() {
        return stickers;
    }
}
