package com.appsflyer.attribution;

/**
 * Stand-in for the AppsFlyer SDK's request listener: told whether a logged event was taken.
 */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String error);
}
