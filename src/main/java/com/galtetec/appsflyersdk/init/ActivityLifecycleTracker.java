package com.galtetec.appsflyersdk.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galtetec.interactivesdk.utils.Utils;

import java.util.HashMap;

/**
 * Process-wide singleton that sends act_oneminute about once a minute while an activity is
 * resumed.
 */
public class ActivityLifecycleTracker {
    public static ActivityLifecycleTracker instance;
    private boolean resumed = false;
    private long lastEventTime;
    private boolean wasHidden;
    private Context context;

    /**
     * The no-argument Handler binds to the looper of the thread that creates this instance.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (resumed) {
                Log.e("gcers", "展示");
                long currentTime = System.currentTimeMillis();
                // lastEventTime starts at 0, so the first resumed tick always passes the
                // threshold.
                long timeDiff = currentTime - lastEventTime;
                // Ticks are about 60000 ms apart, so the 59000 ms threshold allows for delivery
                // drift. For example, 159500 - 100000 = 59500 still fires.
                if (timeDiff > 59000) {//时间差超过59秒
                    //发送埋点事件
                    Utils.log("事件事件差" + timeDiff);
                    AppsFlyerManager.getInstance().logEvent2(context, new HashMap<>(), "act_oneminute");
                    // Updated only when an event is sent, so after a paused stretch the first
                    // resumed tick fires at once.
                    lastEventTime = currentTime;
                } else {//时间差不够，只打印日志
                    Utils.log("事件事件差不够" + timeDiff);
                }
                wasHidden = false;
            } else {
                Log.e("gcers", "不展示");
                wasHidden = true;
            }
            // Reschedules every 60000 ms whether or not an activity is resumed, so the tick keeps
            // running.
            timeHandler.sendEmptyMessageDelayed(17, DateUtils.MINUTE_IN_MILLIS);
        }
    };

    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
        }
        return instance;
    }

    public Application.ActivityLifecycleCallbacks createCallbacks(Context context) {
        this.context = context;
        // Each call starts one more tick chain. AfApplication calls it once, from onCreate.
        timeHandler.sendEmptyMessageDelayed(17, DateUtils.MINUTE_IN_MILLIS);
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                Log.e("gcers", "onActivityCreated");
                // Creation also counts as resumed, so a tick between create and resume still sends
                // the event.
                resumed = true;
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                Log.e("gcers", "onActivityStarted");

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Log.e("gcers", "onActivityResumed");
                resumed = true;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Log.e("gcers", "onActivityPaused");
                // Only pause clears the flag. With several activities, the flag follows whichever
                // pause or resume call came last.
                resumed = false;
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                Log.e("gcers", "onActivityStopped");
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                Log.e("gcers", "onActivitySaveInstanceState");

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                Log.e("gcers", "onActivityDestroyed");

            }
        };
    }

}
