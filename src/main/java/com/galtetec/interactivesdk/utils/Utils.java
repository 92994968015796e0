package com.galtetec.interactivesdk.utils;

import android.content.Context;
import android.util.Log;

import com.galtetec.interactivesdk.config.GameConfig;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class Utils {
    private static final String TAG = "examplesdk";

    /**
     * Logged only while GameConfig is in debug.
     */
    public static void log(String msg) {
        if (GameConfig.isDebug()) {
            Log.d(TAG, msg);
        }
    }

    /**
     * The advertising id can't be read on the main thread, so it is read on a thread of its own
     * and kept under "gaid", where LoginInfoBuilder reads it.
     */
    public static void getGaid(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    SharedPreferencesUtils.setParam(context, "gaid", gaid);
                    log("gaid:" + gaid);
                } catch (Exception e) {
                    log("gaid失败" + e);
                }
            }
        }).start();
    }
}
