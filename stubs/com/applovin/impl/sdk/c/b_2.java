// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): setting keys with their
// defaults, under the obfuscated names com/applovin/impl/sdk/postback/x.java uses.
package com.applovin.impl.sdk.c;

public class b_2<T> {
    public static final b_2<String> API_HOST = new b_2<>("https://rt.applovin.com/");
    public static final b_2<String> BACKUP_API_HOST = new b_2<>("https://rt.applvn.com/");
    public static final b_2<Boolean> ey = new b_2<>(true); // postback_allow_retry
    public static final b_2<Integer> aQ = new b_2<>(2); // postback_retry_attempts
    public static final b_2<Integer> aR = new b_2<>(2000); // postback_retry_delay_ms
    public static final b_2<Boolean> dt = new b_2<>(true); // send_cuid
    public static final b_2<Boolean> dv = new b_2<>(true); // send_compass_random_token
    public static final b_2<Boolean> dx = new b_2<>(true); // send_applovin_random_token

    public final T defaultValue;

    private b_2(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
