package com.google.firebase.t.c;

import androidx.annotation.NonNull;

import com.google.firebase.k;

/**
 * Adds nothing to k except a constructor that takes only a message.
 */
public class a_2 extends k {

    public a_2(@NonNull String message) {
        super(message);
    }
}
