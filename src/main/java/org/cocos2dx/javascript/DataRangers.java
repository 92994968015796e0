/*
 * Static hooks for game analytics: startup with app id and channel, level start and end, custom
 * events, purchases, and coins spent and gained. None of them keep state, so they can be called in
 * any order.
 */
package org.cocos2dx.javascript;

import android.content.Context;

/**
 * 各方法目前均为空实现。
 */
public class DataRangers {
    public static void init(Context context, String appId, String channel) {

    }

    public static void startPlay(String stage) {

    }

    public static void endPlay(String stage, String result, int loginCounts) {

    }

    public static void sendEvent(String eventName, String describe) {

    }

    public static void purchase(String money, String currency, String toUserMsg) {

    }

    public static void costCoins(String coins, String description, int count) {

    }

    public static void getCoins(String fromWhere, String coins, int count) {

    }
}
