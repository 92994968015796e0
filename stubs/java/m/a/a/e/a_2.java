// Stand-in for the consent form SDK's debug settings, named as the code names them.
package m.a.a.e;

import android.content.Context;
import android.util.Log;

public class a_2 {
    public static class a_3 {
        private final Context context;

        public a_3(Context context) {
            this.context = context;
        }

        public a_2 a() {
            Log.i(c.TAG, "debug settings for " + context.getPackageName());
            return new a_2();
        }
    }
}
