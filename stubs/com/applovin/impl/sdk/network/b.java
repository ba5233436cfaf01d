// Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): the connection manager
// that sends a request (to its backup url when the main one fails) and its callback, under the
// obfuscated names com/applovin/impl/sdk/postback/x.java uses.
package com.applovin.impl.sdk.network;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class b {

    public interface c<T> {
        void a(int code, String message, T response);

        void a(T response, int code);
    }

    /** Sends the request; returns false when neither url answered with 2xx. */
    @SuppressWarnings("unchecked")
    public static <T> boolean a(com.applovin.impl.sdk.network.c request, c<T> callback) {
        int code = -1;
        String message = null;
        for (String url : new String[]{request.url, request.backupUrl}) {
            if (url == null) continue;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(request.method);
                conn.setConnectTimeout(request.timeoutMillis);
                conn.setReadTimeout(request.timeoutMillis);
                if (request.headers != null) {
                    for (Map.Entry<String, String> header : request.headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (request.body != null) {
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(request.body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = conn.getResponseCode();
                message = conn.getResponseMessage();
                if (code / 100 == 2) {
                    String text = read(conn.getInputStream());
                    Object response = request.emptyResponse instanceof JSONObject && !text.isEmpty()
                            ? new JSONObject(text) : (text.isEmpty() ? request.emptyResponse : text);
                    callback.a((T) response, code);
                    return true;
                }
            } catch (Exception e) {
                message = e.toString();
            }
        }
        callback.a(code, message, (T) request.emptyResponse);
        return false;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
