// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): setting keys with their
// defaults, under the obfuscated names com/applovin/impl/sdk/postback/x.java uses.
package com.applovin.impl.sdk.c;

public class b<T> {
    public static final b<String> API_HOST = new b<>("https://rt.applovin.com/");
    public static final b<String> BACKUP_API_HOST = new b<>("https://rt.applvn.com/");
    public static final b<Boolean> ey = new b<>(true); // postback_allow_retry
    public static final b<Integer> aQ = new b<>(2); // postback_retry_attempts
    public static final b<Integer> aR = new b<>(2000); // postback_retry_delay_ms
    public static final b<Boolean> dt = new b<>(true); // send_cuid
    public static final b<Boolean> dv = new b<>(true); // send_compass_random_token
    public static final b<Boolean> dx = new b<>(true); // send_applovin_random_token

    public final T defaultValue;

    private b(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
