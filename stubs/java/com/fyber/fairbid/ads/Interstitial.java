package com.fyber.fairbid.ads;

import android.util.Log;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for FairBid's interstitial ads: a placement has an ad once it was requested after the
 * start.
 */
public class Interstitial {
    private static final String TAG = "Interstitial";
    private static final Set<String> filled = new HashSet<>();
    private static InterstitialListener listener;

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
        Log.d(TAG, "listener set");
    }

    public static void request(String placement) {
        if (!FairBid.isStarted()) {
            Log.e(TAG, "request " + placement + " before start");
            return;
        }
        filled.add(placement);
        Log.d(TAG, "ad ready for " + placement);
    }

    public static boolean isAvailable(String placement) {
        return filled.contains(placement);
    }
}
