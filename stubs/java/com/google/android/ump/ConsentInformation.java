// Stand-in for the consent form SDK's consent information. Everything follows from the consent
// status kept on the device (SharedPreferences). An update finds consent required where it was
// unknown.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {
    static final String TAG = "ConsentForm";
    private final SharedPreferences device;

    ConsentInformation(Context context) {
        device = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED, REQUIRED
    }

    void set(int status) {
        device.edit().putInt("status", status).apply();
    }

    public int getConsentStatus() {
        return device.getInt("status", ConsentStatus.UNKNOWN);
    }

    /** Whether a form is available: once consent is found required. */
    public boolean isConsentFormAvailable() {
        return getConsentStatus() >= ConsentStatus.REQUIRED;
    }

    /** Whether ads may be requested: consent not required or obtained. */
    public boolean canRequestAds() {
        return getConsentStatus() == ConsentStatus.NOT_REQUIRED || getConsentStatus() == ConsentStatus.OBTAINED;
    }

    /** The privacy options are required where consent is. */
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return isConsentFormAvailable() ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        if (getConsentStatus() == ConsentStatus.UNKNOWN) {
            set(ConsentStatus.REQUIRED);
        }
        Log.i(TAG, "consent information updated: status " + getConsentStatus());
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }
}
