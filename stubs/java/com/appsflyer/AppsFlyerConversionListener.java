package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's conversion listener: told the install's attribution on start.
 */
public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> attribution);

    void onAttributionFailure(String error);
}
