// Stand-in for the Play services tasks library's Task: a result or an
// exception that arrives later. The other stand-ins make their tasks with of().
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private static final String TAG = "Tasks";
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /** A task completed with the result or the exception: now, or later by the main looper. */
    public static <T> Task<T> of(T result, Exception exception, boolean later) {
        Task<T> task = new Task<>();
        Runnable done = () -> task.complete(result, exception);
        if (later) {
            new Handler(Looper.getMainLooper()).post(done);
        } else {
            done.run();
        }
        return task;
    }

    private void complete(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        Log.i(TAG, exception == null ? "succeeded: " + result : "failed: " + exception);
        for (OnCompleteListener<T> listener : listeners) {
            deliver(listener);
        }
        listeners.clear();
    }

    private void deliver(OnCompleteListener<T> listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onComplete(this);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        }
    }

    /** The listener hears on the main thread once the task is complete, at once if it is. */
    public void addOnCompleteListener(OnCompleteListener<T> listener) {
        if (complete) {
            deliver(listener);
        } else {
            listeners.add(listener);
        }
    }

    public void addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        addOnCompleteListener(listener);
    }

    /** Whether it succeeded. */
    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /** Its result, or its exception thrown when that is an X. */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        return result;
    }
}
