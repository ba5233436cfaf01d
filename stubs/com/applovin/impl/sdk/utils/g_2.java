// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): endpoint and header helpers,
// under the obfuscated names com/applovin/impl/sdk/postback/x.java uses.
package com.applovin.impl.sdk.utils;

import com.applovin.impl.sdk.c.b_2;
import com.applovin.impl.sdk.k_2;

import java.util.Collections;
import java.util.Map;

public class g_2 {

    public static void a(int responseCode, k_2 sdk) {
    }

    public static String a(String endpoint, k_2 sdk) {
        return sdk.a(b_2.API_HOST) + endpoint;
    }

    public static String b(String endpoint, k_2 sdk) {
        return sdk.a(b_2.BACKUP_API_HOST) + endpoint;
    }

    public static Map<String, String> e(k_2 sdk) {
        return Collections.singletonMap("Content-Type", "application/json; charset=utf-8");
    }
}
