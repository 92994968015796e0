/*
 * Performs the shared SDK startup for the game's activity. The activity is stored first because
 * getResourcesStr and the later getActivity calls read it. MMKV is initialised before any later
 * step could open a PlayStorage store. The remaining steps start AppsFlyer, optional Facebook
 * setup, Firebase login, the billing abnormal-order check and optional Play Games sign-in. The
 * class also exposes getResourcesStr to the other config classes and routes onActivityResult to
 * the share and login handlers.
 */
package com.galtetec.interactivesdk.config;

import android.app.Activity;
import android.content.Intent;

import com.galtetec.appsflyersdk.init.AppsFlyerManager;
import com.galtetec.facebooksdk.FacebookInit;
import com.galtetec.facebooksdk.ShareManager;
import com.galtetec.googleplaysdk.billing.BillingManager;
import com.galtetec.googleplaysdk.billing.PlayStorage;
import com.galtetec.loginsdk.manager.FirebaseLoginManager;

public class NoAdInit {
    private static NoAdInit noAdInit;

    public static NoAdInit getInstance() {
        if (noAdInit == null) {
            noAdInit = new NoAdInit();
        }
        return noAdInit;
    }

    public void init(Activity activity) {
        GameConfig.setActivity(activity);//设置全局当前游戏activity
        PlayStorage.getInstance().initStores();//mmkv
        // Debug is forced on for every init call, whatever was set before.
        GameConfig.setDebug(true);
        AppsFlyerManager.getInstance().init2(GameConfig.getActivity().getApplication(), getResourcesStr(ResourcesString.lg_appsflyer_app_id));
        facebookeDebug();
        FirebaseLoginManager.getInstance().init();
        errorPlay();

        googleGameinit();
    }

    /**
     * gp
     * 异常订单
     */
    private void errorPlay() {
        BillingManager.getInstance().checkAbnormalOrders();

    }

    /**
     * 配置游戏服务
     */
    public void googleGameinit() {
        // Play Games sign-in starts only when the lg_googleplaygame_app_id resource is non-empty.
        if (!getInstance().getResourcesStr(ResourcesString.lg_googleplaygame_app_id).isEmpty()) {
            SavedGamesUtils.getInstance().savedGameInit();
        }
    }

    public void consumption() {
    }

    /**
     * 配置facebook sdk
     */
    public void facebookeDebug() {
        // Same switch rule as the Fyber debug flag: any value except empty or the exact string
        // "false" initialises Facebook.
        if (!getInstance().getResourcesStr(ResourcesString.lg_debug_facebook_event).isEmpty() && !getInstance().getResourcesStr(ResourcesString.lg_debug_facebook_event).equals("false")) {
            FacebookInit.initialize();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        FirebaseLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves through GameConfig's activity, so an activity must have been stored first;
     * Resources.getString throws Resources.NotFoundException for an unknown id.
     */
    public String getResourcesStr(int id) {
        return GameConfig.getActivity().getResources().getString(id);
    }

}
