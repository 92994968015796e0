package com.fyber;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the FairBid ad SDK's start-up: configure an app id, start; ads can be requested
 * once started.
 */
public class FairBid {
    private static final String TAG = "FairBid";
    private static String startedAppId;
    private final String appId;
    private boolean logs;

    private FairBid(String appId) {
        this.appId = appId;
    }

    public static FairBid configureForAppId(String appId) {
        Log.d(TAG, "configured for " + appId);
        return new FairBid(appId);
    }

    public FairBid enableLogs() {
        logs = true;
        return this;
    }

    public void start(Activity activity) {
        startedAppId = appId;
        Log.d(TAG, "started " + appId + " on " + activity + (logs ? ", logs on" : ""));
    }

    public static void start(String appId, Activity activity) {
        configureForAppId(appId).start(activity);
    }

    public static boolean isStarted() {
        return startedAppId != null;
    }

    public static void showTestSuite(Activity activity) {
        Log.d(TAG, "test suite for " + startedAppId + " on " + activity);
    }
}
