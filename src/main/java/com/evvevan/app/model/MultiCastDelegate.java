/*
 * Keeps an ordered list of actions and offers each event to them in turn until one handles it.
 */
package com.evvevan.app.model;

import java.util.ArrayList;
import java.util.List;

public class MultiCastDelegate<T> {
    private List<Action<T>> _listeners = new ArrayList<>();

    /**
     * The return value is the opposite of "handled": true means no action claimed the event, which
     * includes the case of an empty list.
     */
    public boolean invoke(Object sender, T args) {
        boolean handled;
        for (Action<T> listener : _listeners) {
            handled = listener.invoke(sender, args);
            if (handled) {
                // A listener handled it: report false and stop.
                return false;
            }
        }
        return true;
    }

    public void add(Action<T> listener) {
        if (!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    public void remove(Action<T> listener) {
        if (_listeners.contains(listener)) {
            _listeners.remove(listener);
        }
    }

    public static abstract class Action<T> {
        public abstract boolean invoke(Object sender, T args);
    }
}
