/*
 * Adds flight calls to the socket contract: subscribing to a bot box and sending MAVLink messages
 * to it.
 */
package com.evvevan.app.net.c3;

import com.evvevan.app.net.c3.listener.BotBoxFlightListener;

import org.mavlink.messages.MAVLinkMessage;

public interface IFlightSocket extends IC3Socket<BotBoxFlightListener> {
    void subscribeToBotBox();
    void unSubscribeFromBotBox();

    void sendMessageAsync(MAVLinkMessage mavlinkMessage);
}
