/*
 * Handles version-1 extension messages. It decodes each payload into the protobuf type that its
 * message type ID selects, then hands the result to the matching Xrd method; null messages and
 * unknown IDs are dropped. Because SafeWireParser returns null on failure, a malformed status
 * payload reaches the Xrd setters as null. Raw messages are different: they are unwrapped twice
 * and dropped if either decode fails. Outgoing MAVLink messages go to the current drone from
 * DroneManager, if one exists.
 */
package com.evvevan.app.mavlink.extension.router;

import android.support.annotation.Nullable;

import com.evvevan.app.mavlink.extension.ExtensionMessageType;
import com.evvevan.app.mavlink.extension.message.ExtensionMessage;
import com.evvevan.app.mavlink.extension.parser.SafeWireParser;
import com.evvevan.app.mavlink.extension.parser.WireParser;
import com.evvevan.app.mavlink.extension.streaming.RawMessage;
import com.evvevan.app.mavlink.extension.streaming.StreamAck;
import com.evvevan.app.mavlink.extension.streaming.StreamResponse;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.model.status.BotBoxStatus;
import com.evvevan.app.model.status.CameraStatus;
import com.evvevan.app.model.status.FlightStatus;
import com.evvevan.app.model.status.SoftwareStatus;
import com.evvevan.app.model.status.StorageStatus;
import com.evvevan.app.model.storage.ClearStorageResponse;
import com.evvevan.app.util.Blog;
import com.squareup.wire.Wire;

import org.mavlink.messages.MAVLinkMessage;

/* Handle version 1 ExtensionMessages and use the XRD object to update
    flight, BotBox, storage and camera status and the raw stream.
*/
public class ExtensionMessageRouter1 extends VersionedMessageRouter {
    /**
     * Log tag passed to every Blog call here.
     */
    private static String TAG = ExtensionMessageRouter1.class.getName();

    /**
     * One Wire instance, shared through wireParser by every decode in consume.
     */
    private final Wire wire = new Wire();
    private final WireParser wireParser = new SafeWireParser(wire);

    public ExtensionMessageRouter1(Xrd xrd) {
        // Version 1 is the key under which ExtensionMessageRouterImpl.register stores this router.
        super(1, xrd);
    }

    @Override
    public void consume(@Nullable final ExtensionMessage message) {
        if(message == null) {
            Blog.w(TAG, "message dropped because null.");
            return;
        }

        int messageID = message._message_type;
        // When fromID gives null, the message is dropped without any log entry.
        ExtensionMessageType type = ExtensionMessageType.fromID(messageID);
        if(type == null) {
            return;
        }

        switch(type) {
            case FLIGHT_STATUS:
                // A payload that fails to decode yields null, and that null is passed to the
                // setter unchanged; the same holds for the cases below.
                final FlightStatus flightStatus = wireParser.parseFrom(message._payload, FlightStatus.class);
                getXrd().setFlightStatus(flightStatus);
                break;
            case BOTBOX_STATUS:
                final BotBoxStatus botBoxStatus = wireParser.parseFrom(message._payload, BotBoxStatus.class);
                getXrd().setBotBoxStatus(botBoxStatus);
                break;
            case STORAGE_STATUS:
                final StorageStatus storage = wireParser.parseFrom(message._payload, StorageStatus.class);
                getXrd().setStorageStatus(storage);
                break;
            case CAMERA_STATUS:
                final CameraStatus camera = wireParser.parseFrom(message._payload, CameraStatus.class);
                getXrd().setCameraStatus(camera);
                break;
            case SOFTWARE_STATUS:
                // Same decode-then-set step, written inline.
                getXrd().setSoftwareStatus(wireParser.parseFrom(message._payload, SoftwareStatus.class));
                break;
            case CLEAR_STORAGE_RESPONSE:
                final ClearStorageResponse response = wireParser.parseFrom(message._payload, ClearStorageResponse.class);
                getXrd().notifyStorageClear(response);
                break;
            case RAW_MESSAGE:
                // The outer RawMessage only carries bytes, which are decoded a second time as a
                // StreamResponse.
                final RawMessage rawMessage = wireParser.parseFrom(message._payload, RawMessage.class);
                if(rawMessage == null || rawMessage.message == null) {
                    Blog.w(TAG, "raw message dropped because it could not be parsed.");
                    break;
                }
                // toByteArray copies the ByteString contents into a new byte array for the parser.
                final StreamResponse res = wireParser.parseFrom(rawMessage.message.toByteArray(), StreamResponse.class);
                if(res == null) {
                    Blog.w(TAG, "stream response dropped because it could not be parsed.");
                    break;
                }
                // The stream is updated first, then acknowledged. The ack echoes res.type, which
                // is null if the type field was absent.
                getXrd().updateStream(res);
                getXrd().ackStream(new StreamAck(res.type));
                break;
            default:
                // Message types without a case here are ignored.
                break;
        }
    }

    /**
     * Terminal router: routes registered on it are discarded, and all handling happens in consume.
     */
    @Override
    public void register(@Nullable VersionedMessageRouter route) {
        // do nothing ... this is terminal
    }

    @Override
    public void produce(MAVLinkMessage msg) {
        // When no drone is available, the message is dropped silently.
        UserDrone drone = DroneManager.getDrone();
        if(drone != null) {
            drone.send(msg);
        }
    }

}
