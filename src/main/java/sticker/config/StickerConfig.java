/*
 * Holds the names of the preference files that sticker settings are read from and written to.
 */
package sticker.config;

public class StickerConfig {
    public static String STICKER_CONFIG_NAME = "stickerconfig";
    public static String CONFIG_NAME = "config";
}
