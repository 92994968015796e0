/*
 * Reports a connection, or a disconnection with its response code and message.
 */
package com.galtetec.googleplaysdk.listener;

public interface ConnectionListener {
    void onConnected();
    void onDisconnected(final int responseCode, final String message);
}
