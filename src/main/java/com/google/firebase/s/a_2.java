package com.google.firebase.s;

/**
 * Callback interface nested inside a_2.
 */
public interface a_2<T> {
    interface a_3<T> {

        /**
         * Receives a token of type b<T> when the caller calls it.
         */
        void a(b<T> token);
    }
}
