package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.config.NoAdInit;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the SDKs, and the script engine's static calls reach it through
 * myActivity.
 */
public class AppActivity extends Cocos2dxActivity {
    /** The attribution client's key; the release build puts the game's own here. */
    private static final String GALDELIA_API_KEY = "YOUR_GALDELIA_API_KEY";

    public static AppActivity myActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = this;
        GameConfig.adInit(this);
        GaldeLiaManger.getInstance().initGaldeLiaSDK(this, GALDELIA_API_KEY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NoAdInit.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
