/*
 * Abstract base giving each alert a view type and a message.
 */
package com.evvevan.app.alert.cards;

public abstract class BaseAlert {
    public abstract int getItemViewType();

    public abstract String getMessage();
}
