package com.facebook;

/**
 * Stand-in for the Facebook SDK's error, handed to a callback's onError.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
