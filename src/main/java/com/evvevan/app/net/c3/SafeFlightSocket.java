/*
 * Guards a FlightSocket that may not exist. Its constructor throws IllegalStateException when
 * there is no login token; that exception becomes a toast and the delegate stays null. Every
 * method forwards to the delegate. When the delegate is null, the resulting NullPointerException
 * becomes a toast of the C3 authentication error string and is never thrown to callers.
 */
package com.evvevan.app.net.c3;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.net.c3.listener.BotBoxFlightListener;

import org.mavlink.messages.MAVLinkMessage;

public class SafeFlightSocket implements IFlightSocket {

    /**
     * Null when construction failed, and it stays null because nothing assigns it again.
     */
    private FlightSocket flightSocket;

    public SafeFlightSocket(){
        try {
            flightSocket = new FlightSocket();
        }
        catch (IllegalStateException e) {
            App.toast(e.getMessage());
        }
    }

    @Override
    public void subscribeToBotBox(){
        // A NullPointerException raised inside the delegate also triggers this authentication
        // toast.
        try { flightSocket.subscribeToBotBox();}
        catch (NullPointerException e) { App.toast(App.Resources.getString(R.string.error_msg_C3_authentication)); }
    }

    @Override
    public void unSubscribeFromBotBox(){
        try { flightSocket.unSubscribeFromBotBox();}
        catch (NullPointerException e) { App.toast(App.Resources.getString(R.string.error_msg_C3_authentication)); }
    }

    @Override
    public void connect() {
        try { flightSocket.connect();}
        catch (NullPointerException e) { App.toast(App.Resources.getString(R.string.error_msg_C3_authentication)); }
    }

    @Override
    public void disconnect() {
        try { flightSocket.disconnect();}
        catch (NullPointerException e) { App.toast(App.Resources.getString(R.string.error_msg_C3_authentication)); }
    }

    @Override
    public void setListener(BotBoxFlightListener listener) {
        try { flightSocket.setListener(listener);}
        catch (NullPointerException e) { App.toast(App.Resources.getString(R.string.error_msg_C3_authentication)); }
    }

    @Override
    public void setCurrentBotBoxToConnectedBotBox(){
        try { flightSocket.setCurrentBotBoxToConnectedBotBox();}
        catch (NullPointerException e) { App.toast(App.Resources.getString(R.string.error_msg_C3_authentication)); }
    }

    @Override
    public void setCurrentBotBoxId(long botBoxId){
        try { flightSocket.setCurrentBotBoxId(botBoxId);}
        catch (NullPointerException e) { App.toast(App.Resources.getString(R.string.error_msg_C3_authentication)); }
    }

    @Override
    public boolean isConnected() {
        // The false default is returned when the delegate is null.
        boolean result = false;
        try { result = flightSocket.isConnected();}
        catch (NullPointerException e) { App.toast(App.Resources.getString(R.string.error_msg_C3_authentication)); }

        return result;
    }

    @Override
    public boolean isConnectedAndHasBotBoxId() {
        boolean result = false;
        try { result = flightSocket.isConnectedAndHasBotBoxId();}
        catch (NullPointerException e) { App.toast(App.Resources.getString(R.string.error_msg_C3_authentication)); }

        return result;
    }

    @Override
    public void sendMessageAsync(MAVLinkMessage mavlinkMessage) {
        try { flightSocket.sendMessageAsync(mavlinkMessage);}
        catch (NullPointerException e) { App.toast(App.Resources.getString(R.string.error_msg_C3_authentication)); }
    }
}
