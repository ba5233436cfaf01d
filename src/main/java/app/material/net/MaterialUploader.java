/*
 * Sends one form POST describing the app and device to a randomly chosen server and hands the
 * result back on the main thread. upload picks a URL for the given path, fills the form through
 * addCommonParams, which reads each value from an AppInfo, and enqueues the request on the OkHttp
 * client. Both OkHttp callbacks post to mainHandler, so the listener runs on the main thread. A
 * single shared instance is available through getInstance.
 */
package app.material.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MaterialUploader {
    public Context appContext;
    public OkHttpClient httpClient = new OkHttpClient();
    public static MaterialUploader instance;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public MaterialUploader(Context context) {
        // Keeps the application context rather than the caller's, so the uploader does not hold on
        // to an activity.
        this.appContext = context.getApplicationContext();

    }

    /**
     * Lazily creates the shared instance. Only the first call's context is used; later calls
     * ignore theirs.
     */
    public static MaterialUploader getInstance(Context context) {
        if (instance == null) {
            instance = new MaterialUploader(context);
        }

        return instance;
    }

    public interface UploadListener{
        void onSuccess(String response);
        void onFailure(IOException ex);
    }

    public final String pickServerUrl(String path) {
        // pick one of the mirror hosts at random
        List<String> list = new ArrayList<>();
        list.add("http://s1.photoapp.example/single_material_src/public/material/" + path);
        list.add("http://s2.photoapp.example/single_material_src/public/material/" + path);
        list.add("http://s3.photoapp.example/single_material_src/public/material/" + path);
        list.add("http://s4.photoapp.example/single_material_src/public/material/" + path);
        list.add("http://s5.photoapp.example/single_material_src/public/material/" + path);

        Random random = new Random();
        // nextInt(5) yields 0 to 4, so each of the five hosts is equally likely, and path is
        // appended unchanged.
        int i = random.nextInt(list.size());
        if (i >= list.size()) {
            i = 0;
        }

        return list.get(i);
    }

    /**
     * Adds the fields to the given builder and returns that same builder. country_code carries the
     * region bucket from getRegionType (0, 1 or 2), country_name carries the locale country, and
     * sdk_version carries getSerial's value.
     */
    public final FormBody.Builder addCommonParams(FormBody.Builder builder, String appName) {
        AppInfo appInfo = new AppInfo(appContext, appName);
        builder.add("statue", "2");
        builder.add("app_name", appInfo.getAppName());
        builder.add("package_name", appInfo.getPackageName());
        builder.add("platform", "android");
        builder.add("channel", String.valueOf(appInfo.getChannel()));
        builder.add("country_code", String.valueOf(appInfo.getRegionType()));
        builder.add("language", String.valueOf(appInfo.getLanguage()));
        builder.add("sys_version", String.valueOf(appInfo.getSdkVersion()));
        builder.add("app_version", appInfo.getAppVersion());
        builder.add("phone_model", appInfo.getPhoneModel());
        builder.add("sdk_version", String.valueOf(appInfo.getSerial()));
        builder.add("country_name", String.valueOf(appInfo.getCountryCode()));

        return builder;
    }

    /**
     * The listener may be null; the request still runs, but its result is dropped.
     */
    public void upload(final UploadListener listener, String appName, String path) {
        String url = pickServerUrl(path);
        FormBody.Builder builder = new FormBody.Builder();
        addCommonParams(builder, appName);

        FormBody postBody = builder.build();
        Request request = new Request.Builder().url(url).post(postBody).build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's background thread, since string() does
                // blocking I/O, and only the text is passed to the main thread. Any HTTP status,
                // including error codes, reaches onSuccess.
                final String responseBody = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(responseBody);
                        }
                    }
                });

            }
        });
    }

}
