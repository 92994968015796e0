/*
 * Sends app events to AppEventsLogger through one lazily created tracker. The logger is built on
 * the first logEvent from GameConfig's activity, so that activity must already be set.
 */
package com.galtetec.facebooksdk;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.galtetec.interactivesdk.config.GameConfig;

public class FacebookEventTracker {
    private static FacebookEventTracker instance;
    private AppEventsLogger logger;

    public static FacebookEventTracker getInstance() {
        if (instance == null) {
            instance = new FacebookEventTracker();
        }
        return instance;
    }

    public void logEvent(String eventName, Bundle params) {
        if (logger == null) {
            logger = AppEventsLogger.newLogger(GameConfig.getActivity());
        }
        logger.logEvent(eventName, params);
    }
}
