// Stand-in for Firebase Analytics' FirebaseAnalytics (its AARs don't resolve as jars here): logs
// each event with its params, and the consent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
            Log.i(TAG, "started for " + context.getPackageName());
        }
        return instance;
    }

    /**
     * Only writes the event to logcat, unlike Firebase Analytics, which queues it for upload to
     * Google Analytics.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " " + params);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consent) {
        Log.i(TAG, "consent " + consent);
    }

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
    }

    public static class Event {
        public static final String PURCHASE = "purchase";
    }

    public enum ConsentType {
        ANALYTICS_STORAGE, AD_STORAGE
    }

    public enum ConsentStatus {
        GRANTED, DENIED
    }
}
