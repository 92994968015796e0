package com.galdelia.android;

import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The client's HTTP: form posts and GETs. Params go out as "k=v&…" with values as given (callers
 * encode what needs it); null values are left out.
 */
class HttpClient {

    private static final int TIMEOUT_MS = 15000;

    boolean post(String url, Map<String, String> params, Map<String, String> headers) {
        return send(url, params, headers).first;
    }

    /**
     * First: sent (a 2xx answer). Second: worth storing for a retry, when the server could not be
     * reached or answered 5xx.
     */
    Pair<Boolean, Boolean> send(String url, Map<String, String> params, Map<String, String> headers) {
        try {
            HttpURLConnection connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(join(params).getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            Log.d("GaldeliaSDK", "POST " + url + " answered " + code);
            return new Pair<>(code / 100 == 2, code >= 500);
        } catch (IOException e) {
            Log.d("GaldeliaSDK", "POST " + url + " failed: " + e);
            return new Pair<>(false, true);
        }
    }

    /**
     * The body of a GET with the params as query, or null when it fails or isn't 2xx.
     */
    String fetch(String url, Map<String, String> params) {
        try {
            HttpURLConnection connection = open(url + "?" + join(params));
            int code = connection.getResponseCode();
            Log.d("GaldeliaSDK", "GET " + url + " answered " + code);
            if (code / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.d("GaldeliaSDK", "GET " + url + " failed: " + e);
            return null;
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static String join(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return text.toString();
    }
}
