// Stand-in for the consent form SDK's entry point (consent information and forms), named as the
// code names it.
package m.a.a.e;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class f {
    public interface b {
        void onConsentFormLoadSuccess(m.a.a.e.b consentForm);
    }

    public interface a_2 {
        void onConsentFormLoadFailure(e formError);
    }

    public static c a(Context context) {
        return new c(context);
    }

    /** Loads and shows the form when consent is required; else the listener hears at once. */
    public static void a(Activity activity, m.a.a.e.b.a_2 listener) {
        if (new c(activity).a() == c.REQUIRED) {
            new m.a.a.e.b().a(activity, listener);
        } else {
            Log.i(c.TAG, "no form needed");
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
        }
    }

    public static void a(Activity activity, b success, a_2 failure) {
        Handler main = new Handler(Looper.getMainLooper());
        if (new c(activity).b()) {
            Log.i(c.TAG, "form loaded");
            main.post(() -> success.onConsentFormLoadSuccess(new m.a.a.e.b()));
        } else {
            Log.i(c.TAG, "no form to load: consent information not updated");
            main.post(() -> failure.onConsentFormLoadFailure(new e(3, "no form: consent information not updated")));
        }
    }
}
