// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk).
package com.applovin.impl.sdk.utils;

public class StringUtils {
    public static boolean isValidString(String value) {
        return value != null && !value.isEmpty();
    }
}
