// Stand-in for Google Sign-In's GoogleSignIn: clients, and the account that a sign-in activity's
// result intent holds (its extra "googleSignInAccount").
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static final String TAG = "GoogleSignIn";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Log.i(TAG, "client for " + activity);
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : (GoogleSignInAccount) data.getSerializableExtra("googleSignInAccount");
        Log.i(TAG, account == null ? "no account in the sign-in result" : "account " + account.id + " in the sign-in result");
        return account == null
                ? Task.of(null, new ApiException(new Status(CommonStatusCodes.CANCELED, "no account in the sign-in result")), false)
                : Task.of(account, null, false);
    }
}
