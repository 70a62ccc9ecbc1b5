package com.evvevan.app.util;

public class WireUtil {

    /**
     * Fields of Wire objects may be null, so reads of them need a default.
     *
     * @param value The value in question.
     * @param defaultValue The default to return if the value is null.
     * @param <T> The type of the object.
     * @return The value, unless it is null, in which case the default.
     */
    public static <T> T getValueOrDefault(T value, T defaultValue) {
        // Both arguments are evaluated before the call, so the default is built even when value is
        // non-null.
        return value != null ? value : defaultValue;
    }
}
