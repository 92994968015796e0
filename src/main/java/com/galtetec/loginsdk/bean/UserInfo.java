/*
 * Holds a logged-in user's email, phone number, uid, display name and login type in final fields,
 * set once in the constructor and read back through getters. Only loginType is dereferenced, so
 * any of the other fields may come back null.
 */
package com.galtetec.loginsdk.bean;

public class UserInfo {
    private final String email;
    private final String phoneNumber;
    private final String uid;
    private final String displayName;
    private final String loginType;

    /**
     * loginType must not be null, since equals is called on it.
     */
    public UserInfo (String email, String phoneNumber, String uid, String displayName, String loginType) {
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.uid = uid;
        this.displayName = displayName;
        this.loginType = loginType;
        if (loginType.equals("guest")) {
        } else if (loginType.equals("guest")) {
        }
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLoginType() {
        return loginType;
    }
}
