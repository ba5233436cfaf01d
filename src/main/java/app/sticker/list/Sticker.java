package app.sticker.list;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.nordavia.lib.resource.DMWBImageRes;

/**
 * One model for a sticker group (a tab: name, icon, page range, files) and for a single sticker
 * (a grid cell: icon and image). Icons of type CACHE are files, ASSERT assets; the asset-JSON
 * groups and their cells are typed ONLINE while their paths lie in the assets.
 */
public class Sticker extends DMWBImageRes {
    private boolean online;
    private String image;
    private String stickers;
    private int stickerNumber;
    private int position;
    private boolean locked;
    private boolean showNew;
    private int pageCount;
    private int startPage;
    private String[] stickerFiles;
    private String path;
    private String material;
    private boolean recommended;

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** The file prefix of the asset-JSON stickers: item n is prefix + n + ".png". */
    public String getStickers() {
        return stickers;
    }

    public void setStickers(String stickers) {
        this.stickers = stickers;
    }

    public int getStickerNumber() {
        return stickerNumber;
    }

    public void setStickerNumber(int stickerNumber) {
        this.stickerNumber = stickerNumber;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isShowNew() {
        return showNew;
    }

    public void setShowNew(boolean showNew) {
        this.showNew = showNew;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    /** The pager position of the group's first page: its start page. */
    public int getPageOffset() {
        return startPage;
    }

    public String[] getStickerFiles() {
        return stickerFiles;
    }

    public void setStickerFiles(String[] stickerFiles) {
        this.stickerFiles = stickerFiles;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    /** A catalogue group not yet downloaded, shown as a banner page that offers the download. */
    public boolean isRecommendGroup() {
        return recommended;
    }

    /** An ONLINE (asset-JSON) sticker whose icon is a path in the assets, not a URL. */
    public boolean isFromAssets() {
        return getIconType() == LocationType.ONLINE && getIconFileName() != null
                && !getIconFileName().startsWith("http");
    }

    /** A new bitmap of the grid cell's icon (the caller recycles it); null when unreadable. */
    public Bitmap getBitmap(ImageView view) {
        return loadBitmap(context, isFromAssets() ? LocationType.ASSERT : getIconType(), getIconFileName());
    }

    /** A new bitmap of the group's tab icon (the caller recycles it); null when unreadable. */
    public Bitmap getIconBitmap(ImageView icon, ImageView newBadge) {
        return getBitmap(icon);
    }
}
