package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app events logger: logs each event with its parameters.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private final String packageName;

    private AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logEvent(String name, Bundle parameters) {
        Log.d(TAG, packageName + " event " + name + " " + parameters);
    }
}
