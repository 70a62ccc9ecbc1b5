/*
 * Turns MAVLink traffic from a vehicle link into drone state: the connection calls onNewMessage,
 * onRunError and onRunStop, and each of these posts a message to DroneHandler so that the state
 * changes happen on the handler's thread. onNewMessageMainThread marks the drone CONNECTED and
 * routes each message either to Xrd or to a typed update method, which converts raw fields into
 * UserDrone values. Every state change goes through setConnectionState, which starts or stops the
 * one-second heartbeat. Each heartbeat tick also checks the last-message timestamp for a
 * five-second silence.
 */
package com.evvevan.app.model.drone;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.evvevan.app.mavlink.MavLinkConnection;
import com.evvevan.app.mavlink.messages.msgHeartbeat;
import com.evvevan.app.mavlink.messages.msgRequestPositionDataStream;
import com.evvevan.app.mavlink.messages.msgRequestSensorDataStream;
import com.evvevan.app.mavlink.messages.msgRequestStatusDataStream;
import com.evvevan.app.mavlink.messages.msg_radio_status;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.RepeatHandler;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.LatLng;

import java.util.Date;

import org.mavlink.messages.MAVLinkMessage;
import org.mavlink.messages.common.msg_command_ack;
import org.mavlink.messages.common.msg_debug_vect;
import org.mavlink.messages.common.msg_global_position_int;
import org.mavlink.messages.common.msg_gps_raw_int;
import org.mavlink.messages.common.msg_heartbeat;
import org.mavlink.messages.common.msg_mission_ack;
import org.mavlink.messages.common.msg_mission_count;
import org.mavlink.messages.common.msg_mission_current;
import org.mavlink.messages.common.msg_mission_item;
import org.mavlink.messages.common.msg_mission_request;
import org.mavlink.messages.common.msg_mission_request_list;
import org.mavlink.messages.common.msg_statustext;
import org.mavlink.messages.common.msg_sys_status;
import org.mavlink.messages.common.msg_vfr_hud;

public class MavLinkDrone extends UserDrone implements MavLinkConnection.Listener {

    private MavLinkConnection _connection;
    /**
     * Built during field initialisation, so it runs handleMessage on the looper of the thread that
     * constructs this drone.
     */
    private final Handler _droneHandler = new DroneHandler();

    private static final String TAG = MavLinkDrone.class.getSimpleName();

    private static final int XRD_COMPONENT_ID = 42;

    /**
     * Each `what` code selects one of the three main-thread handlers, and msg.obj carries the
     * MAVLink message or the exception.
     */
    private class DroneHandler extends Handler {

