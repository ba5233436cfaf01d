package com.nordavia.libfuncview.effect.onlinestore.resource;

import android.content.Context;

import org.json.JSONObject;
import org.nordavia.lib.resource.DMWBRes;

import java.io.File;
import java.io.Serializable;
import java.util.zip.ZipException;

import app.util.FileFilters;
import effect.onlinestore.download.FileDownloader;
import lib.base.common.zip.FileHelper;

/**
 * An effect material of the online store: a zip (effect_zip) of data_number effect pictures
 * (*.data), unpacked into its own folder.
 */
public class WBEMaterialRes extends DMWBRes implements Serializable {

    /** Kept here: DMWBRes's fields don't travel when the material is serialized. */
    private String name;
    private String uniqid;
    private String icon;
    private String banner;
    private String is_m_banner;
    private String data_number;
    private String effect_zip;
    /** The folder its pictures are unpacked into. */
    private String dir;

    /** A store entry read from the catalogue; its pictures go under root. */
    public WBEMaterialRes(JSONObject json, File root) {
        name = json.optString("name");
        uniqid = json.optString("uniqid");
        icon = json.optString("icon");
        banner = json.optString("banner");
        is_m_banner = json.optString("is_m_banner");
        data_number = json.optString("data_number");
        effect_zip = json.optString("effect_zip");
        dir = new File(root, name).getPath();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getUniqid() {
        return uniqid;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public String getIs_m_banner() {
        return is_m_banner;
    }

    public String getData_number() {
        return data_number;
    }

    public String getEffect_zip() {
        return effect_zip;
    }

    public String getDesiconFilePath() {
        return dir;
    }

    public String getDesiconsZipFilePath() {
        return dir + ".zip";
    }

    /** True when all of its pictures are on disk. */
    public boolean isContentExist() {
        File[] files = new File(dir).listFiles(new FileFilters.SuffixFileFilter(".data"));
        return files != null && files.length > 0 && files.length >= Integer.parseInt(data_number);
    }

    /** Downloads url to zipPath on a worker thread; callbacks as FileDownloader gives them. */
    public void downloadcontentRes(Context context, String url, String zipPath, FileDownloader.DownloadCallback callback) {
        new File(zipPath).getParentFile().mkdirs();
        FileDownloader downloader = new FileDownloader();
        downloader.setListener(callback);
        downloader.start(url, zipPath);
    }

    public void upZip(String zipPath, String dir) throws ZipException {
        FileHelper.unzip(zipPath, dir);
    }

    public void deleteZip(String zipPath) {
        new File(zipPath).delete();
    }

    /** Deletes the files directly inside dir. */
    public void delAllFile(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }
}
