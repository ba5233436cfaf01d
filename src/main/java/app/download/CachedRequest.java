package app.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * GETs a URL with the params as its query and keeps the last good answer per URL in the
 * "cached_request" preferences: the body, when it came, and how long the caller says it stays
 * fresh (0 until set, so a new answer is stale until the caller sets a duration).
 */
public class CachedRequest {

    public interface CachedRequestCallback {
        void onFailure();

        void onSuccess(String json);
    }

    private final SharedPreferences prefs;
    private CachedRequestCallback callback;

    public CachedRequest(Context context) {
        prefs = context.getSharedPreferences("cached_request", Context.MODE_PRIVATE);
    }

    public void setCallback(CachedRequestCallback callback) {
        this.callback = callback;
    }

    public boolean hasCache(Context context, String url) {
        return prefs.contains(url);
    }

    public String getCache(String url) {
        return prefs.getString(url, null);
    }

    public boolean needsRefresh(Context context, String url) {
        return !hasCache(context, url)
                || System.currentTimeMillis() >= prefs.getLong(url + "#time", 0) + prefs.getLong(url + "#duration", 0);
    }

    public void setCacheDuration(Context context, String url, long ms) {
        prefs.edit().putLong(url + "#duration", ms).apply();
    }

    /**
     * Runs on the calling thread and answers through the callback. mode is 1 when a cached copy
     * exists; either way a good answer replaces the cache and a failure leaves it as it is.
     */
    public void request(String url, JSONObject params, int mode) {
        String body;
        try {
            StringBuilder query = new StringBuilder(url);
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                query.append(query.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(params.getString(key), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int len; (len = in.read(buf)) != -1; ) {
                    out.write(buf, 0, len);
                }
            }
            body = out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
            return;
        }
        prefs.edit().putString(url, body).putLong(url + "#time", System.currentTimeMillis()).apply();
        callback.onSuccess(body);
    }
}
