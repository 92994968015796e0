/*
 * Contract for login results: a user-info string on success, otherwise an error message.
 */
package com.galtetec.loginsdk.callback;

public interface LoginCallback {
    void onSuccess(String userInfo);
    void onError(String errorMessage);
}
