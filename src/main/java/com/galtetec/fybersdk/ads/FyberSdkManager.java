/*
 * Starts FairBid mediation for an app id and keeps ads cached by polling the interstitial and
 * rewarded placements registered on it. init starts the SDK and schedules the first poll on the
 * handler. The handler uses the looper of the thread that first builds the singleton, so that
 * thread must have one. Each poll message re-queues itself after retryIntervalMs. A poll asks
 * FyberAdManager whether each placement has an ad ready and requests one for those that do not.
 * The builder-style methods return this so calls can be chained after init.
 */
package com.galtetec.fybersdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.mediation.MediationStartedListener;
import com.fyber.fairbid.user.UserInfo;
import com.galtetec.interactivesdk.config.GameConfig;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FyberSdkManager {
    private static FyberSdkManager instance;
    private String appId;
    private List<String> interstitialPlacements;
    private List<String> rewardedPlacements;

    private int retryIntervalMs = 50000; // 设置默认的重试间隔时间（毫秒）


    // 在启动轮询时使用该变量
    // 0x0011：定时查询广告位；0x1122：启动 FairBid
    Handler handler = new Handler() {
        // Dispatches on msg.what; unknown codes fall through the switch and are ignored.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 0x1122:

                    FairBid.start(appId,getActivity());

                    break;

                case 0x0011:
                    Log.e("fyber","定时查询开始");

                    checkInterstitialPlacements();
                    checkRewardedPlacements();
                    // Re-queuing here keeps polling going indefinitely; with the default 50000 ms
                    // and the 3000 ms first delay from init, polls run at about 3 s, 53 s, 103 s
                    // and so on.
                    handler.sendEmptyMessageDelayed(0x0011,retryIntervalMs);
                    break;
            }
        }
    };


    private void checkRewardedPlacements() {
        // A null or empty list means nothing to poll, so the check returns at once.
        if (rewardedPlacements == null || rewardedPlacements.size() == 0) return;


        for (String placementId : rewardedPlacements){


            boolean rewardedAvailable = FyberAdManager.getInstance().isRewardedAvailable(placementId);
            Log.e("fyber",placementId+"激励查询结果"+rewardedAvailable);


            // Only placements without a ready ad are reloaded, so ready ads are not requested
            // again.
            if (!rewardedAvailable) {
                FyberAdManager.getInstance().loadRewarded(placementId);
            }
        }
    }

    private void checkInterstitialPlacements() {
        // Placements are checked in insertion order; a duplicated id is checked and possibly
        // loaded once per copy.
        if (interstitialPlacements == null || interstitialPlacements.size() == 0) return;

        //遍历查询是否还有广告
        for (String placementId : interstitialPlacements) {
            boolean available = FyberAdManager.getInstance().isInterstitialAvailable(placementId);

            Log.e("fyber",placementId+"插页查询结果"+available);

            if (!available) {
                FyberAdManager.getInstance().loadInterstitial(placementId);
            }
        }
    }


    private void initPlacementLists() {
        // 初始化广告位列表
        interstitialPlacements = new ArrayList<>();
        rewardedPlacements = new ArrayList<>();
    }

    public FyberSdkManager() {
        new MediationStartedListener() {
        };
    }

    public static FyberSdkManager getInstance() {
        if (instance == null) {
            instance = new FyberSdkManager();
        }
        return instance;
    }

    Activity activity;

    public Activity getActivity() {


        return GameConfig.getActivity();
    }



    /**
     * Placements must be added after this call, because initPlacementLists replaces both lists
     * with empty ones and discards any added earlier.
     */
    public FyberSdkManager init(String appId) {

        // configureForAppId builds the FairBid options with logging enabled and starts the SDK
        // with the activity from GameConfig.
        FairBid.configureForAppId(appId).enableLogs().start(getActivity());

        this.appId = appId;
        // Schedules the first poll three seconds after init.
        handler.sendEmptyMessageDelayed(0x0011,3000);
        initPlacementLists();

        FyberAdManager.getInstance().setListeners();

        return this;
    }

    /**
     * Creates the list if needed and appends every given id without removing duplicates; with no
     * arguments the list is unchanged.
     */
    public FyberSdkManager addInterstitialPlacements(String ...placementId) {
        if (interstitialPlacements == null){
            interstitialPlacements = new ArrayList<>();
        }



        Collections.addAll(interstitialPlacements,placementId);

        return this;
    }

    /**
     * Passes the same consent value to both FairBid user info and IronSource.
     */
    public void setGdprConsent(boolean consent){
        UserInfo.setGdprConsent(consent, getActivity());

        IronSource.setConsent(consent);
    }


    public FyberSdkManager addRewardedPlacements(String ...placementId) {
        if (rewardedPlacements == null){
            rewardedPlacements = new ArrayList<>();
        }

        Collections.addAll(rewardedPlacements,placementId);


        return this;
    }

    public void showTestSuite(){
        FairBid.showTestSuite(getActivity());
    }


    /**
     * Sends a poll message right away; that poll then re-queues itself like the one scheduled by
     * init.
     */
    public FyberSdkManager startPolling() {
        handler.sendEmptyMessage(0x0011);
        return this;
    }
}
