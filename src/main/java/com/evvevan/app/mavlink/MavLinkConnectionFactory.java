/*
 * Builds the connection for the preferred drone's saved profile, choosing the class from the
 * profile's type and passing the profile's fields through. Every failure path shows a toast, logs,
 * and returns null, so callers must check the result. This method never calls connect() on what it
 * returns.
 */
package com.evvevan.app.mavlink;

import android.util.Log;

import com.evvevan.app.App;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.model.equip.Drone;
import com.evvevan.app.util.Blog;

public class MavLinkConnectionFactory {

    private static final String TAG = MavLinkConnectionFactory.class.getSimpleName();

    public static MavLinkConnection getConnection() {
        MavLinkConnection connection = null;
        try {
            Drone drone = Drone.selectPrefDrone();
            if (drone == null) {
                App.toast("No drone selected.");
                Log.w(TAG, "No drone selected.");
            } else {
                Connection connectionProfile = drone.connection;
                if (connectionProfile == null) {
                    App.toast("Selected drone has an invalid connection.");
                    Log.w(TAG, "Drone has invalid connection.");
                } else {
                    Log.d(TAG, "Connecting to: " + drone);
                    // A null type makes the enum switch throw NullPointerException, which the
                    // catch below reports as corrupt profile data.
                    switch (connectionProfile.type) {
                        case USB:
                            connection = new UsbSerialMavLinkConnection(
                                    connectionProfile.baudRate
                            );
                            break;
                        case UDP:
                            // The profile timeout is scaled by 1000 here and for TCP, so a stored
                            // 5 is passed as 5000.
                            connection = new DatagramMavLinkConnection(
                                    connectionProfile.port,
                                    connectionProfile.timeout * 1000
                            );
                            break;
                        case TCP:
                            connection = new SocketMavLinkConnection(
                                    connectionProfile.host,
                                    connectionProfile.port,
                                    connectionProfile.timeout * 1000
                            );
                            break;
                        case BOTBOX:
                            connection = new BotBoxMavlinkConnection(connectionProfile.botBoxId);
                            break;
                        // For FILE, the host field holds the recording name, which the connection
                        // resolves against its playback folder, where the bundled recording is
                        // copied as MavlinkRecording.log.
                        case FILE:
                            // This runs before every FILE connection but writes only when the log
                            // file is missing.
                            FileMavLinkConnection.writeDefaultLogFileFromResources();
                            connection = new FileMavLinkConnection(connectionProfile.host);
                            break;
                        default: {
                            App.toast("Unimplemented connection type.");
                            Log.w(TAG, "Unimplemented connection type.");
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the drone lookup or from a constructor ends up here and leaves
            // connection null.
            App.toast("Corrupt profile data.");
            Blog.e(TAG, "Corrupt profile data.", e);
        }
        return connection;
    }
}
