// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): setting keys with their
// defaults, under the obfuscated names com/applovin/impl/sdk/postback/x.java uses.
package com.applovin.impl.sdk.c;

public class b_2<T> {
    public static final b_2<String> API_HOST = new b_2<>("api_host", "https://rt.applovin.com/");
    public static final b_2<String> BACKUP_API_HOST = new b_2<>("backup_api_host", "https://rt.applvn.com/");
    /** Whether a postback request may be retried. */
    public static final b_2<Boolean> ey = new b_2<>("postback_allow_retry", true);
    public static final b_2<Integer> aQ = new b_2<>("postback_retry_attempts", 2);
    public static final b_2<Integer> aR = new b_2<>("postback_retry_delay_ms", 2000);
    public static final b_2<Boolean> dt = new b_2<>("send_cuid", true);
    public static final b_2<Boolean> dv = new b_2<>("send_compass_random_token", true);
    public static final b_2<Boolean> dx = new b_2<>("send_applovin_random_token", true);

    public final String name;
    public final T defaultValue;

    public b_2(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
