package com.galtetec.appsflyersdk.init;

import android.app.Application;

public class AfApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ActivityLifecycleTracker lifecycleTracker = ActivityLifecycleTracker.getInstance();
        // Registering here starts the one-minute tick for the whole process.
        registerActivityLifecycleCallbacks(lifecycleTracker.createCallbacks(this));
    }
}
