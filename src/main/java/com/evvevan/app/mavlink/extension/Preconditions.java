package com.evvevan.app.mavlink.extension;

public final class Preconditions {

    private Preconditions() { }

    /**
     * Returns reference, or throws a NullPointerException naming it when it is null.
     */
    public static <T> T checkNotNull(T reference, String name) {
        if (reference == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return reference;
    }
}
