/*
 * Lists one asset folder for a category and wraps each file as a resource using the same path for
 * icon and image. The list is built once in the constructor and then only read by index.
 */
package com.galmerix.libsticker.sticker;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.nordavia.lib.resource.DMWBImageRes;
import org.nordavia.lib.resource.DMWBRes;

/**
 * The stickers of one category: the files of the asset folder sticker/emoji/1 .. 6, in name order,
 * each an image resource whose icon and image are that file.
 */
public class DMStickerManager {
    public enum EStickerType {
        STICKER1, STICKER2, STICKER3, STICKER4, STICKER5, STICKER6
    }

    private final List<DMWBImageRes> resList = new ArrayList<>();

    public DMStickerManager(Context context, EStickerType type) {
        // The folder number is the enum's ordinal plus one: STICKER3 reads sticker/emoji/3.
        String dir = "sticker/emoji/" + (type.ordinal() + 1);
        String[] names;
        try {
            names = context.getAssets().list(dir);
        } catch (IOException e) {
            // An unreadable folder yields an empty category instead of an exception.
            names = new String[0];
        }
        // Sorting makes getRes(i) follow file-name order.
        Arrays.sort(names);
        for (String name : names) {
            DMWBImageRes res = new DMWBImageRes();
            res.setContext(context);
            // Prefixing the type keeps names distinct between categories that hold a file of the
            // same name.
            res.setName(type.name() + "_" + name);
            res.setIconType(DMWBRes.LocationType.ASSERT);
            res.setIconFileName(dir + "/" + name);
            res.setImageType(DMWBRes.LocationType.ASSERT);
            res.setImageFileName(dir + "/" + name);
            resList.add(res);
        }
    }

    public int getCount() {
        return resList.size();
    }

    public DMWBImageRes getRes(int index) {
        // The index must be 0 to getCount() - 1; anything else throws IndexOutOfBoundsException.
        return resList.get(index);
    }
}
