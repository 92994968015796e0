package com.galdelia.android.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing and the client's background work.
 */
public final class SignatureUtils {

    /** When the current client instance was built (epoch milliseconds). */
    public static long startTime;

    private SignatureUtils() {
    }

    /**
     * HMAC-SHA256 under the key over "k1=v1&k2=v2…" in key order (null values left out), as
     * lower-case hex.
     */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() != null) {
                text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void runAsync(Runnable task) {
        new Thread(task, "GaldeliaAsync").start();
    }
}
