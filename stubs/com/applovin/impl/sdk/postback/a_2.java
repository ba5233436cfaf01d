// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): the base of the SDK's
// tasks, under the obfuscated name com/applovin/impl/sdk/postback/x.java extends.
package com.applovin.impl.sdk.postback;

import com.applovin.impl.sdk.k_2;

public abstract class a_2 implements Runnable {
    protected final k_2 b;

    public a_2(String tag, k_2 sdk) {
        this.b = sdk;
    }
}
