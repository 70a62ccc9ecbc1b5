package com.evvevan.app.model.drone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.mavlink.MavLinkConnection;
import com.evvevan.app.mavlink.MavLinkConnectionException;
import com.evvevan.app.mavlink.MavLinkConnectionFactory;
import com.evvevan.app.mavlink.UsbSerialMavLinkConnection;
import com.evvevan.app.util.Blog;

import org.mavlink.messages.MAVLinkMessage;

/**
 * Owns the single drone and its link. connect() builds the link for the selected drone profile,
 * runs its receive loop on its own thread and reports the states through the drone, which fires
 * the CONNECTION events. Called from the main thread, where the drone's handlers live.
 */
public final class DroneManager {

    private static final String TAG = DroneManager.class.getSimpleName();

    private static MavLinkDrone _drone;
    private static MavLinkConnection _connection;
    private static BroadcastReceiver _usbPermissionReceiver;

    private DroneManager() {
    }

    public static UserDrone getDrone() {
        return _drone;
    }

    public static MavLinkConnection getMavlinkConnection() {
        return _connection;
    }

    public static void connect() {
        // A new link replaces the old one, which would otherwise keep its port or socket.
        closeConnection();

        // The factory toasts the reason when it returns null.
        MavLinkConnection connection = MavLinkConnectionFactory.getConnection();
        if (connection == null) {
            return;
        }

        if (_drone == null) {
            _drone = new MavLinkDrone(connection);
        } else {
            _drone.setConnection(connection);
        }
        _connection = connection;
        _drone.setConnectionState(UserDrone.ConnectionState.CONNECTING);

        try {
            connection.connect();
            new Thread(connection, "MavLinkConnection").start();
            _drone.requestDataStreams();
        } catch (UsbSerialMavLinkConnection.UsbPermissionException e) {
            dropConnection();
            _drone.fail("Requesting permission to use USB device.");
            awaitUsbPermission();
        } catch (MavLinkConnectionException e) {
            Blog.e(TAG, "Connection failed.", e);
            dropConnection();
            _drone.fail(e.getMessage());
        }
    }

    public static void disconnect() {
        closeConnection();
        if (_drone != null) {
            _drone.setConnectionState(UserDrone.ConnectionState.DISCONNECTED);
        }
    }

    public static void sendMessage(MAVLinkMessage msg) {
        if (_drone != null) {
            _drone.send(msg);
        }
    }

    /** Forgets a link that never ran, so there is nothing to stop. */
    private static void dropConnection() {
        _connection = null;
        if (_drone != null) {
            _drone.clearConnection();
        }
    }

    private static void closeConnection() {
        MavLinkConnection connection = _connection;
        dropConnection();
        if (connection != null) {
            connection.stop();
            connection.disconnect();
        }
    }

    /**
     * The USB connection asks the system for permission with a broadcast; once it is granted the
     * connect is tried again.
     */
    private static void awaitUsbPermission() {
        if (_usbPermissionReceiver != null) {
            return;
        }
        _usbPermissionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                _usbPermissionReceiver = null;
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    connect();
                }
            }
        };
        App.getContext().registerReceiver(_usbPermissionReceiver,
                new IntentFilter(App.Resources.getString(R.string.intent_action_usb_permission)));
    }
}
