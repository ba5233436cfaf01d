package org.nordavia.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import lib.base.common.bitmap.BitmapLoader;
import lib.base.common.bitmap.asset.AssetBitmapLoader;

/**
 * Base of every listable resource: a name, a text to show and an icon, found by where it lives.
 */
public class DMWBRes {

    /**
     * ASSERT: a path inside the app's assets; RES: a drawable id; CACHE and ONLINE: a file path
     * (ONLINE for downloaded material); FILTERED: an icon a subclass makes by filtering.
     */
    public enum LocationType {
        ASSERT, RES, CACHE, ONLINE, FILTERED
    }

    protected Context context;
    /** Set by subclasses whose icon only comes through an asynchronous call. */
    protected Boolean asyncIcon = false;
    protected int iconID;
    private String name;
    private String showText;
    private String iconFileName;
    private LocationType iconType;
    private boolean isShowText;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public int getIconID() {
        return iconID;
    }

    /**
     * Null when the icon can't be read.
     */
    public Bitmap getIconBitmap() {
        return loadBitmap(context, iconType, iconFileName);
    }

    /**
     * Reads an asset for ASSERT and a file for any other type; null when missing or unreadable.
     */
    protected static Bitmap loadBitmap(Context context, LocationType type, String fileName) {
        if (fileName == null) {
            return null;
        }
        return type == LocationType.ASSERT ? AssetBitmapLoader.load(context, fileName) : BitmapLoader.load(context, fileName);
    }
}
