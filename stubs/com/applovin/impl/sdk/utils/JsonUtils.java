// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk).
package com.applovin.impl.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void putString(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // a null key: nothing is put
        }
    }
}
