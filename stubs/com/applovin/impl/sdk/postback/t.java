// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): a task that sends one
// request, retrying as its settings say, and reports the outcome to its callbacks.
package com.applovin.impl.sdk.postback;

import com.applovin.impl.sdk.k;
import com.applovin.impl.sdk.network.c;

// The settings class com.applovin.impl.sdk.c.b is named in full: the simple name b is the sdk field.
public abstract class t<T> extends a implements com.applovin.impl.sdk.network.b.c<T> {
    private final c request;
    private com.applovin.impl.sdk.c.b<Integer> retryAttempts;
    private com.applovin.impl.sdk.c.b<Integer> retryDelay;

    public t(c request, k sdk) {
        super("TaskRepeatRequest", sdk);
        this.request = request;
    }

    public void a(com.applovin.impl.sdk.c.b<Integer> retryAttemptsSetting) {
        this.retryAttempts = retryAttemptsSetting;
    }

    public void b(com.applovin.impl.sdk.c.b<Integer> retryDelaySetting) {
        this.retryDelay = retryDelaySetting;
    }

    @Override
    public void run() {
        int attempts = request.allowRetry && retryAttempts != null ? b.a(retryAttempts) : 0;
        for (int attempt = 0; ; attempt++) {
            final boolean last = attempt >= attempts;
            // failures before the last attempt are not reported: the request is sent again
            boolean ok = com.applovin.impl.sdk.network.b.a(request, new com.applovin.impl.sdk.network.b.c<T>() {
                public void a(int code, String message, T response) {
                    if (last) t.this.a(code, message, response);
                }

                public void a(T response, int code) {
                    t.this.a(response, code);
                }
            });
            if (ok || last) return;
            try {
                Thread.sleep(retryDelay != null ? b.a(retryDelay) : 0);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
