/*
 * Static ad unit ids read by AdManager: one primary id per format, plus a list of alternatives for
 * interstitial, banner and rewarded loads. The fields are mutable, so they can be reassigned
 * before the load methods read them.
 */
package ads.core;

public class AdUnitIds {
    public static String appOpenId = "YOUR_APP_OPEN_AD_UNIT_ID";
    public static String interstitialId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String bannerId = "YOUR_BANNER_AD_UNIT_ID";
    public static String rewardedId = "YOUR_REWARDED_AD_UNIT_ID";

    public static String[] interstitialIds = {
            "YOUR_INTERSTITIAL_AD_UNIT_ID_1",
            "YOUR_INTERSTITIAL_AD_UNIT_ID_2",
    };

    // banner广告位
    public static String[] bannerIds = {
            "YOUR_BANNER_AD_UNIT_ID_1",
            "YOUR_BANNER_AD_UNIT_ID_2",
    };


    public static String[] rewardedIds = {
            "YOUR_REWARDED_AD_UNIT_ID_1",
            "YOUR_REWARDED_AD_UNIT_ID_2",
    };

}
