package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer attribution SDK (the served one does not start on the JVM). Logs
 * events and purchases; events are taken only after init and start.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    /** Error code given to a request listener when an event arrives before init and start. */
    public static final int ERROR_NOT_STARTED = 10;
    private static AppsFlyerLib instance;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;
    private boolean started;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        Log.d(TAG, "init key=" + key);
    }

    /** Tells the conversion listener the install's attribution: organic, first launch or not. */
    public void start(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            Log.e(TAG, "start without a dev key");
            if (conversionListener != null) conversionListener.onConversionDataFail("no dev key");
            return;
        }
        started = true;
        SharedPreferences prefs = context.getSharedPreferences("appsflyer_stub", Context.MODE_PRIVATE);
        boolean first = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).commit();
        Log.d(TAG, "start, first launch " + first);
        if (conversionListener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            data.put("is_first_launch", first);
            conversionListener.onConversionDataSuccess(data);
        }
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
        Log.d(TAG, "validator listener registered");
    }

    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        if (!started) {
            Log.e(TAG, "event " + name + " before init and start");
            if (listener != null) listener.onError(ERROR_NOT_STARTED, "not started");
            return;
        }
        Log.d(TAG, "event " + name + " " + values);
        if (listener != null) listener.onSuccess();
    }

    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseJson,
                                            String price, String currency, Map<String, String> params) {
        Log.d(TAG, "purchase " + purchaseJson + " price=" + price + " " + currency + " params=" + params);
        if (signature == null || signature.isEmpty() || purchaseJson == null || purchaseJson.isEmpty()) {
            Log.e(TAG, "purchase validation failed: empty signature or purchase");
            if (validatorListener != null) validatorListener.onValidateInAppFailure("empty signature or purchase");
            return;
        }
        Log.d(TAG, "purchase validated");
        if (validatorListener != null) validatorListener.onValidateInApp();
    }
}
