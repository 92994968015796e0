package com.google.firebase.t.c;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

/**
 * Adds nothing to FirebaseException except a constructor that takes only a message.
 */
public class a_2 extends FirebaseException {

    public a_2(@NonNull String message) {
        super(message);
    }
}
