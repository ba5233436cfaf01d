// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): an HTTP request and its
// builder, under the obfuscated names com/applovin/impl/sdk/postback/x.java uses.
package com.applovin.impl.sdk.network;

import com.applovin.impl.sdk.k_2;

import org.json.JSONObject;

import java.util.Map;

public class c_2 {
    public String url;
    public String backupUrl;
    public Map<String, String> headers;
    public String method;
    public JSONObject body;
    public boolean allowRetry;
    public Object emptyResponse;
    public int timeoutMillis;

    public static a_2 a(k_2 sdk) {
        return new a_2();
    }

    public static class a_2 {
        private final c_2 request = new c_2();

        public a_2 a(String url) {
            request.url = url;
            return this;
        }

        public a_2 c(String backupUrl) {
            request.backupUrl = backupUrl;
            return this;
        }

        public a_2 a(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        public a_2 b(String method) {
            request.method = method;
            return this;
        }

        public a_2 a(JSONObject body) {
            request.body = body;
            return this;
        }

        public a_2 d(boolean allowRetry) {
            request.allowRetry = allowRetry;
            return this;
        }

        /** The response handed back when there is none (also gives the response type). */
        public a_2 a(Object emptyResponse) {
            request.emptyResponse = emptyResponse;
            return this;
        }

        public a_2 a(int timeoutMillis) {
            request.timeoutMillis = timeoutMillis;
            return this;
        }

        public c_2 a() {
            return request;
        }
    }
}
