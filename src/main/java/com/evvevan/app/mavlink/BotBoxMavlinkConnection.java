/*
 * Bridges a MAVLink connection to a remote box over a SafeFlightSocket instead of a local link.
 * Outgoing messages get a sequence number and are handed to the socket. Incoming data arrives
 * through the BotBoxFlightListener callbacks as AutopilotMessageList batches; each payload is
 * checked as a MAVLink v1 frame (start byte, length, CRC) and decoded for the listener. The
 * constructor needs a logged-in user and registers itself as the socket listener, connect() must
 * succeed before run(), and onC3Connected subscribes to the box whose id was set at construction.
 */
package com.evvevan.app.mavlink;

import android.util.Log;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.mavlink.messages.msg_radio_status;
import com.evvevan.app.model.UserLogin;
import com.evvevan.app.net.c3.SafeFlightSocket;
import com.evvevan.app.net.c3.listener.BotBoxFlightListener;
import com.evvevan.app.net.c3.model.AutopilotMessage;
import com.evvevan.app.net.c3.model.AutopilotMessageList;
import com.evvevan.app.util.Blog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.mavlink.MAVLinkCRC;
import org.mavlink.messages.MAVLinkMessage;

public class BotBoxMavlinkConnection implements MavLinkConnection, BotBoxFlightListener {
    public static final String TAG = BotBoxMavlinkConnection.class.getSimpleName();

    private static final boolean MAV_EXTRA_CRC = true;

    /**
     * When true, a length mismatch is logged and any frame whose CRC does not match is dropped.
     */
    private static final boolean ENABLE_MAVLINK_CRC = true;

    private MavLinkConnection.Listener _listener;
    private boolean _isConnected;
    private final SafeFlightSocket _flightSocket = new SafeFlightSocket();
    /**
     * incrementAndGet makes the first sent message carry 1, and concurrent senders each get a
     * distinct value.
     */
    private final AtomicInteger _sequenceNumber = new AtomicInteger(0);
    private final AtomicBoolean _running = new AtomicBoolean(false);

    private long _botBoxId;
    /**
     * Hold the ids of the last incoming frame that passed the checks; they stay 0 until one
     * arrives and tag the synthesized radio status messages.
     */
    private int _sysId;
    private int _compId;

    public BotBoxMavlinkConnection(long botBoxId) {

        // Checked before any socket setup, so no socket listener is registered when this throws.
        if(!UserLogin.isLoggedIn()) {
            throw new IllegalStateException("User must be logged in to connect to XRD.");
        }

        _botBoxId = botBoxId;

        // Makes the socket's connect, disconnect and message-list callbacks reach this object.
        _flightSocket.setListener(this);
        _flightSocket.setCurrentBotBoxId(_botBoxId);
    }

    public long getBotBoxId() {
        return _botBoxId;
    }

    @Override
    public void connect() throws MavLinkConnectionException {

        try {
            _flightSocket.connect();
            // Set only if the socket connect did not throw; onC3Connected also sets it.
            _isConnected = true;

        } catch (Exception e) {
            Log.e(TAG, "Error connecting to Socket.IO.", e);
            throw new MavLinkConnectionException(e.getMessage(), e);
        }
    }

