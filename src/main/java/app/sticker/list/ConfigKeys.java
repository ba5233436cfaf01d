/*
 * Holds the name of the preference file used for sticker configuration.
 */
package app.sticker.list;

public class ConfigKeys {
    public static String CONFIG_NAME = "config";
}
