package com.evvevan.app.util.safe;

import java.io.Serializable;

public final class SafeAccess {

    private SafeAccess() { }

    /**
     * The object as the given type, or null when it is null or not an instance of it.
     */
    public static <T> T tryCast(Object object, Class<T> type) {
        return type.isInstance(object) ? type.cast(object) : null;
    }

    /**
     * An unchecked cast of a serializable value to the type the caller expects.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSerializable(Serializable value) {
        return (T) value;
    }
}
