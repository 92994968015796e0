/*
 * Turns on Facebook SDK debug mode and app-event logging when initialize is called.
 */
package com.galtetec.facebooksdk;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

public class FacebookInit {

    public static void initialize() {

        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

}
