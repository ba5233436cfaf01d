// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): a task that sends one
// request, retrying as its settings say, and reports the outcome to its callbacks.
package com.applovin.impl.sdk.postback;

import com.applovin.impl.sdk.c.b_2;
import com.applovin.impl.sdk.k_2;
import com.applovin.impl.sdk.network.c_2;

public abstract class t<T> extends a_2 implements com.applovin.impl.sdk.network.b_2.c_2<T> {
    private final c_2 request;
    private b_2<Integer> retryAttempts;
    private b_2<Integer> retryDelay;

    public t(c_2 request, k_2 sdk) {
        super("TaskRepeatRequest", sdk);
        this.request = request;
    }

    public void a(b_2<Integer> retryAttemptsSetting) {
        this.retryAttempts = retryAttemptsSetting;
    }

    public void b(b_2<Integer> retryDelaySetting) {
        this.retryDelay = retryDelaySetting;
    }

    @Override
    public void run() {
        int attempts = request.allowRetry && retryAttempts != null ? b.a(retryAttempts) : 0;
        for (int attempt = 0; ; attempt++) {
            final boolean last = attempt >= attempts;
            // failures before the last attempt are not reported: the request is sent again
            boolean ok = com.applovin.impl.sdk.network.b_2.a(request, new com.applovin.impl.sdk.network.b_2.c_2<T>() {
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
