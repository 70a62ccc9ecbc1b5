/*
 * Top-level dispatcher for extension messages. consume reads each message's version, and route
 * looks that version up in a map of consumers keyed by version, falling back to the uncaught
 * consumer when there is no entry. Instances come only from Builder, which passes xrd, routes and
 * uncaught to Preconditions.checkNotNull before constructing. The map given to the builder is
 * stored as is, so register writes into the caller's map. produce sends MAVLink messages to the
 * current drone, if there is one.
 */
package com.evvevan.app.mavlink.extension.router;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.evvevan.app.mavlink.extension.Preconditions;
import com.evvevan.app.mavlink.extension.message.ExtensionMessage;
import com.evvevan.app.mavlink.extension.message.ExtensionMessageConsumer;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.util.Blog;

import java.util.Map;

import org.mavlink.messages.MAVLinkMessage;

/* Routes each ExtensionMessage to the consumer registered for its version.
    Messages whose version has no registered route are forwarded to the
    uncaught consumer, if one is set.
*/
public class ExtensionMessageRouterImpl implements ExtensionMessageRouter {

    private final Xrd xrd;
    /**
     * Same reference as the map passed to Builder.withRoutes.
     */
    private final Map<Integer, ExtensionMessageConsumer> routes;
    private static String TAG = ExtensionMessageRouterImpl.class.getName();
    /**
     * Not final: uncaught() can replace it, even with null, after which unmatched messages are
     * dropped.
     */
    private ExtensionMessageConsumer uncaught;

    private ExtensionMessageRouterImpl(final Builder builder) {
        this.routes = builder.routes;
        this.uncaught = builder.uncaught;
        this.xrd = builder.xrd;
    }

    @Override
    public void register(@Nullable VersionedMessageRouter route) {
        if(route == null) {
            Blog.w(TAG, "route dropped because null.");
            return;
        }
        // Keyed by getVersion. Registering a second router with the same version replaces the
        // first; for example, two version-1 routers leave only the later one.
        routes.put(route.getVersion(), route);
    }

    @Override
    public void uncaught(@Nullable ExtensionMessageConsumer route) {
        this.uncaught = route;
    }

    @Override
    public void consume(@Nullable final ExtensionMessage message) {
        if(message == null) {
            Blog.w(TAG, "message dropped because null.");
            return;
        }
        int version = message._version;

        route(version, message);

    }
    @VisibleForTesting
    public void route(final int version, @NonNull final ExtensionMessage message) {
        // Example: with routes {1 -> an ExtensionMessageRouter1}, a version-1 message goes to that
        // router, while a version-2 message goes to uncaught, or nowhere if uncaught is null.
        if(routes.containsKey(version)) {
            routes.get(version).consume(message);
        }
        else if(uncaught != null){
            uncaught.consume(message);
        }
    }

    @Override
    public void produce(MAVLinkMessage msg) {
        // When no drone is available, the message is dropped silently.
        UserDrone drone = DroneManager.getDrone();
        if(drone != null) {
            drone.send(msg);
        }
    }

    /**
     * Collects the three dependencies. build checks them and hands the builder to the private
     * constructor.
     */
    public static final class Builder {

        private final Xrd xrd;
        private Map<Integer, ExtensionMessageConsumer> routes;
        private ExtensionMessageConsumer uncaught;

        public Builder(Xrd xrd) {
            this.xrd = xrd;
        }
        public Builder withRoutes(Map<Integer, ExtensionMessageConsumer> val) {
            routes = val; return this;
        }
        public Builder withUncaught(ExtensionMessageConsumer val) {
            uncaught = val; return this;
        }
        public ExtensionMessageRouterImpl build() {
            // All three are checked before the router exists; uncaught can still be cleared later
            // through uncaught(null).
            Preconditions.checkNotNull(xrd, "xrd");
            Preconditions.checkNotNull(routes, "routes");
            Preconditions.checkNotNull(uncaught, "uncaught");
            return new ExtensionMessageRouterImpl(this);
        }
    }


}
