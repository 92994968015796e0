package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's activity. The GL thread isn't rebuilt: runOnGLThread posts
 * to the main thread, in order.
 */
public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private static Cocos2dxActivity running;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return running;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = this;
        Log.d(TAG, "created " + getClass().getName());
    }

    public void runOnGLThread(Runnable runnable) {
        handler.post(runnable);
    }
}
