/*
 * Holds the stickers of one page of a group, built from a parent group entry starting at a given
 * sticker index. addNativeItems makes online entries whose file names are numbered from the
 * group's prefix. addDownloadedItems makes cached entries from the group's downloaded file list.
 * Both stop after the group's last sticker or once the page has 8 items, and appending to a store
 * that already has items lowers how many more fit.
 */
package app.sticker.list;

import android.content.Context;

import java.util.ArrayList;

import lib.base.common.list.provider.ItemProvider;

import org.nordavia.lib.resource.DMWBRes;

/**
 * Holds the stickers of one page: at most 8 when filled through addNativeItems or addDownloadedItems.
 */
public class StickerListStore implements ItemProvider {
    public Context context;
    public ArrayList<Sticker> items;

    public StickerListStore(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public Sticker getItem(int index) {
        if (this.items == null || this.items.size() <= 0) {
            return null;
        }
        return this.items.get(index);
    }

    /**
     * Returns the item count; an empty list gives 0.
     */
    @Override
    public int getCount() {
        if (this.items.size() <= 0) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Adds stickers from index position onward. Each is named group name plus its index, with the
     * file prefix + (index + 1) + ".png". For example, position 8 of a 20-sticker group adds files
     * 9.png through 16.png.
     */
    public void addNativeItems(Sticker sticker, int position) {
        int index = position;
        while (index < sticker.getStickerNumber()) {
            String name = sticker.getName() + index;
            String prefix = sticker.getStickers();
            int i = index + 1;
            this.items.add(createOnlineSticker(name, prefix + i + ".png", sticker.getName(), sticker.isOnline()));
            // The loop returns as soon as the page holds 8 items.
            if (this.items.size() < 8) {
                index = i;
            } else {
                return;
            }
        }
    }

    /**
     * Takes file names from the group's list starting at position, stopping at 8 items or at
     * stickerNumber, which must not exceed the list's length.
     */
    public void addDownloadedItems(Sticker sticker, int position) {
        for (int index = position; index < sticker.getStickerNumber(); index++) {
            // The full path is the group path, then the material name, then a slash and the file
            // name.
            this.items.add(createLocalSticker(sticker.getStickerFiles()[index], sticker.getPath() + sticker.getMaterial() + "/" + sticker.getStickerFiles()[index]));
            if (this.items.size() >= 8) {
                return;
            }
        }
    }

    /**
     * Local entries use the same file for both icon and image, and both are read from the cache.
     */
    public Sticker createLocalSticker(String name, String filepath) {
        Sticker sticker = new Sticker();
        sticker.setContext(this.context);
        sticker.setName(name);
        sticker.setIconFileName(filepath);
        sticker.setIconType(DMWBRes.LocationType.CACHE);
        sticker.setOnline(false);
        sticker.setImageFileName(filepath);
        sticker.setImageType(DMWBRes.LocationType.CACHE);
        return sticker;
    }

    /**
     * Online entries use the parent group's name as their image file name.
     */
    public Sticker createOnlineSticker(String name, String path, String imagefilename, boolean isOnline) {
        Sticker sticker = new Sticker();
        sticker.setContext(this.context);
        sticker.setName(name);
        sticker.setIconFileName(path);
        sticker.setIconType(DMWBRes.LocationType.ONLINE);
        sticker.setOnline(isOnline);
        sticker.setImageFileName(imagefilename);
        sticker.setImageType(DMWBRes.LocationType.ONLINE);
        return sticker;
    }
}
