/*
 * Each constant copies the game's R.string id, so SDK code names the id through this class. The
 * values are ints, not the strings.
 */
package com.galtetec.interactivesdk.config;

import org.cocos2dx.javascript.R;

/**
 * The ids of the game's strings that the SDKs read through NoAdInit.getResourcesStr.
 */
public class ResourcesString {
    /**
     * To get the text, resolve the id against resources. Passing the int where a string is
     * expected only gives its number.
     */
    public static final int lg_appsflyer_app_id = R.string.lg_appsflyer_app_id;
    public static final int lg_googleplaygame_app_id = R.string.lg_googleplaygame_app_id;
    public static final int lg_debug_facebook_event = R.string.lg_debug_facebook_event;
    public static final int lg_fyber_app_id = R.string.lg_fyber_app_id;
    public static final int lg_fyber_rewarded_id_1 = R.string.lg_fyber_rewarded_id_1;
    public static final int lg_fyber_rewarded_id_2 = R.string.lg_fyber_rewarded_id_2;
    public static final int lg_fyber_interstitial_id_1 = R.string.lg_fyber_interstitial_id_1;
    public static final int lg_fyber_interstitial_id_2 = R.string.lg_fyber_interstitial_id_2;
    public static final int lg_fyber_debug = R.string.lg_fyber_debug;
    public static final int lg_play_key = R.string.lg_play_key;
    public static final int lg_order_gpa = R.string.lg_order_gpa;
    public static final int lg_google_id = R.string.lg_google_id;
}
