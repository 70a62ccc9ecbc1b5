/*
 * Callbacks a socket raises to its listener when the connection state changes.
 */
package com.evvevan.app.net.c3.listener;

public interface C3Listener {
    void onC3Connected();
    void onC3Disconnected();
}
