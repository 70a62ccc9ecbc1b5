/*
 * Routes messages, named by string, to listeners held in one static registry shared by the whole
 * process. Each listener is offered the message in registration order until one reports it
 * handled. MessageDefinition builds the paired request and response names for an event.
 */
package com.evvevan.app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MessageBus {
    /**
     * Keyed by message name. A key's list is created on first addListener and is never removed,
     * even once empty.
     */
    public static final HashMap<String, List<Listener>> _listeners = new HashMap<>();

    public static void addListener(String msg, Listener listener) {
        if (!_listeners.containsKey(msg)) {
            _listeners.put(msg, new ArrayList<Listener>());
        }
        // A listener already registered for this name is not added twice, so it is called at most
        // once per send.
        if (!_listeners.get(msg).contains(listener)) {
            _listeners.get(msg).add(listener);
        }
    }

    public static void removeListener(String msg, Listener listener) {
        if (_listeners.containsKey(msg) && _listeners.get(msg).contains(listener)) {
            _listeners.get(msg).remove(listener);
        }
    }

    /**
     * reverseResponsePayload is passed untouched to each listener so that the handler can fill in
     * a reply. A name with no listeners does nothing.
     */
    public static void sendMessage(String msg, Object messagePayload, Object reverseResponsePayload) {
        if (_listeners.containsKey(msg)) {
            Iterator<Listener> iterator = _listeners.get(msg).iterator();
            while (iterator.hasNext()) {
                Listener listener = iterator.next();
                // Stop at the first listener that handles the message.
                if (listener.onMessageReceived(messagePayload, reverseResponsePayload)) {
                    break;
                }
            }
        }
    }

    public static abstract class Listener {
        public abstract boolean onMessageReceived(Object message, Object responseContainer);
    }

    public static final class MessageDefinition {
        public final String namespace;
        public final String eventName;

        /**
         * For namespace "map" and eventName "zoom", this gives "map:zoom:REQUEST", and response
         * gives "map:zoom:RESPONSE".
         */
        public String request() {
            return namespace + ":" + eventName + ":REQUEST";
        }

        public String response() {
            return namespace + ":" + eventName + ":RESPONSE";
        }

        public MessageDefinition(String namespace, String eventName) {
            this.namespace = namespace;
            this.eventName = eventName;
        }
    }
}
