package com.google.firebase.platforminfo;

/**
 * Publishes the user agent of the libraries in use.
 */
public interface UserAgentPublisher {
    String getUserAgent();
}
