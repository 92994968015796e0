package com.galtetec.loginsdk.bean;

public class UserInfo2 {


    /**
     * loginType must not be null, since equals is called on it.
     */
    public UserInfo2 (String email, String phoneNumber, String uid, String displayName, String loginType) {
        if (loginType.equals("guest")) {
        } else if (loginType.equals("guest")) {
        }
    }
}
