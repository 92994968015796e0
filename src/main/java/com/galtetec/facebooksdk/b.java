package com.galtetec.facebooksdk;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Objects;

/**
 * Value type around a single token string. Equality and hash depend only on that string.
 */
public class b {

    private String a;

    public b(String token) {
        this.a = token;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without any cast.
        if (!(obj instanceof b)) {
            return false;
        }

        b another = (b) obj;

        // Objects.equal treats two null tokens as equal.
        return Objects.equal(a, another.a);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(new Object[] { a });
    }

    @Override
    @NonNull
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("token", a);
        return helper.toString();
    }
}
