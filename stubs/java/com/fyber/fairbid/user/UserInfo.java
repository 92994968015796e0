package com.fyber.fairbid.user;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for FairBid's user info: keeps the GDPR consent in the process.
 */
public class UserInfo {
    private static final String TAG = "UserInfo";
    private static Boolean gdprConsent;

    public static void setGdprConsent(boolean consent, Context context) {
        gdprConsent = consent;
        Log.d(TAG, "GDPR consent " + gdprConsent);
    }
}
