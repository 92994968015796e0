package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id client (the device's Play services, which
 * aren't here). The device's id is made once and kept in SharedPreferences; like the real one it
 * refuses the main thread.
 */
public class AdvertisingIdClient {

    private static final String TAG = "AdvertisingIdClient";

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("getAdvertisingIdInfo called on the main thread");
        }
        SharedPreferences preferences = context.getSharedPreferences("advertisingIdStandIn", Context.MODE_PRIVATE);
        String id;
        synchronized (AdvertisingIdClient.class) {
            id = preferences.getString("advertising_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("advertising_id", id).commit();
                Log.d(TAG, "Made the device's advertising id " + id);
            }
        }
        Log.d(TAG, "Advertising id " + id + ", limit ad tracking off");
        return new Info(id, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
