/*
 * Built around one Xrd, which receives heartbeat updates directly and is also handed to the router
 * and its single versioned route. The constructor wires an ExtensionMessageRouterImpl with one
 * version-keyed route and a handler that discards unmatched messages. consume dispatches on the
 * MAVLink message ID, and produce stamps a fixed target before passing the message to the same
 * router, so incoming and outgoing extension traffic share one router instance.
 */
package com.evvevan.app.mavlink.extension.gateway;

import android.support.annotation.Nullable;

import com.evvevan.app.mavlink.extension.message.ExtensionMessage;
import com.evvevan.app.mavlink.extension.message.ExtensionMessageConsumer;
import com.evvevan.app.mavlink.extension.message.ExtensionMessageProducer;
import com.evvevan.app.mavlink.extension.message.MessageConsumer;
import com.evvevan.app.mavlink.extension.router.ExtensionMessageRouter;
import com.evvevan.app.mavlink.extension.router.ExtensionMessageRouter1;
import com.evvevan.app.mavlink.extension.router.ExtensionMessageRouterImpl;
import com.evvevan.app.mavlink.extension.router.VersionedMessageRouter;
import com.evvevan.app.mavlink.messages.Heartbeat;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.safe.SafeAccess;

import java.util.HashMap;
import java.util.Map;

import org.mavlink.messages.MAVLinkMessage;
import org.mavlink.messages.common.msg_heartbeat;

/**
 * Routes received MAVLink messages: heartbeats update the XRD, extension messages go to the extension router.
 * Outgoing ExtensionMessage instances are addressed and handed to the extension router.
 */
public class XrdGateway implements MessageConsumer, ExtensionMessageProducer {
    private static final String TAG = XrdGateway.class.getSimpleName();

    private final Xrd xrd;
    private final ExtensionMessageRouter extensionRouter;

    public XrdGateway(Xrd xrd){
        this.xrd = xrd;

        VersionedMessageRouter route1 = new ExtensionMessageRouter1(xrd);
        // Keyed by the version each router reports, so another VersionedMessageRouter reporting
        // the same version would replace this entry in the map.
        Map<Integer, ExtensionMessageConsumer> versionedRoutes = new HashMap<>();
        versionedRoutes.put(route1.getVersion(), route1);

        extensionRouter = new ExtensionMessageRouterImpl.Builder(xrd)
                .withRoutes(versionedRoutes)
                .withUncaught(new ExtensionMessageConsumer() {
                    @Override
                    public void consume(@Nullable ExtensionMessage message) {
                        // uncaught messages are ignored
                    }
                })
                .build();
    }

    public Xrd getXrd(){
        return xrd;
    }

    @Override
    public void consume(@Nullable MAVLinkMessage message) {
        if(message == null){
            Blog.w(TAG, "message dropped because null.");
            return;
        }

        // Only ID 0 and MAVLINK_MSG_ID_V2_EXTENSION are handled; every other MAVLink message type
        // falls through the switch with no effect.
        switch(message.messageType){
            case 0: // heartbeat
                // A null from tryCast skips the update, so a message with the heartbeat ID but of
                // another class leaves the Xrd unchanged.
                msg_heartbeat heartbeat = SafeAccess.tryCast(message, msg_heartbeat.class);
                if(heartbeat != null){
                    Heartbeat value = Heartbeat.createFrom(heartbeat);
                    xrd.setHeartbeat(value);
                }
                break;
            case ExtensionMessage.MAVLINK_MSG_ID_V2_EXTENSION:
                ExtensionMessage extensionMessage = SafeAccess.tryCast(message,ExtensionMessage.class);
                if(extensionMessage != null){
                    extensionRouter.consume(extensionMessage);
                }
                break;
        }
    }

    @Override
    public void produce(ExtensionMessage message) {
        // Every outgoing message gets target system 1 and component 42, overwriting whatever the
        // caller set before produce.
        message._target_system = 1;
        message._target_component = 42;

        extensionRouter.produce(message);
    }
}
