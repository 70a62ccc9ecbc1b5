/*
 * Contract for a MAVLink link that runs on its own thread: connect, run until stop, and report
 * decoded messages, errors or a normal stop to a single listener.
 */
package com.evvevan.app.mavlink;

import org.mavlink.messages.MAVLinkMessage;

public interface MavLinkConnection extends Runnable {

    interface Listener {
        void onNewMessage(MAVLinkMessage message);

        void onRunError(Exception e);

        void onRunStop();
    }

    Listener getListener();

    void setListener(Listener listener);

    void connect() throws MavLinkConnectionException;

    void disconnect();

    void stop();

    void sendMessageAsync(MAVLinkMessage msg);
}
