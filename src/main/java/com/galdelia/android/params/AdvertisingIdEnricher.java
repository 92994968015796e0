package com.galdelia.android.params;

import android.content.Context;
import android.util.Log;

import com.galdelia.android.params.base.ParamEnricher;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Map;

/**
 * The advertising id and its limit-tracking setting. The id can't be read on the main thread;
 * there, and when Play services fail, the fields are left out.
 */
public class AdvertisingIdEnricher implements ParamEnricher {

    private final Context context;

    public AdvertisingIdEnricher(Context context) {
        this.context = context;
    }

    @Override
    public void enrich(Map<String, String> params) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            params.put("advertising_id", info.getId());
            params.put("limit_ad_tracking", String.valueOf(info.isLimitAdTrackingEnabled()));
        } catch (Exception e) {
            Log.d("GaldeliaSDK", "No advertising id: " + e);
        }
    }
}
