package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.a_2;

/**
 * Stand-in for the Facebook SDK's share dialog (named obfuscated by the callers): registers its
 * callback under its own request code; a RESULT_OK result is a share done.
 */
public class b {
    private static final String TAG = "ShareDialog";
    public static final int REQUEST_CODE = 0xFB02;

    public b(Activity activity) {
        Log.d(TAG, "share dialog for " + activity);
    }

    /** Registers the share callback. */
    public void a(CallbackManager callbackManager, FacebookCallback<a_2> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> new a_2());
        Log.d(TAG, "share callback registered");
    }
}
