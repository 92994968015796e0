package com.fyber.fairbid.ads;

import android.util.Log;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.rewarded.RewardedListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for FairBid's rewarded ads: a placement has an ad once it was requested after the
 * start.
 */
public class Rewarded {
    private static final String TAG = "Rewarded";
    private static final Set<String> filled = new HashSet<>();
    private static RewardedListener listener;

    public static void setRewardedListener(RewardedListener rewardedListener) {
        listener = rewardedListener;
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
