/*
 * Configures the Fyber ad wrapper from string resources read through NoAdInit.getResourcesStr. It
 * sets the app id, registers two rewarded placements, registers the two interstitial placements
 * only when both ids are non-empty, then starts polling. init also opens the test suite when
 * lg_fyber_debug is enabled; initLog does the same setup without that step. Both read resources
 * through GameConfig's activity, so NoAdInit.init must have stored it first. GameConfig.adInit
 * calls init once the consent result is known.
 */
package com.galtetec.interactivesdk.config;

import com.galtetec.fybersdk.ads.FyberSdkManager;

public class AdInit {
    private static AdInit adInit;

    public static AdInit getInstance(){
        if (adInit==null){
            adInit = new AdInit();
        }
        return adInit;
    }
    public void init() {
        FyberSdkManager.getInstance().init(NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_app_id));
        FyberSdkManager.getInstance().addRewardedPlacements(
                NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_rewarded_id_1), NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_rewarded_id_2));
        if (!NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_interstitial_id_1).isEmpty()&&!NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_interstitial_id_2).isEmpty()){
            FyberSdkManager.getInstance().addInterstitialPlacements(
                    NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_interstitial_id_1), NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_interstitial_id_2));
        }
        FyberSdkManager.getInstance().startPolling();
        // Any value other than empty or the exact string "false", for example "true" or "1", opens
        // the test suite.
        if (!NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_debug).isEmpty()&&!NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_debug).equals("false")){
            FyberSdkManager.getInstance().showTestSuite();
        }

    }
    public void initLog() {
        FyberSdkManager.getInstance().init(NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_app_id));
        FyberSdkManager.getInstance().addRewardedPlacements(
                NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_rewarded_id_1), NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_rewarded_id_2));
        if (!NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_interstitial_id_1).isEmpty()&&!NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_interstitial_id_2).isEmpty()){
            FyberSdkManager.getInstance().addInterstitialPlacements(
                    NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_interstitial_id_1), NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_fyber_interstitial_id_2));
        }
        FyberSdkManager.getInstance().startPolling();

    }
}
