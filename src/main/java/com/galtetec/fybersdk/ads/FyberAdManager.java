/*
 * Wraps FairBid's static interstitial and rewarded ad calls behind a lazily created singleton.
 * FyberSdkManager calls setListeners during init. On each poll it checks placements with the
 * availability methods and calls the load methods for any placement that has no ad ready.
 */
package com.galtetec.fybersdk.ads;

import android.util.Log;

import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.fairbid.ads.rewarded.RewardedListener;

public class FyberAdManager {
    private static FyberAdManager instance;

    public static FyberAdManager getInstance() {
        if (instance == null) {
            instance = new FyberAdManager();
        }
        return instance;
    }

    public void setListeners(){
        Interstitial.setInterstitialListener(new InterstitialListener() {
        });

        Rewarded.setRewardedListener(new RewardedListener() {

        });
    }

    /**
     * Requests FairBid to fetch an interstitial for this placement; the log tag and text mark the
     * caching request.
     */
    public void loadInterstitial(String placementId){
        Log.e("fyber","缓存插页:"+placementId);
        Interstitial.request(placementId);
    }

    public void loadRewarded(String placementId ){
        Log.e("fyber","缓存激励:"+placementId);
        Rewarded.request(placementId);
    }

    /**
     * Only reports whether an ad is ready; it never requests one.
     */
    public boolean isInterstitialAvailable(String placementId){
        return Interstitial.isAvailable(placementId);
    }

    public boolean isRewardedAvailable(String placementId){
        return Rewarded.isAvailable(placementId);
    }

}
