// Stand-in for Firebase Authentication's FirebaseUser. A sign-in by a provider's token knows only
// the uid and the provider: phone, email, name and tenant are absent.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String providerId;

    FirebaseUser(String uid, String providerId) {
        this.uid = uid;
        this.providerId = providerId;
    }

    public String getUid() {
        return uid;
    }

    public String getTenantId() {
        return null;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getPhoneNumber() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }
}
