/*
 * Receives decoded extension messages; implementations must accept a null argument.
 */
package com.evvevan.app.mavlink.extension.message;

import android.support.annotation.Nullable;

public interface ExtensionMessageConsumer {
    void consume(@Nullable ExtensionMessage message);
}
