/*
 * Reads ad switches and counts from Firebase Remote Config, where each named key holds a JSON
 * object whose values are numeric strings. Parsed objects are cached per key for the life of the
 * process, so later remote changes to a cached key are not seen. A value from 0 to 100 works as a
 * percentage chance that is rolled again on each check.
 */
package ads.core.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AdConfig {

    public static final Map<String,JSONObject> configCache = new HashMap<String,JSONObject>();

    /**
     * A null parse result is put into the cache but still reads back as a miss, so that key is
     * parsed again on the next call.
     */
    public static synchronized JSONObject getConfig(String key){
        JSONObject result = configCache.get(key);
        if(result == null) {
            result = JSON.parseObject(FirebaseRemoteConfig.getInstance().getString(key));
            configCache.put(key,result);
        }
        return result;
    }

    public static synchronized String getConfigString(String key){
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    public static int getAdShowCount(String adKey) {
        return getConfigInt("adshow_js",adKey);
    }

    public static int getConfigInt(String type,String key){
        int adShowCount = 0;
        JSONObject adshowJson = getConfig(type);
        if(adshowJson != null) {
            String adShowCountString = adshowJson.getString(key);
            // Only plain digit strings count, so values such as "-1", " 3" or "2.5" give 0.
            if(adShowCountString != null && adShowCountString.length() > 0 && adShowCountString.matches("^\\d+$")) {
                adShowCount = Integer.parseInt(adShowCountString);
            }
        }
        return adShowCount;
    }


    /**
     * Rolls a number from 1 to base and hits when the roll is at most the config value. With base
     * 100, "30" hits 30% of the time, "0" never hits, and "100" or more always hits.
     */
    public static boolean isRandomHit(int base,String remoteConfig) {
        if(remoteConfig == null || remoteConfig.length() == 0 || !remoteConfig.matches("^\\d+$")) {
            return false;
        }
        int randomResult = new Random().nextInt(base);
        return randomResult + 1 <= Integer.parseInt(remoteConfig);
    }

    public static boolean isAdEnabled(String key) {
        return isConfigEnabled("adshow_js",key);
    }

    public static boolean isConfigEnabled(String type,String key) {
        JSONObject js = getConfig(type);
        if(js != null) {
            return isRandomHit(100,js.getString(key));
        }
        return false;
    }

    public static boolean isKeyRandomHit(String key) {
        return isRandomHit(100, getConfigString(key));
    }
}
