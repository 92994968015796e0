package com.galtetec.facebooksdk;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Objects;

/**
 * Value type around a single token string. Equality and hash depend only on that string.
 */
public class Token {

    private String token;

    public Token(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without any cast.
        if (!(obj instanceof Token)) {
            return false;
        }

        Token another = (Token) obj;

        // Objects.equal treats two null tokens as equal.
        return Objects.equal(token, another.token);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(token);
    }

    @Override
    @NonNull
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("token", token);
        return helper.toString();
    }
}
