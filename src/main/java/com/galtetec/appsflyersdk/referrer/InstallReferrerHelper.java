package com.galtetec.appsflyersdk.referrer;

import android.content.Context;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.galtetec.appsflyersdk.init.AppsFlyerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that opens an Install Referrer connection, reports the result as an "install_referrer"
 * event, then closes the connection.
 */
public class InstallReferrerHelper {
    private static InstallReferrerHelper instance;
    private InstallReferrerClient referrerClient;

    public static InstallReferrerHelper getInstance() {
        if (instance == null) {
            instance = new InstallReferrerHelper();
        }
        return instance;
    }

    /**
     * Setting the client to null makes repeated disconnect calls, and the check in connect, see
     * that nothing is open.
     */
    public void disconnect() {
        if (referrerClient != null) {
            referrerClient.endConnection();
            referrerClient = null;
        }
    }

    /**
     * Called from the OK branch of setup, when the client is connected. Any exception, including
     * one from a null client, is reported as an error event and the connection is closed.
     */
    public void fetchInstallReferrer(Context context) {
        try {
            ReferrerDetails response = referrerClient.getInstallReferrer();
            String referrerUrl = response.getInstallReferrer();
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

            Map<String, Object> map = new HashMap<>();
            map.put("referrerUrl", referrerUrl);
            // Timestamps are in seconds and are sent as strings. logEvent2 adds its own time_lg in
            // milliseconds.
            map.put("appInstallTime", ""+appInstallTime);
            map.put("referrerClickTime", ""+referrerClickTime);
            map.put("instantExperienceLaunched", ""+instantExperienceLaunched);
            AppsFlyerManager.getInstance().logEvent2(context,map,"install_referrer");
            Log.e("examplesdk_google", "referrerUrl::" + referrerUrl +
                    "::::::appInstallTime::" + appInstallTime + "::::::referrerClickTime::" + referrerClickTime + ":::::instantExperienceLaunched::" + instantExperienceLaunched);
            disconnect(); // Close the connection to the Install Referrer service
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> map = new HashMap<>();
            map.put("error", "try catsh");
            AppsFlyerManager.getInstance().logEvent2(context,map,"install_referrer");
            disconnect();
        }
    }
    public void connect(Context context) {
        if (referrerClient != null) {
            disconnect(); // Ensure any existing connection is properly closed
        }
        // A new client is built for each call. startConnection returns at once, and the result
        // arrives later on the listener.
        referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only these three response codes produce an event. Any other code is ignored.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        fetchInstallReferrer(context);
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        Map<String, Object> map = new HashMap<>();
                        map.put("error", " API not available on the current Play Store app.");
                        AppsFlyerManager.getInstance().logEvent2(context,map,"install_referrer");
                        Log.e("examplesdk_google", "API not available on the current Play Store app.");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("error", "  Connection couldn't be established.");
                        AppsFlyerManager.getInstance().logEvent2(context,map1,"install_referrer");
                        Log.e("examplesdk_google", " Connection couldn't be established..");
                        break;
                }
            }

            // The disconnect is only logged. No reconnect is attempted.
            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.d("examplesdk_google", "onInstallReferrerServiceDisconnected");
            }
        });

    }
}
