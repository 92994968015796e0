package com.google.firebase.u;

/**
 * Publishes the user agent of the libraries in use.
 */
public interface i {
    String a();
}