        private static final int STOP_MESSAGE = 0;
        private static final int RUN_MESSAGE = 1;
        private static final int ERROR_MESSAGE = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_MESSAGE:
                    onStopMainThread();
                    break;
                case RUN_MESSAGE:
                    onNewMessageMainThread((MAVLinkMessage) msg.obj);
                    break;
                case ERROR_MESSAGE:
                    onErrorMainThread((Exception) msg.obj);
                    break;
            }
        }
    }

    private final RepeatHandler _repeatHandler = new RepeatHandler();
    /**
     * On each tick, a heartbeat is sent and then the link is checked for silence, so the timeout
     * is noticed at most one interval late.
     */
    private final RepeatHandler.RepeatingRunnable _repeatHeartbeat =
            _repeatHandler.new RepeatingRunnable(new Runnable() {
                @Override
                public void run() {
                    sendHeartbeat();
                    checkTimeout();
                }
            }, HEARTBEAT_INTERVAL);

    private static final int HEARTBEAT_INTERVAL = 1000;

    /**
     * Stops startHeartbeat from posting the repeating runnable a second time, because
     * setConnectionState runs on every received message.
     */
    private boolean _heartBeating;

    private static final int TIMEOUT = 5000;

    /**
     * Volatile because onNewMessage and onRunError write it outside the handler, and the heartbeat
     * runnable reads it.
     */
    private volatile Date _lastMessageTime = null;

    /**
     * Lets setConnectionState spot a real change into CONNECTED rather than the repeated CONNECTED
     * set by every message.
     */
    private UserDrone.ConnectionState previousState;

    /**
     * The listener is registered here, so callbacks can start as soon as the connection runs.
     */
    public MavLinkDrone(@NonNull MavLinkConnection connection) {
        super("Your Drone");
        _connection = connection;
        _connection.setListener(this);
    }

    public void setConnection(MavLinkConnection connection) {
        // The old connection's listener is cleared first so it stops calling back into this drone,
        // and its last message time goes with it, so the new link times out only on its own silence.
        if (_connection != null) {
            _connection.setListener(null);
        }
        resetLastMessageTime();
        _connection = connection;
        if (_connection != null) {
            _connection.setListener(this);
        }
    }

    /**
     * Unlike setConnectionState, this leaves the heartbeat and the last message time untouched.
     */
    public void clearConnection() {
        if (_connection != null) {
            _connection.setListener(null);
        }
        _connection = null;
    }

    @Override
    public void onNewMessage(MAVLinkMessage msg) {
        // Messages with sysId 255 or componentId 190 are dropped before they can refresh the
        // timeout or reach the handler.
        if(msg != null &&
                msg.sysId != 255 && msg.componentId != 190) {
            // radio status messages don't count as traffic from the vehicle
            if (msg.messageType != 109) {
                setLastMessageTime(new Date());
            }

            // Only the listed types, plus 37 to 47, cross to the handler thread. Any other type
            // still refreshes the timeout above but is never dispatched. A forwarded type with no
            // case below, such as 248, is still logged and still marks the drone connected.
            if (msg.messageType == 33 ||
                    msg.messageType == 24 ||
                    msg.messageType == 1 ||
                    msg.messageType == 0 ||
                    msg.messageType == 253 ||
                    msg.messageType == 22 ||
                    msg.messageType == 77 ||
                    msg.messageType == 74 ||
                    msg.messageType == 109 ||
                    msg.messageType == 250 ||
                    msg.messageType == 76 ||
                    msg.messageType == 248 ||
                    (msg.messageType >= 37 &&
                            msg.messageType <= 47)) {
                Message runMsg = _droneHandler.obtainMessage(DroneHandler.RUN_MESSAGE, msg);
                _droneHandler.sendMessage(runMsg);
            }
        }
    }

    private void onNewMessageMainThread(MAVLinkMessage msg) {

        // Every forwarded message is logged, even when there is no connection.
        MavLinkTextLog.logMessageReceived(msg);

        if (hasConnection()) {

            // Keeps the rule from onNewMessage: radio status alone neither refreshes the timeout
            // nor marks the link connected.
            if (msg.messageType != 109) {
                setConnectionState(ConnectionState.CONNECTED);
            }

            // Every message from component 42 goes to Xrd, including heartbeats, and never reaches
            // the switch. Xrd is created lazily on the first such message.
            if (msg.componentId == XRD_COMPONENT_ID) {

                if (_xrd == null) {
                    _xrd = new Xrd();
                }
                _xrd.consume(msg);

            } else {

                switch (msg.messageType) {
                    case 0: {
                        update((msg_heartbeat) msg);
                        break;
                    }
                    case 24: {
                        update((msg_gps_raw_int) msg);
                        break;
                    }
                    case 1: {
                        update((msg_sys_status) msg);
                        break;
                    }
                    case 33: {
                        update((msg_global_position_int) msg);
                        break;
                    }
                    case 74: {
                        update((msg_vfr_hud) msg);
                        break;
                    }
                    case 77: {
                        update((msg_command_ack) msg);
                        break;
                    }
                    case 109: {
                        update((msg_radio_status) msg);
                        break;
                    }
                    case 22: {
                        ParameterManager.handleMessage(msg);
                        break;
                    }
                    case 253: {
                        update((msg_statustext) msg);
                        break;
                    }
                    case 43: {
                        update((msg_mission_request_list) msg);
                        break;
                    }
                    case 40: {
                        update((msg_mission_request) msg);
                        break;
                    }
                    case 47: {
                        update((msg_mission_ack) msg);
                        break;
                    }
                    case 44: {
                        update((msg_mission_count) msg);
                        break;
                    }
                    case 39: {
                        update((msg_mission_item) msg);
                        break;
                    }
                    case 42: {
                        update((msg_mission_current) msg);
                        break;
                    }
                    case 250: {
                        update((msg_debug_vect) msg);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onRunError(Exception e) {
        // Clearing the timestamp at once, before the handler runs, keeps the heartbeat from
        // reporting TIMED_OUT in between.
        resetLastMessageTime();
        Blog.e(TAG, "MavLink Error", e);
        Message msg = _droneHandler.obtainMessage(DroneHandler.ERROR_MESSAGE, e);
        _droneHandler.sendMessage(msg);
    }

    private void onErrorMainThread(Exception e) {
        setErrorMessage(e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
        // A failure while CONNECTING becomes FAIL; at any other time, including CONNECTED, it
        // becomes ERROR.
        setConnectionState(getConnectionState() == ConnectionState.CONNECTING ? ConnectionState.FAIL : ConnectionState.ERROR);
        resetLastMessageTime();
    }

    @Override
    public void onRunStop() {
        resetLastMessageTime();
        Message msg = _droneHandler.obtainMessage(DroneHandler.STOP_MESSAGE);
        _droneHandler.sendMessage(msg);
    }

    private void onStopMainThread() {
        // Drops queued RUN and ERROR messages, so stale traffic cannot set CONNECTED again after
        // DISCONNECTED.
        _droneHandler.removeCallbacksAndMessages(null);
        setConnectionState(ConnectionState.DISCONNECTED);
        resetLastMessageTime();
    }

    public void fail(String message) {
        setErrorMessage(message);
        setConnectionState(ConnectionState.FAIL);
        resetLastMessageTime();
    }

    @Override
    public void setConnectionState(ConnectionState connectionState) {
        super.setConnectionState(connectionState);
        // After each state change, the heartbeat runs only while hasConnection() holds.
        checkHeartbeat();

        // Because previousState is compared, Xrd is cleared once per entry into CONNECTED. That
        // entry happens before the first message of the new session is consumed.
        if (previousState != connectionState && connectionState == ConnectionState.CONNECTED) {
            clearXrd();
        }

        previousState = connectionState;
    }

    private void sendHeartbeat() {
        send(new msgHeartbeat());
    }

    private void startHeartbeat() {
        if (!_heartBeating) {
            _repeatHeartbeat.postToHandler();
            _heartBeating = true;
        }
    }

    private void stopHeartbeat() {
        _repeatHeartbeat.removeFromHandler();
        _heartBeating = false;
    }

    private void checkHeartbeat() {
        if (hasConnection()) {
            startHeartbeat();
        } else {
            stopHeartbeat();
        }
    }

    private void setLastMessageTime(Date timestamp) {
        _lastMessageTime = timestamp;
    }

    private void resetLastMessageTime() {
        _lastMessageTime = null;
    }

    private Date getLastMessageTime() {
        return _lastMessageTime;
    }

    private void checkTimeout() {
        Date lastMessage = getLastMessageTime();
        // With TIMEOUT 5000 and the last message at 10000 ms, a tick at 15001 ms sets TIMED_OUT. A
        // null timestamp (no message yet, or reset) never times out.
        if (lastMessage != null && lastMessage.getTime() + TIMEOUT < new Date().getTime()) {
            setConnectionState(ConnectionState.TIMED_OUT);
        }
    }

    /**
     * Heartbeats with an INVALID vehicle type are ignored. Parse failures are logged and do not
     * change any state.
     */
    public void update(msg_heartbeat msg) {
        try {
            UserDrone.VehicleType vehicleType = UserDrone.VehicleType.fromInt(msg.type);
            if (vehicleType != UserDrone.VehicleType.INVALID) {
                UserDrone.Autopilot autopilot = UserDrone.Autopilot.fromInt(msg.autopilot);
                // Bit 0x80 sets armed. For the mode, the custom-mode bit 1 wins over bit 4 (AUTO),
                // which wins over 8 (GUIDED), which wins over 0x10 (STABILIZE). With none of these
                // bits, mode stays null.
                boolean armed = (msg.base_mode & 0x80) > 0;
                Mode mode = null;
                if ((msg.base_mode & 1) > 0) {
                    mode = Mode.fromCustomMode((int) msg.custom_mode, autopilot, vehicleType);
                } else if ((msg.base_mode & 4) > 0) {
                    mode = Mode.AUTO;
                } else if ((msg.base_mode & 8) > 0) {
                    mode = Mode.GUIDED;
                } else if ((msg.base_mode & 0x10) > 0) {
                    mode = Mode.STABILIZE;
                }
                UserDrone.State state = State.fromInt(msg.system_status);
                updateHeartbeat(vehicleType, autopilot, armed, mode, state);
            }
        } catch (IllegalArgumentException e) {
            Blog.e(TAG, "Unsupported mode or corrupted heartbeat: " + msg, e);
        } catch (Exception e) {
            Blog.e(TAG, "Unexpected error processing heartbeat" + msg, e);
        }
    }

    public void update(msg_sys_status msg) {
        // For example, voltage_battery 12600 gives 12.6, and load 523 gives 52, because the
        // integer division drops the remainder.
        updateStatus((float) msg.voltage_battery * 0.001f, msg.battery_remaining, msg.load / 10);
    }

    public void update(msg_gps_raw_int msg) {
        // For example, vel 1250 gives a velocity of 12.5.
        setVelocity(msg.vel * 0.01f);
        setGpsFixType(GpsFixType.fromInt(msg.fix_type));
        setSatellites(msg.satellites_visible);
    }

    public void update(msg_global_position_int msg) {
        // For example, lat 473977418 gives 47.3977418. hdg 9050 gives 90.5, and any hdg of 36000
        // or more, such as 65535, gives 0.
        updateLocation(new LatLng((double) msg.lat * 1E-7, (double) msg.lon * 1E-7),
                msg.hdg < 36000 ? (float) msg.hdg * 0.01f : 0,
                (float) msg.alt * 0.001f,
                (float) msg.relative_alt * 0.001f);
    }

    public void updateARDrone(msg_global_position_int msg) {
        // Here hdg is used unscaled: values 0 to 359 pass through, and anything else becomes 0.
        updateLocation(new LatLng((double) msg.lat * 1E-7, (double) msg.lon * 1E-7),
                msg.hdg < 360 ? (float) msg.hdg : 0,
                (float) msg.alt * 0.001f,
                (float) msg.relative_alt * 0.001f);
    }

    public void update(msg_vfr_hud msg) {
        setAirspeed(msg.airspeed);
    }

    public void update(msg_radio_status msg) {
        // A negative local rssi falls back to the remote value alone. Otherwise the weaker of the
        // two readings is converted, so rssi 150 with remrssi 120 uses 120.
        if (msg.rssi < 0) {
            setSignalStrength(UnitUtil.cellRssiTodBm(msg.remrssi));
        } else {
            setSignalStrength(UnitUtil.usbRssiTodBm(Math.min(msg.rssi, msg.remrssi)));
        }
    }

    public void update(msg_statustext msg) {
        newStatusMessage(String.valueOf(msg.text));
    }

    public void update(msg_mission_request_list msg) {
        handleMessage(msg);
    }

    public void update(msg_mission_request msg) {
        handleMessage(msg);
    }

    public void update(msg_mission_ack msg) {
        handleMessage(msg);
    }

    public void update(msg_mission_count msg) {
        handleMessage(msg);
    }

    public void update(msg_mission_item msg) {
        handleMessage(msg);
    }

    public void update(msg_mission_current msg) {
        handleMessage(msg);
    }

    public void update(msg_debug_vect msg) {
        debugMessage(msg);
    }

    public void update(msg_command_ack msg) {
        acknowledgeCommand(msg.command, msg.result);
    }

    public void requestDataStreams() {
        sendTwice(new msgRequestStatusDataStream());
        sendTwice(new msgRequestPositionDataStream());
        sendTwice(new msgRequestSensorDataStream());
    }

    @Override
    public void send(MAVLinkMessage msg) {
        // Sends are logged even without a connection, and in that case the message is silently not
        // sent.
        MavLinkTextLog.logMessageSent(msg);
        if (_connection != null) {
            _connection.sendMessageAsync(msg);
        }
    }
}
