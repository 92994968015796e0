// Stand-in for the consent form SDK's consent form, named as the code names it. Nobody is there to
// choose, so showing it stands for a choice made and the form dismissed: consent is obtained.
package m.a.a.e;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class b {
    public interface a_2 {
        void onConsentFormDismissed(e formError);
    }

    public void a(Activity activity, a_2 listener) {
        new c(activity).set(c.OBTAINED);
        Log.i(c.TAG, "form shown and dismissed: consent obtained");
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
