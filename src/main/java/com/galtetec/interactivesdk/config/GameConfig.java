/*
 * Holds process-wide static state: the current Activity, a debug flag and a game result callback.
 * It also offers three startup entry points that differ only in what runs once consent is known.
 * Each one calls NoAdInit.init, which stores the activity and sets up storage, analytics and
 * login, and then starts the GDPR flow. The consent callback always passes the result to
 * AnalyticsTracker. adInit then starts Fyber ads and forwards consent to them, admobInit calls
 * AdmobInitUtils.admobInit, and init does nothing more.
 */
package com.galtetec.interactivesdk.config;

import android.app.Activity;

import com.galtetec.appsflyersdk.analytics.AnalyticsTracker;
import com.galtetec.fybersdk.ads.FyberSdkManager;
import com.galtetec.interactivesdk.gamecallback.GameResultsInterFace;
import com.galtetec.interactivesdk.gamecallback.GdprCallback;

public class GameConfig {
    /**
     * Public and static, so every SDK class shares one Activity; it stays null until NoAdInit.init
     * or setActivity assigns it.
     */
    public static Activity activity;
    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        GameConfig.activity = activity;
    }
    /**
     * NoAdInit.init sets this to true on every run, overriding any earlier setDebug(false).
     */
    private static boolean isDebug;

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }
    public static void setTrueDebug(){
        setDebug(true);
    }

    public static void adInit(Activity activity){
        NoAdInit.getInstance().init(activity);
        GDPRUtils.getInstance().getGDPR(new GdprCallback() {
            @Override
            public void GDPRCall(boolean consent) {//隐私请求的回调方法
                AnalyticsTracker.getInstance().setConsent(consent);// 设置AF的广告授权
                // Ads are started whether consent was granted or refused. The boolean reaches
                // FyberSdkManager only through setGdprConsent, which runs after init.
                AdInit.getInstance().init();
                FyberSdkManager.getInstance().setGdprConsent(consent);
            }
        });
    }
    public static void admobInit(Activity activity){
        NoAdInit.getInstance().init(activity);
        GDPRUtils.getInstance().getGDPR(new GdprCallback() {
            @Override
            public void GDPRCall(boolean consent) {//隐私请求的回调方法
                AnalyticsTracker.getInstance().setConsent(consent);// 设置AF的广告授权
                AdmobInitUtils.getInstance().admobInit();
            }
        });
    }
    public static void init(Activity activity){
        NoAdInit.getInstance().init(activity);
        GDPRUtils.getInstance().getGDPR(new GdprCallback() {
            @Override
            public void GDPRCall(boolean consent) {//隐私请求的回调方法
                AnalyticsTracker.getInstance().setConsent(consent);// 设置AF的广告授权
            }
        });
    }
    private static GameResultsInterFace gameResultsInterFace;

    public static GameResultsInterFace getGameResultsInterFace() {
        return gameResultsInterFace;
    }

    public static void setGameResultsInterFace(GameResultsInterFace gameResultsInterFace) {
        GameConfig.gameResultsInterFace = gameResultsInterFace;
    }

}
