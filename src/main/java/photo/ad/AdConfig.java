/*
 * Reads two ad display flags from the "photo_ad_pref" preference store through one lazily created
 * shared instance, and each getter falls back to "1" when the stored value is null or empty.
 */
package photo.ad;

import android.content.Context;

import lib.base.common.util.PreferenceStore;

public class AdConfig {
    public static AdConfig instance = null;

    public AdConfig() {
    }

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    /**
     * Any non-empty stored string is returned unchanged, so callers must handle values other than
     * "1" themselves.
     */
    public String getAdIconShow(Context context) {
        String value = PreferenceStore.getString(context, "photo_ad_pref", "ad_icon_show");
        if (value != null && value.length() > 0) {
            return value;
        } else {
            return "1";
        }
    }

    public String getDownloadBtnShow(Context context) {
        String value = PreferenceStore.getString(context, "photo_ad_pref", "download_btn_show");
        if (value != null && value.length() > 0) {
            return value;
        } else {
            return "1";
        }
    }

}
