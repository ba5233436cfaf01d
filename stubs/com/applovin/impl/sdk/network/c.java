// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): an HTTP request and its
// builder, under the obfuscated names com/applovin/impl/sdk/postback/x.java uses.
package com.applovin.impl.sdk.network;

import com.applovin.impl.sdk.k;

import org.json.JSONObject;

import java.util.Map;

public class c {
    public String url;
    public String backupUrl;
    public Map<String, String> headers;
    public String method;
    public JSONObject body;
    public boolean allowRetry;
    public Object emptyResponse;
    public int timeoutMillis;

    public static a a(k sdk) {
        return new a();
    }

    public static class a {
        private final c request = new c();

        public a a(String url) {
            request.url = url;
            return this;
        }

        public a c(String backupUrl) {
            request.backupUrl = backupUrl;
            return this;
        }

        public a a(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        public a b(String method) {
            request.method = method;
            return this;
        }

        public a a(JSONObject body) {
            request.body = body;
            return this;
        }

        public a d(boolean allowRetry) {
            request.allowRetry = allowRetry;
            return this;
        }

        /** The response handed back when there is none (also gives the response type). */
        public a a(Object emptyResponse) {
            request.emptyResponse = emptyResponse;
            return this;
        }

        public a a(int timeoutMillis) {
            request.timeoutMillis = timeoutMillis;
            return this;
        }

        public c a() {
            return request;
        }
    }
}
