package com.galtetec.appsflyersdk.analytics;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtetec.facebooksdk.FacebookEventTracker;

import java.util.EnumMap;
import java.util.Map;

/**
 * Lazily created singleton. initialize must run before logPurchase, logEvent or setConsent,
 * because firebaseAnalytics is null until then.
 */
public class AnalyticsTracker {
    private FirebaseAnalytics firebaseAnalytics;
    private static AnalyticsTracker instance;
    private Bundle toBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Every value is stored as a string. A null value becomes the text "null" through
            // concatenation.
            bundle.putString(key,""+value);
        }
        return bundle;
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Same conversion as toBundle, but each entry is also written to the log.
     */
    private Bundle toLoggedBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            bundle.putString(key,""+value);
            Log.e("firbase",entry.getKey()+"::"+entry.getValue());

        }
        return bundle;
    }

    public void logPurchase(double price, Map<String,String> params){

        Bundle bundle = toLoggedBundle(params);
        // These two puts come after the params copy, so they override any "currency" or "value"
        // entry in params. Currency is always USD.
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }

    public void initialize(Application application) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }



    public void logEvent(String eventName, Map<String, Object> params) {
        Bundle bundle = toBundle(params);
        firebaseAnalytics.logEvent(eventName, bundle);
        // The two fyber pingback events go only to Firebase. All other events are also sent to the
        // Facebook tracker with the same bundle.
        if(!eventName.equals("fyber_rwd_pingback")&&!eventName.equals("fyber_intl_pingback")){
            FacebookEventTracker.getInstance().logEvent(eventName, bundle);
        }
    }
    public void setConsent(boolean consent) {
        // Both storage types always get the same status.
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        if (consent) {
            consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        } else {
            consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
        }
        firebaseAnalytics.setConsent(consentMap);
    }
}
