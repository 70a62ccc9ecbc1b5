package com.evvevan.app.model;

/**
 * Immutable maybe result.
 *
 * @param <T>   The type of data which might be returned.
 * @param <E>   The type of exception which might be returned.
 */
public class Maybe<T, E extends Exception> {
    private final E _exception;
    private final T _value;

    /**
     * Either argument may be null. A null value counts as absent whatever the exception is.
     */
    public Maybe(T value, E exception) {
        _exception = exception;
        _value = value;
    }

    public Maybe(T value) {
        _exception = null;
        _value = value;
    }

    /**
     * Check if this Maybe has a value.  True if it does.
     *
     * @return  True if value present, false if not.
     */
    public boolean hasValue() {
        return _value != null;
    }

    /**
     * Get the value stored in this Maybe.
     *
     * @return  The value.
     * @throws  E   The exception with the failure reason in this instance.
     */
    public T getValue() throws E {
        // With no value and no exception this is a throw of null, which raises
        // NullPointerException.
        if (!hasValue()) throw _exception;
        return _value;
    }
}
