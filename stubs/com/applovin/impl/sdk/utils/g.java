// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): endpoint and header helpers,
// under the obfuscated names com/applovin/impl/sdk/postback/x.java uses.
package com.applovin.impl.sdk.utils;

import com.applovin.impl.sdk.c.b;
import com.applovin.impl.sdk.k;

import java.util.Collections;
import java.util.Map;

public class g {

    public static void a(int responseCode, k sdk) {
    }

    public static String a(String endpoint, k sdk) {
        return sdk.a(b.API_HOST) + endpoint;
    }

    public static String b(String endpoint, k sdk) {
        return sdk.a(b.BACKUP_API_HOST) + endpoint;
    }

    public static Map<String, String> e(k sdk) {
        return Collections.singletonMap("Content-Type", "application/json; charset=utf-8");
    }
}
