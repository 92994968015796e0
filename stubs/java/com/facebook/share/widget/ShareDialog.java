package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

/**
 * Stand-in for the Facebook SDK's share dialog: registers its callback under its own request
 * code; a RESULT_OK result is a share done.
 */
public class ShareDialog {
    private static final String TAG = "ShareDialog";
    public static final int REQUEST_CODE = 0xFB02;

    public ShareDialog(Activity activity) {
        Log.d(TAG, "share dialog for " + activity);
    }

    /** Registers the share callback. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> new Sharer.Result());
        Log.d(TAG, "share callback registered");
    }
}
