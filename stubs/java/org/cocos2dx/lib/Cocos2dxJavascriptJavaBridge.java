package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's JavaScript bridge. The script engine isn't rebuilt: each
 * script is logged, so a run shows what the game was told.
 */
public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJsBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
