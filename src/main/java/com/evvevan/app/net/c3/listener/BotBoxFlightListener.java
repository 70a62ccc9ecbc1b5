/*
 * Receives each decoded autopilot message list as well as the connection callbacks.
 */
package com.evvevan.app.net.c3.listener;

import com.evvevan.app.net.c3.model.AutopilotMessageList;

public interface BotBoxFlightListener extends C3Listener {
    void onAutopilotMessageListReceived(AutopilotMessageList autopilotMessageList);
}
