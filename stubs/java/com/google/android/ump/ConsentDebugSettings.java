// Stand-in for the consent form SDK's debug settings.
package com.google.android.ump;

import android.content.Context;
import android.util.Log;

public class ConsentDebugSettings {
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ConsentDebugSettings build() {
            Log.i(ConsentInformation.TAG, "debug settings for " + context.getPackageName());
            return new ConsentDebugSettings();
        }
    }
}
