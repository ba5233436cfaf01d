package com.mirino.libstickercollage.stickervertical.sticker;

import java.io.Serializable;

/**
 * Serializable so a whole group can travel as an Intent extra ("sticker", "for_result") between
 * the material screens. Every field must stay serializable.
 */
public class StickerGroup implements Serializable {
/**
 * The detail screen loads this as the URL of its header image.
 */
private String banner;

private String desc;

private int groupId;

private String icon;

private String id;

private String image;

/**
 * The flag fields are plain ints. Nothing here limits them to 0 or 1.
 */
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
 * The detail screen saves this as the applied choice. After a download it also passes it to
 * StickerStore.addSticker, so it serves as the group's key there.
 */
private String name;

private int position;

/**
 * This is the number of thumbnail cells in the detail grid. Thumbnails are requested for indices 1
 * to this number.
 */
private int sticker_number;

private String stickers_zip;

/**
 * A prefix, not a full URL: thumbnail n is thumbs + n + ".png". For example, n = 3 gives thumbs +
 * "3.png".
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

public void setBanner(String paramString) {
    this.banner = paramString;
}

public void setDesc(String paramString) {
    this.desc = paramString;
}

public void setGroupId(int paramInt) {
    this.groupId = paramInt;
}

public void setIcon(String paramString) {
    this.icon = paramString;
}

public void setId(String paramString) {
    this.id = paramString;
}

public void setImage(String paramString) {
    this.image = paramString;
}

public void setIsLock(int paramInt) {
    this.isLock = paramInt;
}

public void setIs_h_banner(int paramInt) {
    this.is_h_banner = paramInt;
}

public void setIs_h_cell(int paramInt) {
    this.is_h_cell = paramInt;
}

public void setIs_hot(int paramInt) {
    this.is_hot = paramInt;
}

public void setIs_m_banner(int paramInt) {
    this.is_m_banner = paramInt;
}

public void setIs_new(int paramInt) {
    this.is_new = paramInt;
}

public void setIs_rec(int paramInt) {
    this.is_rec = paramInt;
}

public void setLast_update(long paramLong) {
    this.last_update = paramLong;
}

public void setMax_version(String paramString) {
    this.max_version = paramString;
}

public void setMin_version(String paramString) {
    this.min_version = paramString;
}

public void setName(String paramString) {
    this.name = paramString;
}

public void setPosition(int paramInt) {
    this.position = paramInt;
}

public void setSticker_number(int paramInt) {
    this.sticker_number = paramInt;
}

public void setStickers_zip(String paramString) {
    this.stickers_zip = paramString;
}

public void setThumbs(String paramString) {
    this.thumbs = paramString;
}
}
