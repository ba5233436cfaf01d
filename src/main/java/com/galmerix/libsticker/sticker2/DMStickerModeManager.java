/*
 * Caches one DMStickerManager per sticker mode, built on first request and reused for the life of
 * the process.
 */
package com.galmerix.libsticker.sticker2;

import android.content.Context;

import com.galmerix.libsticker.sticker.DMStickerManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * The sticker groups of the sticker bar, one per sticker category, and the manager of each.
 */
public class DMStickerModeManager {
    public enum StickerMode {
        STICKER1, STICKER2, STICKER3, STICKER4, STICKER5, STICKER6
    }

    private static final Map<StickerMode, DMStickerManager> managers = new EnumMap<>(StickerMode.class);

    /**
     * Synchronized, so two threads asking for the same mode at once build only one manager.
     */
    public static synchronized DMStickerManager getManager(Context context, StickerMode mode) {
        DMStickerManager manager = managers.get(mode);
        if (manager == null) {
            // The application context keeps the cached manager from holding an activity. The mode
            // maps to the category with the same name, so both enums must keep matching names or
            // valueOf throws.
            manager = new DMStickerManager(context.getApplicationContext(), DMStickerManager.EStickerType.valueOf(mode.name()));
            managers.put(mode, manager);
        }
        return manager;
    }
}
