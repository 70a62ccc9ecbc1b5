/*
 * Carries MAVLink traffic between the app and one bot box through the C3 server's /flight
 * namespace. An incoming "onReceiveAutopilotMessage" event carries a Base64 string holding a
 * protobuf AutopilotMessageList, which Wire decodes before it goes to the listener. Outgoing
 * messages take the reverse path, wrapped in a one-item list with a UTC timestamp. The inherited
 * bot box id selects the target for both subscribe and send, so it must be set first. Errors are
 * logged and not rethrown.
 */
package com.evvevan.app.net.c3;

import android.util.Base64;

import com.evvevan.app.model.server.DateTimeOffsetSurrogate;
import com.evvevan.app.net.c3.listener.BotBoxFlightListener;
import com.evvevan.app.net.c3.model.AutopilotMessage;
import com.evvevan.app.net.c3.model.AutopilotMessageList;
import com.evvevan.app.util.Blog;
import com.squareup.wire.Wire;

import io.socket.emitter.Emitter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okio.ByteString;

import org.mavlink.messages.MAVLinkMessage;

class FlightSocket extends C3Socket<BotBoxFlightListener> implements IFlightSocket {
    private static final String TAG = FlightSocket.class.getSimpleName();
    private static final String NAMESPACE = "/flight";

    /**
     * Parses the received protobuf bytes; one instance serves every message on this socket.
     */
    private final Wire _wire = new Wire();

    FlightSocket() {
        super(NAMESPACE);

        _socket.on("onReceiveAutopilotMessage", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    // A first argument that is missing or not a String is caught below and only
                    // logged.
                    String message = (String) args[0];
                    onAutopilotMessageReceived(message);
                } catch (ClassCastException | ArrayIndexOutOfBoundsException e){
                    Blog.d(TAG, "Invalid arguments for call() in FlightSocket.onReceiveAutopilotMessage");
                }
            }
        });

        _socket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
               Blog.d(TAG, "Connected FlightSocket");
                // The listener may still be unset when the connect event fires, so it is checked
                // each time.
                if (_listener != null) {
                    _listener.onC3Connected();
                }
            }
        });
    }

    @Override
    public void subscribeToBotBox(){

        Blog.d(TAG, "Subscribing to botbox");
        // Sends the current id, which is 0 if none was set.
        _socket.emit("subscribeToBotBox2", _currentBotBoxId);
    }

    @Override
    public void unSubscribeFromBotBox(){}

    private void onAutopilotMessageReceived(String message) {
        try {
            // Bad Base64 or a protobuf parse failure ends up in the catch below and is only
            // logged.
            byte[] b64Decoded = Base64.decode(message, Base64.DEFAULT);
            AutopilotMessageList amList = _wire.parseFrom(b64Decoded, com.evvevan.app.net.c3.model.AutopilotMessageList.class);

            if (_listener != null) {
                _listener.onAutopilotMessageListReceived(amList);
            }
        } catch (Exception ex) {
            Blog.e(TAG, ex.getMessage(), ex);
        }
    }


    @Override
    public void sendMessageAsync(MAVLinkMessage mavlinkMessage) {
        try {
            byte[] msgData = mavlinkMessage.encode();

            TimeZone tz = TimeZone.getTimeZone("UTC");
            // The format stops at minutes, so two sends within the same minute carry the same
            // generated time.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
            df.setTimeZone(tz);
            String nowAsISO = df.format(new Date());

            AutopilotMessage message = new AutopilotMessage(ByteString.of(msgData));

            List<AutopilotMessage> messages = new ArrayList<AutopilotMessage>();
            messages.add(message);

            DateTimeOffsetSurrogate surrogate = new DateTimeOffsetSurrogate(nowAsISO);
            AutopilotMessageList amList = new AutopilotMessageList(surrogate, messages);

            // NO_WRAP keeps the Base64 text on one line with no inserted line breaks.
            String base64Message = Base64.encodeToString(amList.toByteArray(), Base64.NO_WRAP);

            _socket.emit("sendAutopilotMessageToBotBox", _currentBotBoxId, base64Message);
        } catch (Exception e){
            Blog.e(TAG, "Error encoding MAVLink message.", e);
        }
    }

}
