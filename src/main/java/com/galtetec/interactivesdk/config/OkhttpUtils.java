package com.galtetec.interactivesdk.config;

import com.galtetec.appsflyersdk.init.AppsFlyerManager;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkhttpUtils {
    private static OkhttpUtils instance;
    private final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    public static OkhttpUtils getInstance() {
        if (instance == null) {
            instance = new OkhttpUtils();
        }
        return instance;
    }

    /**
     * Posts the JSON body asynchronously on the app's one shared client; the callback runs on
     * OkHttp's thread.
     */
    public void post(String json, String url, Callback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, jsonMediaType)).build();
        AppsFlyerManager.getHttpClient().newCall(request).enqueue(callback);
    }
}
