/*
 * Runs the UMP consent flow and reports one boolean to a GdprCallback stored in the singleton.
 * getGDPR first reads the cached status: NOT_REQUIRED or OBTAINED reports true at once. Otherwise
 * it shows the form, directly if one is already marked available, or after refreshing consent
 * info. After a form is dismissed, isGDPR reads canRequestAds and passes that to the callback.
 * setGDPR reopens the form on demand and ends the same way. Errors and the final result are sent
 * to AppsFlyer as "GDPR_stat" events through eventGdpr.
 */
package com.galtetec.interactivesdk.config;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.galtetec.appsflyersdk.init.AppsFlyerManager;
import com.galtetec.interactivesdk.gamecallback.GdprCallback;

import java.util.HashMap;
import java.util.Map;

public class GDPRUtils {
    /**
     * Replaced on each getGDPR or setGDPR call, so only the most recent caller is notified.
     */
    GdprCallback gdprCallback;

    private static GDPRUtils gdprUtils;

    public static GDPRUtils getInstance() {
        if (gdprUtils == null) {
            gdprUtils = new GDPRUtils();
        }
        return gdprUtils;
    }

    /**
     * Assigned only in getGDPR. isGDPR, isPrivacyOptionsRequired and the setGDPR path all read it,
     * so getGDPR must run first.
     */
    ConsentInformation consentInformation;

    public void getGDPR(GdprCallback gdprCallback) {
        this.gdprCallback = gdprCallback;
        new ConsentDebugSettings.Builder(GameConfig.getActivity()).build();
        ConsentRequestParameters requestParameters = new ConsentRequestParameters.Builder()
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(GameConfig.getActivity());
        // These values come from cached state before any update request, so on a first launch the
        // status can still be UNKNOWN and the flow takes the refresh path.
        boolean formAvailable = consentInformation.isConsentFormAvailable();
        boolean canRequestAds = consentInformation.canRequestAds();
        int consentStatus = consentInformation.getConsentStatus();
        // 1 和 3 分别表示无需同意和已经同意
        if (consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED
                && consentStatus != ConsentInformation.ConsentStatus.OBTAINED) {
            // With no form available yet, consent info is refreshed from the server before the
            // form flow starts; with one available, the refresh is skipped.
            if (!formAvailable) {
                consentInformation.requestConsentInfoUpdate(GameConfig.getActivity(),requestParameters,
                        new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                            @Override
                            public void onConsentInfoUpdateSuccess() {//GDPR服务器是否更新成功---是
                                loadAndShowConsentFormIfRequired(consentInformation);
                                // GDPR服务器更新信息成功 判断是否需要显示授权弹框
                            }
                        },
                        new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                            @Override
                            public void onConsentInfoUpdateFailure(@NonNull FormError formError) {//GDPR服务器是否更新成功---否  该回调方法在失败时调用
                                // 报错就避免展示广告
                                gdprCallback.GDPRCall(false);
                                if (formError != null) {
                                    Log.e("gcers",formError.getMessage()+":::"+formError.getErrorCode());
                                    // formError.getErrorCode() is turned into a string with ""+ so it fits
                                    // the errorCode field.
                                    eventGdpr(""+formError.getErrorCode(),formError.getMessage(),"start_error");
                                }
                            }
                        });
            } else {
                loadAndShowConsentFormIfRequired(consentInformation);
            }

        } else {
            // Consent already settled reports true without loading a form or consulting
            // canRequestAds.
            gdprCallback.GDPRCall(true);
        }

        Log.e("gcers", formAvailable + "是否:" + canRequestAds);
    }
    private void loadAndShowConsentFormIfRequired(
            ConsentInformation consentInformation) {  // 加载授权表单数据并显示弹框
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(GameConfig.getActivity(), new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError formError) { // 弹框消失的回调方法 弹框消失即代表用户已经选择过了
                if (formError != null) {
                    Log.e("gcers",formError.getMessage()+":::"+formError.getErrorCode());
                    eventGdpr(""+formError.getErrorCode(),formError.getMessage(),"loading_error");
                }
                boolean canRequestAds = consentInformation.canRequestAds();
                Log.e("gcers", "征得同意" + canRequestAds);
                isGDPR();
                // 无论是否有错 直接取 consentInformation.canRequestAds() 判断是否同意
            }
        });
    }

    /**
     * Logs the current value of consentInformation.canRequestAds() to analytics and then passes
     * that same value to the stored callback.
     */
    public void isGDPR() {
        boolean canRequestAds = consentInformation.canRequestAds();
        Log.e("gcers", "征得同意" + canRequestAds);
        eventGdpr("",canRequestAds+":request","ad_request");
        gdprCallback.GDPRCall(canRequestAds);
    }

    /**
     * Reads only the cached requirement status held in consentInformation, so it reflects the last
     * refresh.
     */
    public boolean isPrivacyOptionsRequired() {
        // Return true if a privacy options entry point is required.
        return consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
    /**
     * Loads and shows the form unconditionally, unlike getGDPR, which shows it only when required.
     * Both dismissal and load failure call isGDPR before logging any error, so the callback gets
     * the current canRequestAds in either case.
     */
    public void setGDPR(GdprCallback gdprCallback){
        this.gdprCallback=gdprCallback;
        UserMessagingPlatform.loadConsentForm(GameConfig.getActivity(),
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(@NonNull ConsentForm consentForm) {
                        consentForm.show(GameConfig.getActivity(),
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        isGDPR();
                                        if(formError != null) {
                                            eventGdpr(""+formError.getErrorCode(),formError.getMessage(),"start_error");
                                        }
                                    }
                                });
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(@NonNull FormError formError) {
                        // Handle the error.
                        isGDPR();
                        if(formError != null) {
                            eventGdpr(""+formError.getErrorCode(),formError.getMessage(),"start_error");
                        }
                    }
                });
    }
    /**
     * errorCode is always a string: numeric codes are turned into text with "", and it is empty on
     * the ad_request path. action names the stage: start_error, loading_error or ad_request.
     */
    private void eventGdpr(String code,String msg,String type){
        Map<String,Object>map = new HashMap<>();
        map.put("errorCode", code);
        map.put("errorMsg", msg);
        map.put("action", type);
        AppsFlyerManager.getInstance().logEvent2(GameConfig.getActivity(),map,"GDPR_stat");
    }
}
