package com.google.firebase.s;

import com.google.firebase.inject.Provider;

/**
 * Callback interface nested inside a_2.
 */
public interface a_2<T> {
    interface a_3<T> {

        /**
         * Receives a token of type Provider<T> when the caller calls it.
         */
        void a(Provider<T> token);
    }
}
