// Stand-in for the consent form SDK's consent information, named as the code names it. Everything
// follows from the consent status kept on the device (SharedPreferences): 0 unknown, 1 not
// required, 2 required, 3 obtained. An update finds consent required where it was unknown.
package m.a.a.e;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class c {
    static final String TAG = "ConsentForm";
    static final int REQUIRED = 2;
    static final int OBTAINED = 3;
    private final SharedPreferences device;

    c(Context context) {
        device = context.getSharedPreferences("consent", 0);
    }

    public interface b {
        void onConsentInfoUpdateSuccess();
    }

    public interface a_2 {
        void onConsentInfoUpdateFailure(e formError);
    }

    public enum c_2 {
        NOT_REQUIRED, REQUIRED
    }

    void set(int status) {
        device.edit().putInt("status", status).apply();
    }

    /** The consent status. */
    public int a() {
        return device.getInt("status", 0);
    }

    /** Whether a form is available: once consent is found required. */
    public boolean b() {
        return a() >= REQUIRED;
    }

    /** Whether ads may be requested: consent not required or obtained. */
    public boolean d() {
        return a() == 1 || a() == OBTAINED;
    }

    /** The privacy options are required where consent is. */
    public c_2 c() {
        return b() ? c_2.REQUIRED : c_2.NOT_REQUIRED;
    }

    public void a(Activity activity, d parameters, b success, a_2 failure) {
        if (a() == 0) {
            set(REQUIRED);
        }
        Log.i(TAG, "consent information updated: status " + a());
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }
}
