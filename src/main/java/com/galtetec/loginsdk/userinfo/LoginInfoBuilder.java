/*
 * Turns a signed-in Firebase user into a UserInfo JSON string and reports the same profile, with
 * the login type, as an AppsFlyer event. buildLoginInfo replaces missing phone, email and display
 * name with "0", serializes, then calls reportUserInfo. That method sends the raw getter values
 * plus provider and tenant ids. Both use the activity held by GameConfig.
 */
package com.galtetec.loginsdk.userinfo;

import com.alibaba.fastjson.JSON;
import com.google.firebase.auth.FirebaseUser;
import com.galtetec.appsflyersdk.init.AppsFlyerManager;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class LoginInfoBuilder {

    /**
     * Returns the profile as UserInfo JSON and, before returning, reports the login as a
     * "login_info" AppsFlyer event.
     */
    public static String buildLoginInfo(FirebaseUser firebaseUser, String type, String token) {
        String uid = firebaseUser.getUid();
        Utils.log(firebaseUser.getUid() + "::::" + firebaseUser.getTenantId() + ":::" + firebaseUser.getProviderId());
        // "0" replaces a null value, so the JSON never holds null for phone, email or display
        // name. For example, an email-only user gets phonenumber "0".
        String phonenumber = "0";
        if (firebaseUser.getPhoneNumber() != null) {
            phonenumber = firebaseUser.getPhoneNumber();
        }
        String email = "0";
        if (firebaseUser.getEmail() != null) {
            email = firebaseUser.getEmail();
        }
        // The stored "gaid" value, or "nul" when it is absent, is only logged. It is not part of
        // the UserInfo JSON.
        String gaid = SharedPreferencesUtils.getParam(GameConfig.getActivity(), "gaid", "nul").toString();
        String displayname = "0";
        if (firebaseUser.getDisplayName() != null) {
            displayname = firebaseUser.getDisplayName();
        }
        Utils.log(phonenumber + ":::" + email + ":::" + gaid + ":::" + displayname);
        String userInfo = JSON.toJSONString(new UserInfo(email, phonenumber, uid, displayname, type));
        // The JSON is built before the report is sent, so the report cannot change the returned
        // string.
        reportUserInfo(firebaseUser, type);
        return userInfo;
    }

    private static void reportUserInfo(
            FirebaseUser firebaseUser,
            String type) {
        // Unlike the JSON, these values come straight from the getters, so a missing email is put
        // as null rather than "0".
        Map<String, Object> map = new HashMap<>();
        map.put("displayname", firebaseUser.getDisplayName());
        map.put("email", firebaseUser.getEmail());
        map.put("phonenumber", firebaseUser.getPhoneNumber());
        map.put("providerId", firebaseUser.getProviderId());
        map.put("tenantId", firebaseUser.getTenantId());
        map.put("uid", firebaseUser.getUid());
        map.put("type",type);
        AppsFlyerManager.getInstance().logEvent2(GameConfig.getActivity(),map,"login_info");
    }


}
