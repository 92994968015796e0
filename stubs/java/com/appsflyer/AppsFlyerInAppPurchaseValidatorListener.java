package com.appsflyer;

/**
 * Stand-in for the AppsFlyer SDK's purchase validator listener: told how a validated purchase went.
 */
public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
