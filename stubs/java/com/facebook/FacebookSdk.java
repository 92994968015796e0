package com.facebook;

import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's settings: the debug switch and the logging behaviours, kept in
 * the process.
 */
public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static boolean debug;
    private static final Set<LoggingBehavior> behaviors = EnumSet.noneOf(LoggingBehavior.class);

    /** Turns debug logging on or off. */
    public static void setIsDebugEnabled(boolean enabled) {
        debug = enabled;
        Log.d(TAG, "debug " + enabled);
    }

    /** Adds a logging behaviour. */
    public static void addLoggingBehavior(LoggingBehavior behavior) {
        behaviors.add(behavior);
        Log.d(TAG, "logging behaviours " + behaviors + ", debug " + debug);
    }
}
