// Stand-in for the consent form SDK's entry point (consent information and forms).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /** Loads and shows the form when consent is required; else the listener hears at once. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // No form is fetched or drawn here, unlike UMP, which downloads and displays one; the stub
        // form only records consent as obtained.
        if (new ConsentInformation(activity).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            new ConsentForm().show(activity, listener);
        } else {
            Log.i(ConsentInformation.TAG, "no form needed");
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
        }
    }

    public static void loadConsentForm(Activity activity, OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        Handler main = new Handler(Looper.getMainLooper());
        if (new ConsentInformation(activity).isConsentFormAvailable()) {
            Log.i(ConsentInformation.TAG, "form loaded");
            main.post(() -> success.onConsentFormLoadSuccess(new ConsentForm()));
        } else {
            Log.i(ConsentInformation.TAG, "no form to load: consent information not updated");
            main.post(() -> failure.onConsentFormLoadFailure(new FormError(3, "no form: consent information not updated")));
        }
    }
}
