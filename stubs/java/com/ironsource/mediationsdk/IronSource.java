package com.ironsource.mediationsdk;

import android.util.Log;

/**
 * Stand-in for the IronSource mediation SDK: keeps the consent in the process.
 */
public class IronSource {
    private static final String TAG = "IronSource";
    private static Boolean consent;

    public static void setConsent(boolean given) {
        consent = given;
        Log.d(TAG, "consent " + consent);
    }
}
