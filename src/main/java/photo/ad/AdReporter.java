/*
 * Sends ad statistics as URL-encoded form POSTs over a shared OkHttp client, and downloads ad
 * files into the app cache. report() goes through a lazily created singleton to postForm(), which
 * queues the request and discards both the response and any failure. buildParams() builds the
 * counter map that postForm() sends, and getUrl() supplies a fixed collect endpoint. download()
 * saves a file under a hidden cache folder and passes the outcome to a DownloadCallback.
 */
package photo.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.async.FileDownloader;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;


public class AdReporter {
    /**
     * Static, so each new AdReporter replaces the client that every later postForm() call uses.
     */
    public static OkHttpClient client;
    public static AdReporter instance = null;

    public FileDownloader loader = new FileDownloader();

    /**
     * new Handler() with no argument binds to the calling thread's Looper, so the first
     * getInstance() must run on a thread that has one, or construction throws.
     */
    public AdReporter() {
        client = new OkHttpClient();
        Handler mHandler = new Handler();
        // timeouts are set on new builders that are never built
        client.newBuilder().connectTimeout(10, TimeUnit.SECONDS);
        client.newBuilder().readTimeout(10, TimeUnit.SECONDS);
        client.newBuilder().writeTimeout(10, TimeUnit.SECONDS);

    }

    /**
     * Returns false only when there is no active network or it reports unavailable. If the lookup
     * itself throws, for example on a null context, it returns true.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm.getActiveNetworkInfo() != null) {
                return cm.getActiveNetworkInfo().isAvailable();
            } else {
                return false;
            }
        } catch (Exception e) {
            return true;
        }

    }

    public static AdReporter getInstance() {
        if (instance == null) {
            instance = new AdReporter();
        }
        return instance;
    }

    /**
     * Static entry point that creates the singleton and its client on first use.
     */
    public static void report(String url, Map<String, String> data) {
        getInstance().postForm(url, data);
    }

    public final void postForm(String url, Map<String, String> data) {
        // A null map posts an empty form instead of failing.
        if (data == null) {
            data = new HashMap<String, String>();
        }

        FormBody.Builder builder = new FormBody.Builder();

        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();
            // Null values are sent as empty strings, so each key in the map still appears in the
            // form.
            String value = (entry.getValue() != null) ? entry.getValue() : "";
            builder.add(key, value);
        }

        FormBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);

        // enqueue runs on OkHttp's own threads, so postForm returns at once and the caller never
        // sees the status. Network failures are ignored.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String message = "response=" + response.body();
                // Closing the response hands its connection back to the client.
                response.close();
            }
        });
    }

    /**
     * Returns silently for a null or empty url, and also when setup throws. The callback, if
     * given, runs only when the loader reports completion or an error.
     */
    public void download(Context activity, String url, String type, final DownloadCallback callback) {
        try {
            if (url == null || url.isEmpty()) {
                return;
            }
            // Downloads go to <cacheDir>/.snapmerge, created on demand.
            File MyDir = new File(activity.getCacheDir() + "/.snapmerge");
            if (!MyDir.exists()) {
                MyDir.mkdirs();
            }

            String[] arr = url.split("/");
            String name = (arr != null && arr.length > 0) ? arr[arr.length - 1] : url;

            loader.download(activity, url, (MyDir.getAbsolutePath() + "/" + type + "_" + name), new FileDownloader.DownloadListener() {
                @Override
                public void onComplete(String st) {
                    String message = "s=" + st;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(Exception e) {
                    String message = "w=" + e.getMessage();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts become strings, so requestCount 3 is stored as "3". A null packageName, adId or
     * adStyle stays null here, and postForm sends it as an empty string.
     */
    public Map<String, String> buildParams(String packageName, String adId, int requestCount, int impressionCount, int clickCount, String adStyle) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("package_name", packageName);
        map.put("adId", adId);
        map.put("request", String.valueOf(requestCount));
        map.put("impression", String.valueOf(impressionCount));
        map.put("click", String.valueOf(clickCount));
        map.put("adStyle", adStyle);

        return map;
    }

    /**
     * Fixed collect endpoint, meant to be passed as the url to report().
     */
    public String getUrl() {
        return "http://h1.snapmerge.example/SnapMerge/public/collect/adInfo";
    }
}
