package com.galtetec.facebooksdk;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

/**
 * Static setup with no state of its own; every call repeats the same two SDK calls.
 */
public class FacebookInit {

    public static void initialize() {

        FacebookSdk.k(true);
        FacebookSdk.a(LoggingBehavior.APP_EVENTS);
    }

}
