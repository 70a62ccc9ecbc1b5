/*
 * Defines a namespaced C3 socket: connection control, one listener of type T, and the bot box id
 * its calls target.
 */
package com.evvevan.app.net.c3;

import com.evvevan.app.net.c3.listener.C3Listener;

public interface IC3Socket<T extends C3Listener> {
    void connect();

    void disconnect();

    void setListener(T listener);

    void setCurrentBotBoxToConnectedBotBox();

    void setCurrentBotBoxId(long _currentBotBoxId);

    boolean isConnected();

    boolean isConnectedAndHasBotBoxId();
}
