/*
 * Serializable record for one sticker group, filled through setters and read through getters, with
 * no logic of its own. The detail screen receives it as an Intent extra and reads the banner,
 * name, sticker count and thumbnail prefix from it. It then returns the whole object as a result
 * extra, so every field must stay Serializable.
 */
package com.mirino.libstickercollage.stickervertical.sticker;

import java.io.Serializable;

public class StickerGroup implements Serializable {
/**
 * Image address the detail screen loads with Glide as its top picture.
 */
private String banner;

private String desc;

private int groupId;

private String icon;

private String id;

private String image;

private int isLock;

private int is_h_banner;

private int is_h_cell;

private int is_hot;

private int is_m_banner;

private int is_new;

private int is_rec;

private long last_update;

private String max_version;

private String min_version;

/**
 * Name shown as the title; the detail screen also saves it as the applied choice and registers it
 * with StickerStore after a download.
 */
private String name;

private int position;

/**
 * Number of thumbnail cells the detail grid shows; the grid fetches thumbnails numbered 1 through
 * this value.
 */
private int sticker_number;

private String stickers_zip;

/**
 * Address prefix the grid completes for each cell: with prefix P and a sticker count of 3, the
 * cells load P1.png, P2.png and P3.png.
 */
private String thumbs;

public String getBanner() {
    return this.banner;
}

public String getDesc() {
    return this.desc;
}

public int getGroupId() {
    return this.groupId;
}

public String getIcon() {
    return this.icon;
}

public String getId() {
    return this.id;
}

public String getImage() {
    return this.image;
}

public int getIsLock() {
    return this.isLock;
}

public int getIs_h_banner() {
    return this.is_h_banner;
}

public int getIs_h_cell() {
    return this.is_h_cell;
}

public int getIs_hot() {
    return this.is_hot;
}

public int getIs_m_banner() {
    return this.is_m_banner;
}

public int getIs_new() {
    return this.is_new;
}

public int getIs_rec() {
    return this.is_rec;
}

public long getLast_update() {
    return this.last_update;
}

public String getMax_version() {
    return this.max_version;
}

public String getMin_version() {
    return this.min_version;
}

public String getName() {
    return this.name;
}

public int getPosition() {
    return this.position;
}

public int getSticker_number() {
    return this.sticker_number;
}

public String getStickers_zip() {
    return this.stickers_zip;
}

public String getThumbs() {
    return this.thumbs;
}

public void setBanner(String banner) {
    this.banner = banner;
}

public void setDesc(String desc) {
    this.desc = desc;
}

public void setGroupId(int groupId) {
    this.groupId = groupId;
}

public void setIcon(String icon) {
    this.icon = icon;
}

public void setId(String id) {
    this.id = id;
}

public void setImage(String image) {
    this.image = image;
}

public void setIsLock(int isLock) {
    this.isLock = isLock;
}

public void setIs_h_banner(int is_h_banner) {
    this.is_h_banner = is_h_banner;
}

public void setIs_h_cell(int is_h_cell) {
    this.is_h_cell = is_h_cell;
}

public void setIs_hot(int is_hot) {
    this.is_hot = is_hot;
}

public void setIs_m_banner(int is_m_banner) {
    this.is_m_banner = is_m_banner;
}

public void setIs_new(int is_new) {
    this.is_new = is_new;
}

public void setIs_rec(int is_rec) {
    this.is_rec = is_rec;
}

public void setLast_update(long last_update) {
    this.last_update = last_update;
}

public void setMax_version(String max_version) {
    this.max_version = max_version;
}

public void setMin_version(String min_version) {
    this.min_version = min_version;
}

public void setName(String name) {
    this.name = name;
}

public void setPosition(int position) {
    this.position = position;
}

public void setSticker_number(int sticker_number) {
    this.sticker_number = sticker_number;
}

public void setStickers_zip(String stickers_zip) {
    this.stickers_zip = stickers_zip;
}

public void setThumbs(String thumbs) {
    this.thumbs = thumbs;
}
}
