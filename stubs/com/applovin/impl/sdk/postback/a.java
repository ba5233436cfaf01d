// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): the base of the SDK's
// tasks, under the obfuscated name com/applovin/impl/sdk/postback/x.java extends.
package com.applovin.impl.sdk.postback;

import com.applovin.impl.sdk.k;

public abstract class a implements Runnable {
    protected final k b;

    public a(String tag, k sdk) {
        this.b = sdk;
    }
}
