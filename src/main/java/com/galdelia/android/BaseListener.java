package com.galdelia.android;

/**
 * Base listener to extend from for Galdelia listeners.
 */
public interface BaseListener {
}
