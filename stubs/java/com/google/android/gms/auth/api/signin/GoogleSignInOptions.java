// Stand-in for Google Sign-In's GoogleSignInOptions: what a sign-in asks for.
// The presets ask for a games sign-in and for a plain sign-in.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(new Scope("https://www.googleapis.com/auth/games_lite"));
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new Scope("profile"));

    final List<Scope> scopes = new ArrayList<>();
    String serverClientId;
    boolean email;

    private GoogleSignInOptions(Scope scope) {
        scopes.add(scope);
    }

    private GoogleSignInOptions(GoogleSignInOptions options) {
        scopes.addAll(options.scopes);
        serverClientId = options.serverClientId;
        email = options.email;
    }

    public static class Builder {
        private final GoogleSignInOptions options;

        public Builder(GoogleSignInOptions options) {
            this.options = new GoogleSignInOptions(options);
        }

        public Builder requestScopes(Scope scope) {
            options.scopes.add(scope);
            return this;
        }

        /** Asks for an id token for the server client. */
        public Builder requestIdToken(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        /** Asks for the email. */
        public Builder requestEmail() {
            options.email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(options);
        }
    }
}
