// Stand-in for Google Sign-In's GoogleSignInOptions: what a sign-in asks for. The presets keep
// their obfuscated names (A: games sign-in, z: plain sign-in).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions A = new GoogleSignInOptions(new Scope("https://www.googleapis.com/auth/games_lite"));
    public static final GoogleSignInOptions z = new GoogleSignInOptions(new Scope("profile"));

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
        public Builder a(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        /** Asks for the email. */
        public Builder b() {
            options.email = true;
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(options);
        }
    }
}
