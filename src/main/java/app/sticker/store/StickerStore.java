/*
 * Keeps the user's sticker order as a JSON array of names in one preference entry, and reorders
 * lists to match it. saveToPrefs writes the entry, addSticker puts a name at its front, and
 * sortByStoredOrder reads it back to rearrange loaded stickers in place.
 */
package app.sticker.store;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import lib.base.common.util.PreferenceStore;

public class StickerStore {
    public static StickerStore instance;

    public static StickerStore getInstance() {
        if (instance == null) {
            synchronized (StickerStore.class) {
                if (instance == null) {
                    instance = new StickerStore();
                }
            }
        }
        return instance;
    }

    /**
     * Puts the new name at the front of the saved order; an earlier copy of the name is dropped.
     */
    public void addSticker(Context context, String stickerFileName) {
        String last = PreferenceStore.getString(context, "sp_sticker_store", "key_sticker_store");
        // With no saved order yet, the name is not saved at all; only saveToPrefs creates the
        // entry.
        if (TextUtils.isEmpty(last)) {
            return;
        }
        try {
            JSONArray lastStickers = new JSONArray(last);
            List<String> newNames = new ArrayList<String>();
            newNames.add(stickerFileName);
            // Example: saved ["a","b","c"] with name "b" gives ["b","a","c"]. Every entry equal to
            // the name is skipped, so duplicates of it disappear.
            for (int i = 0; i < lastStickers.length(); ++i) {
                String s = lastStickers.getString(i);
                if (!s.equals(stickerFileName)) {
                    newNames.add(s);
                }
            }
            saveToPrefs(context, new JSONArray(newNames).toString());
        } catch (Exception e) {

        }
    }

    public void saveToPrefs(Context context, String value) {
        PreferenceStore.putString(context, "sp_sticker_store", "key_sticker_store", value);
    }

    // Reorders the list in place to follow the order saved in preferences.
    public void sortByStoredOrder(Context context, List<StickerEntity> preDeviceStickers) {
        String past = PreferenceStore.getString(context, "sp_sticker_store", "key_sticker_store");
        if (TextUtils.isEmpty(past)) {
            return;
        }
        try {
            JSONArray ja = new JSONArray(past);
            // If more names are saved than stickers are loaded, the list keeps its loaded order.
            if (ja.length() > preDeviceStickers.size()) {
                return;
            }
            // Walks the saved names from last to first and swaps each matching sticker into the
            // index that name has in the array; names with no match are skipped. Example: saved
            // ["b","a"] and list a,b,c: i=1 moves a to index 1, giving b,a,c, then i=0 finds b
            // already at 0.
            for (int i = ja.length() - 1; i >= 0; --i) {
                String nameInStore = ja.getString(i);
                for (int j = 0; j < preDeviceStickers.size(); ++j) {
                    StickerEntity entry = preDeviceStickers.get(j);
                    if (!entry.getName().equals(nameInStore)) continue;
                    Collections.swap(preDeviceStickers, i, j);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
