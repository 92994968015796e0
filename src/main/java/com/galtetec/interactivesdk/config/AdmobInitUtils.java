package com.galtetec.interactivesdk.config;

import com.google.android.gms.ads.MobileAds;

public class AdmobInitUtils {
    private static AdmobInitUtils instance;

    public static AdmobInitUtils getInstance() {
        if (instance == null) {
            instance = new AdmobInitUtils();
        }
        return instance;
    }

    /**
     * Starts AdMob on the game's activity, which NoAdInit.init has set.
     */
    public void admobInit() {
        MobileAds.initialize(GameConfig.getActivity());
    }
}
