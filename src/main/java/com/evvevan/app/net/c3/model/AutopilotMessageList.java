/*
 * A Wire protobuf envelope holding a required generation time (tag 1) and a repeated list of
 * AutopilotMessage entries (tag 2). FlightSocket parses it from received bytes and also creates it
 * for sending through the public constructor, which skips the required-field check. The Builder
 * path runs that check in build. Equality and hashing cover both fields plus any extensions.
 */
package com.evvevan.app.net.c3.model;

import com.evvevan.app.model.server.DateTimeOffsetSurrogate;
import com.squareup.wire.ExtendableMessage;
import com.squareup.wire.Extension;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class AutopilotMessageList extends ExtendableMessage<AutopilotMessageList> {

    private static final long serialVersionUID = 0L;

    /**
     * Empty default for the repeated messages field.
     */
    public static final List<AutopilotMessage> DEFAULT_MESSAGES = Collections.emptyList();

    @ProtoField(tag = 1, label = Message.Label.REQUIRED)
    public final DateTimeOffsetSurrogate generated_time;

    @ProtoField(tag = 2, messageType = AutopilotMessage.class, label = Message.Label.REPEATED)
    public final List<AutopilotMessage> messages;

    public AutopilotMessageList(DateTimeOffsetSurrogate generated_time, List<AutopilotMessage> messages) {
        this.generated_time = generated_time;
        this.messages = immutableCopyOf(messages);
    }

    private AutopilotMessageList(Builder builder) {
        this(builder.generated_time, builder.messages);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AutopilotMessageList)) return false;
        AutopilotMessageList o = (AutopilotMessageList) other;
        return extensionsEqual(o)
                && equals(generated_time, o.generated_time)
                && equals(messages, o.messages);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Same caching rule as the other message: 0 means not yet computed.
        if (result == 0) {
            result = extensionsHashCode();
            result = result * 37 + (generated_time != null ? generated_time.hashCode() : 0);
            // A null list contributes 1, which equals an empty List's hashCode, so a null list and
            // an empty list hash alike.
            result = result * 37 + (messages != null ? messages.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends ExtendableBuilder<AutopilotMessageList> {

        public DateTimeOffsetSurrogate generated_time;
        public List<AutopilotMessage> messages;

        public Builder() {
        }

        public Builder(AutopilotMessageList message) {
            super(message);
            if (message == null) return;
            this.generated_time = message.generated_time;
            this.messages = copyOf(message.messages);
        }

        public Builder generated_time(DateTimeOffsetSurrogate generated_time) {
            this.generated_time = generated_time;
            return this;
        }

        public Builder messages(List<AutopilotMessage> messages) {
            // checkForNulls rejects a list with null entries before it is stored.
            this.messages = checkForNulls(messages);
            return this;
        }

        @Override
        public <E> Builder setExtension(Extension<AutopilotMessageList, E> extension, E value) {
            super.setExtension(extension, value);
            return this;
        }

        @Override
        public AutopilotMessageList build() {
            // Fails when generated_time is unset; an unset messages list does not fail, because
            // the field is repeated, not required.
            checkRequiredFields();
            return new AutopilotMessageList(this);
        }
    }
}
