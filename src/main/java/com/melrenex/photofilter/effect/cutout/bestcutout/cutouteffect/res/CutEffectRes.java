/*
 * Describes one downloadable cut-out effect and manages its local copy under <external
 * dir><package>/cuteffect/. save queues a DownloadTask; DownloadCallback relays progress and on
 * completion starts UnzipTask, which extracts into <resName>_data/, deletes the archive and posts
 * NotifySuccessTask. NotifySuccessTask then notifies this object's observers and the listener.
 * isContentExists treats the effect as installed only when <resName>_data/config.json is present.
 * The remaining fields are plain metadata behind getters and setters.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.anim.net.CutEffectManager;
import app.async.FileDownloader;
import app.async.ThreadPools;

import lib.base.common.util.PreferenceStore;

import java.io.File;
import java.io.Serializable;
import java.util.Observable;

/**
 * As an Observable, it lets callers register observers that NotifySuccessTask notifies once an
 * install finishes.
 */
public class CutEffectRes extends Observable implements Serializable {
    private String desc;
    private String descripUrl;
    private String gname;
    private String imgUrl;
    private int is_hot;
    private int is_new;
    private Object mTag;
    private int position;
    private String resId;
    private String resName;
    /**
     * Package-private so DownloadTask reads it directly; ONLINE selects a network download, and
     * any other value, null included, selects an asset copy.
     */
    WBEffectResType resType;
    private int sort_num;
    private String type;
    private String uniqueId;
    private String zipUrl;
    private String rawimg = "";
    private String image_w_h = "1_1";
    private String min_version = "1.0";
    private String max_version = "1.0";

    // Re-declared so the download tasks in this package can mark the resource as changed
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }

    /**
     * Deletes depth-first, removing children before their parent because File.delete fails on a
     * non-empty directory. A missing path is a no-op, and a null from listFiles leaves the
     * directory in place.
     */
    public void deleteDirectory(File fl) {
        if (!fl.exists()) {
            return;
        }
        if (fl.isFile()) {
            fl.delete();
            return;
        }
        File[] children = fl.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            deleteDirectory(file);
        }
        fl.delete();
    }

    /**
     * A non-directory path is deleted outright. For a directory, all of its contents are removed
     * but the directory itself is kept. Any exception is swallowed.
     */
    public void deleteUselessFile(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.isDirectory()) {
                file.delete();
                return;
            }
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    f.delete();
                }
            }
        } catch (Exception unused) {
        }
    }

    public String getDesc() {
        return this.desc;
    }

    public String getDescripUrl() {
        return this.descripUrl;
    }

    public String getGname() {
        return this.gname;
    }

    public String getImage_w_h() {
        return this.image_w_h;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public int getIs_hot() {
        return this.is_hot;
    }

    public int getIs_new() {
        return this.is_new;
    }

    public String getMax_version() {
        return this.max_version;
    }

    public String getMin_version() {
        return this.min_version;
    }

    public int getPosition() {
        return this.position;
    }

    public String getRawimg() {
        return this.rawimg;
    }

    public String getResId() {
        return this.resId;
    }

    public String getResName() {
        return this.resName;
    }

    public WBEffectResType getResType() {
        return this.resType;
    }

    public int getSort_num() {
        return this.sort_num;
    }

    public Object getTag() {
        return this.mTag;
    }

    public String getType() {
        return this.type;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public String getZipUrl() {
        return this.zipUrl;
    }

    /**
     * For resName "heart", this checks <external dir><package>/cuteffect/heart_data/config.json. A
     * data directory without config.json is treated as incomplete: its contents are wiped before
     * returning false. A null external path also yields false.
     */
    public boolean isContentExists(Context context) {
        String sdcardPath = CutEffectManager.getExternalDirPath(context);
        if (sdcardPath == null) {
            return false;
        }
        String dataDir = sdcardPath + context.getPackageName() + "/cuteffect/" + getResName() + "_data";
        File file = new File(dataDir);
        File configFile = new File(dataDir + "/config.json");
        if (file.exists()) {
            if (configFile.exists()) {
                return true;
            }
            deleteUselessFile(dataDir);
            return false;
        }
        return false;
    }

    /**
     * Returns at once, and outcomes arrive later through the listener. With no external path, a
     * toast is shown and the listener is never called.
     */
    public void save(Context context, final EffectResListener listener) {

        String hasDeleted = PreferenceStore.getString(context, "cuteffect", "is_first");
        final String sdcardPath = CutEffectManager.getExternalDirPath(context);
        if (sdcardPath == null) {
            Toast.makeText(context, "sd error", Toast.LENGTH_SHORT).show();
            return;
        }
        // While the "is_first" flag under "cuteffect" is empty, everything under cuteffect is
        // deleted; the flag is then set to "1" so later calls skip the wipe.
        if (TextUtils.isEmpty(hasDeleted)) {
            deleteUselessFile(sdcardPath + context.getPackageName() + "/cuteffect");
            PreferenceStore.putString(context, "cuteffect", "is_first", "1");
        }
        final FileDownloader downloader = new FileDownloader();
        downloader.createDirectory(sdcardPath + context.getPackageName() + "/cuteffect/");
        ThreadPools.getExecutor().execute(new DownloadTask(this, sdcardPath, context, listener, downloader));
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescripUrl(String descripUrl) {
        this.descripUrl = descripUrl;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public void setImage_w_h(String image_w_h) {
        this.image_w_h = image_w_h;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setMax_version(String max_version) {
        this.max_version = max_version;
    }

    public void setMin_version(String min_version) {
        this.min_version = min_version;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRawimg(String rawimg) {
        this.rawimg = rawimg;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setResType(WBEffectResType resType) {
        this.resType = resType;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    /**
     * onProgress forwards the downloader's current and total, onSuccess follows extraction and
     * observer notification, and onError is posted by DownloadTask when starting the transfer
     * throws.
     */
    public interface EffectResListener {
        void onError();
        void onProgress(long current, long total);

        void onSuccess();
    }
}
