/*
 * Adds the device's platform, OS release, model, maker and default locale to the request params.
 * Each value is read at call time and, except the fixed platform value, encoded with Uri.encode.
 */
package com.galdelia.android.params;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.galdelia.android.params.base.ParamEnricher;

import java.util.Locale;
import java.util.Map;

/**
 * The device: platform, OS version, model, maker and locale.
 */
public class DeviceInfoEnricher implements ParamEnricher {

    /**
     * The context is not kept; every value comes from Build and Locale.
     */
    public DeviceInfoEnricher(Context context) {
    }

    @Override
    public void enrich(Map<String, String> params) {
        params.put("platform", "android");
        params.put("os_version", Uri.encode(Build.VERSION.RELEASE));
        params.put("device", Uri.encode(Build.MODEL));
        params.put("device_manufacturer", Uri.encode(Build.MANUFACTURER));
        params.put("locale", Uri.encode(Locale.getDefault().toString()));
    }
}
