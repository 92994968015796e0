// Stand-in for the consent form SDK's consent form. Nobody is there to choose, so showing it stands
// for a choice made and the form dismissed: consent is obtained.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new ConsentInformation(activity).set(ConsentInformation.ConsentStatus.OBTAINED);
        Log.i(ConsentInformation.TAG, "form shown and dismissed: consent obtained");
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
