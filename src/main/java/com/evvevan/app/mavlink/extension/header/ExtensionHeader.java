/*
 * Immutable holder for the four addressing and type fields of an extension message header, each
 * set once in the constructor.
 */
package com.evvevan.app.mavlink.extension.header;

public class ExtensionHeader {
    public final int targetComponent;
    public final int targetSystem;
    public final int targetNetwork;
    public final int messageType;

    /**
     * Arguments run component, system, network, then type, the reverse of the order
     * ExtensionMessage reads these fields from the wire.
     */
    public ExtensionHeader(int targetComponent, int targetSystem, int targetNetwork, int messageType) {
        this.targetComponent = targetComponent;
        this.targetSystem = targetSystem;
        this.targetNetwork = targetNetwork;
        this.messageType = messageType;
    }
}
