package com.galtetec.appsflyersdk.init;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.galtetec.appsflyersdk.analytics.AnalyticsTracker;
import com.galtetec.appsflyersdk.installer.InstallerPackageResolver;
import com.galtetec.appsflyersdk.listeners.PurchaseValidationListener;
import com.galtetec.appsflyersdk.referrer.InstallReferrerHelper;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.config.NoAdInit;
import com.galtetec.interactivesdk.config.ResourcesString;
import com.galtetec.interactivesdk.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton that sets up AppsFlyer and handles purchase validation and event logging. init2 must
 * run before the other calls.
 */
public class AppsFlyerManager {
    // 单例对象，使用静态成员变量持有
    private static AppsFlyerManager instance;
    private static OkHttpClient httpClient;
    private final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    private String orderCheckUrl = "https://ordercheck.example/ordercheck";

    public static AppsFlyerManager getInstance() {
        if (instance == null) {
            instance = new AppsFlyerManager();
        }
        return instance;
    }

    /**
     * One shared client, so that every request reuses its connection pool.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /**
     * Analytics is initialized first because logEvent2 forwards to it, and the referrer and
     * installer events below go through logEvent2.
     */
    public void init2(Application application, String key) {
        AnalyticsTracker.getInstance().initialize(application);
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }

            @Override
            public void onConversionDataFail(String s) {
                Utils.log("af初始化失败message：：："+s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {
                Utils.log("af初始化失败：：："+s);
            }
        };
        AppsFlyerLib.getInstance().init(key, conversionListener, application.getApplicationContext());
        AppsFlyerLib.getInstance().start(application.getApplicationContext());

        // Failures here are swallowed so that the validator listener below is still registered.
        try {
            InstallReferrerHelper.getInstance().connect(application);
            String installerPackageName = InstallerPackageResolver.getInstallerPackage(application);
            Log.e("examplesdk_admob",String.valueOf(installerPackageName));
            Map<String, Object> map1 = new HashMap<>();
            map1.put("pkname", installerPackageName);
            AppsFlyerManager.getInstance().logEvent2(GameConfig.getActivity(), map1, "install_pkname");
        } catch (Exception e) {
            // 安装来源上报失败时忽略
        }

        // Forwards to the listener from the most recent verifyPurchase call, if there is one.
        AppsFlyerInAppPurchaseValidatorListener validatorListener = new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                Utils.log("验证成功：：：");

                if (listener != null) {
                    listener.onValidateInApp();
                }

            }

            @Override
            public void onValidateInAppFailure(String msg) {
                Utils.log("验证失败：：：" + msg);

                if (listener != null) {
                    listener.onValidateInAppFailure(msg);
                }
            }
        };
        AppsFlyerLib.getInstance().registerValidatorListener(application, validatorListener);
    }

    /**
     * Replaced on every verifyPurchase call, so overlapping purchases share the last listener.
     */
    public PurchaseValidationListener listener;

    private String revenue;

    /**
     * The caller's params map is changed in place: af_revenue is removed, and lg_revenue,
     * playCode, lg_orderId and error entries are added.
     */
    public void verifyPurchase(Context context, String orderId, String signature, String purchaseJson, String p, Map<String, String> params, PurchaseValidationListener listener) {

        // A non-empty af_revenue is removed, so lg_revenue carries the amount.
        if (params != null) {
            String value = params.get("af_revenue");
            if (value != null && !value.equals("")) {
                params.remove("af_revenue");
            }
        }

        this.listener = listener;
        this.revenue = p;
        params.put("lg_revenue", p);
        String resourcesStr = NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_play_key);
        String lg_order_gpa = NoAdInit.getInstance().getResourcesStr(ResourcesString.lg_order_gpa);

        try {
            // Only order IDs that contain the lg_order_gpa resource string are checked on the
            // server. All others fail at once through the listener.
            if(orderId.contains(lg_order_gpa)
            ){
                RequestBody body = RequestBody.create(purchaseJson, jsonMediaType);
                Request request = new Request.Builder()
                        .url(orderCheckUrl)
                        .post(body)
                        .build();

                // enqueue is asynchronous, so the Firebase purchase below is logged before the
                // server answers.
                getHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        Utils.log("onFailure" + e.toString());
                        params.put("error_net", e.toString());
                        // On a network failure, AppsFlyer validation still runs with the revenue
                        // unchanged, and the error is added to params.
                        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context, resourcesStr, signature, purchaseJson, revenue, "USD", params);

                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String msg = response.body().string();
                            Utils.log("日志" + msg);
                            Utils.log(msg);
                            // If the body contains "1", playCode is set to 1 and revenue is set to
                            // "0" before the AppsFlyer call.
                            if (msg.contains("1")) {
                                params.put("playCode", "1");
                                revenue = "0";

                            } else {
                                params.put("playCode", "0");
                            }
                        } else {
                            params.put("error_get", response.toString());
                            Utils.log("error_get" + response.toString());
                        }
                        // Runs after every HTTP response, successful or not.
                        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context, resourcesStr, signature, purchaseJson, revenue, "USD", params);
                    }
                });

                Utils.log(revenue);
                Utils.log("fb:"+"lg_revenue"+p);
                params.put("lg_orderId", orderId);
                // Double.valueOf throws on a null or non-numeric p, which sends control to the
                // catch below.
                AnalyticsTracker.getInstance().logPurchase(Double.valueOf(p),params);
            }else {
                listener.onValidateInAppFailure("订单未通过验证");
            }

        } catch (Exception e) {
            // Only exceptions thrown synchronously in this method land here, for example a null
            // orderId at contains. Errors inside the HTTP callbacks do not.
            if (orderId == null) {
                params.put("playOrderid", "nul");
            } else {
                params.put("playOrderid", orderId);
            }
            params.put("playSignin", signature+"1");
            params.put("playJson", purchaseJson+"1");
            Map<String, Object> map = new HashMap<>();
            map.putAll(params);
            AppsFlyerManager.getInstance().logEvent2( GameConfig.getActivity(),map,"play_eeror");
        }

    }

    /**
     * Stamps time_lg in milliseconds, sends the event to AppsFlyer, then passes the same map to
     * AnalyticsTracker. A null map is replaced with an empty one. A map that is passed in is
     * changed in place.
     */
    public void logEvent2(Context context, Map<String, Object> eventValues, String eventName) {

        if (eventValues == null) {
            eventValues = new HashMap<String, Object>();
        }
        eventValues.put("time_lg", System.currentTimeMillis() + "");
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Utils.log(eventName + "提交成功");
            }

            @Override
            public void onError(int code, @NonNull String error) {
                Utils.log(eventName + "提交失败：：：" + code + "：：：" + error);
            }
        });
        AnalyticsTracker.getInstance().logEvent(eventName,eventValues);
    }
}
