/*
 * Base for routers bound to one protocol version. It stores the version that
 * ExtensionMessageRouterImpl.register uses as the map key, and the Xrd that subclasses update
 * through getXrd. It also keeps a consumer set through uncaught.
 */
package com.evvevan.app.mavlink.extension.router;

import android.support.annotation.Nullable;

import com.evvevan.app.mavlink.extension.message.ExtensionMessageConsumer;
import com.evvevan.app.model.drone.Xrd;

public abstract class VersionedMessageRouter implements ExtensionMessageRouter {
    private final Xrd xrd;
    private ExtensionMessageConsumer uncaught;
    private final Integer version;

    public VersionedMessageRouter(Integer version, Xrd xrd) {
        this.version = version;
        this.xrd = xrd;
    }
    public Integer getVersion() {
        return version;
    }
    protected Xrd getXrd() { return xrd; }
    @Override
    public void uncaught(@Nullable ExtensionMessageConsumer route) {
        this.uncaught = route;
    }
}
