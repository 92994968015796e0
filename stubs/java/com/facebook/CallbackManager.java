package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the Facebook SDK's callback manager: an activity result goes to the callback that
 * the login button or share dialog registered for its request code. RESULT_OK reaches onSuccess
 * (when the intent yields a result), RESULT_CANCELED onCancel, anything else onError.
 */
public class CallbackManager {
    private static final String TAG = "CallbackManager";
    private final Map<Integer, Registration<?>> registrations = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Registers the callback for a request code; result turns the returned intent into a result (null: none). */
    public <T> void register(int requestCode, FacebookCallback<T> callback, Function<Intent, T> result) {
        registrations.put(requestCode, new Registration<>(callback, result));
        Log.d(TAG, "callback registered for request " + requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration == null) {
            Log.d(TAG, "no callback for request " + requestCode);
            return;
        }
        Log.d(TAG, "request " + requestCode + " result " + resultCode);
        registration.deliver(resultCode, data);
    }

    private static class Registration<T> {
        final FacebookCallback<T> callback;
        final Function<Intent, T> result;

        Registration(FacebookCallback<T> callback, Function<Intent, T> result) {
            this.callback = callback;
            this.result = result;
        }

        void deliver(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK) {
                callback.onError(new FacebookException("result code " + resultCode));
            } else {
                T value = result.apply(data);
                if (value == null) {
                    callback.onError(new FacebookException("no result in the returned intent"));
                } else {
                    callback.onSuccess(value);
                }
            }
        }
    }
}
