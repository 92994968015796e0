// Stand-in for the Google Mobile Ads SDK's MobileAds (AdMob): starting it is logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.i("MobileAds", "initialized for " + context.getPackageName());
    }
}