    @Override
    public void disconnect() {
        try {
            // Failures are only logged, and _isConnected is left as it was.
            _flightSocket.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "Error disconnecting from Socket.IO.", e);
        }
    }

    @Override
    public synchronized Listener getListener() {
        return _listener;
    }

    @Override
    public synchronized void setListener(Listener listener) {
        _listener = listener;
    }

    @Override
    public void run() {
        // Only checks that connect() succeeded and then returns; incoming messages come through
        // the socket callbacks, not from a read loop here.
        if (!_isConnected) {
            throw new IllegalStateException("run() can only be called after successfully calling connect()");
        }
    }

    @Override
    public void stop() {
        // Only notifies the listener; the socket stays connected.
        if (_listener != null) _listener.onRunStop();
    }

    @Override
    public void sendMessageAsync(MAVLinkMessage msg) {
        try {
            msg.sequence = _sequenceNumber.incrementAndGet();
            _flightSocket.sendMessageAsync(msg);
        }
        catch (Exception e) {
            Blog.e(TAG, App.Resources.getString(R.string.error_msg_error_encode_mavlink_msg), e);
        }
    }

    @Override
    public void onAutopilotMessageListReceived(AutopilotMessageList msgList) {
        unwrapAutopilotMessageList(msgList);
    }

    private void unwrapAutopilotMessageList(AutopilotMessageList aml) {

        // Each message is handled on its own, and any that fails a check is skipped with continue.
        for (AutopilotMessage apm: aml.messages) {
            byte[] msg = apm.payload.toByteArray();
            int length = msg.length;
            // A MAVLink v1 frame needs at least 6 header bytes plus 2 CRC bytes, so anything
            // shorter cannot be one.
            if (length < 8) { continue; }

            int MAV_PACKET_START = (msg[0] & 0xff);
            if (MAV_PACKET_START != 0xFE) { continue; }

            int payloadLengthActual = msg[1] & 0xff;
            if (ENABLE_MAVLINK_CRC && (length != payloadLengthActual+8)) {
                Log.e(TAG, "Message-payload length mismatch. "
                        + "Message = " + length + " bytes, payload = " + payloadLengthActual + " bytes.");
            }
            // Only frames too short for their payload are dropped; for payload 9, 17 bytes is
            // exact, 20 bytes is logged above but kept, and 15 is skipped.
            if (length < payloadLengthActual + 8) { continue; }

            int seq = msg[2] & 0xff;
            int sysID = msg[3] & 0xff;
            int compID = msg[4] & 0xff;
            int msgType = msg[5] & 0xff;
            // The CRC is stored little-endian in the last two bytes: low byte at length-2, high
            // byte at length-1.
            int msgCRCActual = (msg[length - 1] & 0xff) << 8 | (msg[length - 2] & 0xff);
            int msgCRCCalculated = MAVLinkCRC.crc_calculate_decode(msg, payloadLengthActual);
            // MAVLink v1 folds a per-message-type extra byte into the CRC; msgType is masked to
            // 0..255, so it indexes that table.
            msgCRCCalculated = MAVLinkCRC.crc_accumulate((byte) MavLinkCRC.MAVLINK_MESSAGE_CRCS[msgType], msgCRCCalculated);

            if (ENABLE_MAVLINK_CRC && (msgCRCCalculated != msgCRCActual)) {
                Log.w(TAG, "CRC failed for msg #" + msgType + " (CRC " + (int) MavLinkCRC.MAVLINK_MESSAGE_CRCS[msgType]
                        + "): " + msgCRCCalculated + " expected, " + (msgCRCActual) + " received.");
                continue;
            }
            // The ids are recorded only after the CRC check passes.
            _sysId = sysID;
            _compId = compID;

            // pass on the message to the listener
            try {
                // With no listener the frame is still checked and its ids recorded, but it is
                // discarded.
                if (_listener != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(msg);

                    // skip the six header bytes
                    bais.skip(6);

                    // The stream is now at the first payload byte, which is where the factory
                    // starts reading.
                    MAVLinkMessage mavLinkMessage = MavLinkMessageFactory.getMessage(msgType, sysID, compID, payloadLengthActual, bais);

                    _listener.onNewMessage(mavLinkMessage);
                }
            } catch (IOException ioe) {
                Blog.e(TAG, ioe);
            }
        }
    }

    /**
     * Builds a radio status message carrying the given value as remote RSSI and -1 as local RSSI,
     * tagged with the last seen system and component ids.
     */
    private void receiveSignalMessage(int rssi) {
        Blog.d(TAG, "receiveSignalMessage(" + rssi + ")");

        // pass on the message to the listener
        if (_listener != null) {
            msg_radio_status rssiMessage = new msg_radio_status(_sysId, _compId);

            // Remrssi = Remote RSSI
            rssiMessage.remrssi = rssi;

            // rssi = local RSSI
            rssiMessage.rssi = -1;

            _listener.onNewMessage(rssiMessage);
        }
    }

    @Override
    public void onC3Connected() {
        Blog.d(TAG, "onC3Connected()");
        _isConnected = true;
        // Subscription is repeated on every connect callback, so a reconnect resubscribes to the
        // same box.
        _flightSocket.subscribeToBotBox();
    }

    @Override
    public void onC3Disconnected() {
        // Only logs; _isConnected stays true.
        Blog.d(TAG, "onC3Disconnected()");
    }
}
