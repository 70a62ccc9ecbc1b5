/*
 * Accepts an outgoing extension message to send; XrdGateway addresses it before passing it on.
 */
package com.evvevan.app.mavlink.extension.message;

public interface ExtensionMessageProducer {
    void produce(ExtensionMessage message);
}
