/*
 * Immutable Wire response message holding a REQUIRED string value, an optional string token and a
 * repeated list of ErrorResponse entries. A list set on the Builder first passes through
 * checkForNulls and then reaches the constructor, which stores it through Wire's immutableCopyOf.
 * build() requires only value. equals and hashCode cover all three fields, and the hash is cached
 * in the inherited field.
 */
package com.evvevan.app.model.server;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class TokenizedResponse extends Message {

    public static final String DEFAULT_VALUE = "";
    public static final String DEFAULT_TOKEN = "";
    public static final List<ErrorResponse> DEFAULT_ERRORS = Collections.emptyList();
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String value;
    @ProtoField(tag = 2, type = STRING)
    public final String token;
    /**
     * REPEATED, with no REQUIRED label, so build() never checks whether the error list was set.
     */
    @ProtoField(tag = 3, messageType = ErrorResponse.class, label = REPEATED)
    public final List<ErrorResponse> errors;

    public TokenizedResponse(String value, String token, List<ErrorResponse> errors) {
        this.value = value;
        this.token = token;
        this.errors = immutableCopyOf(errors);
    }

    private TokenizedResponse(Builder builder) {
        this(builder.value, builder.token, builder.errors);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TokenizedResponse)) return false;
        TokenizedResponse o = (TokenizedResponse) other;
        return equals(value, o.value)
                && equals(token, o.token)
                && equals(errors, o.errors);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = value != null ? value.hashCode() : 0;
            result = result * 37 + (token != null ? token.hashCode() : 0);
            // A null list contributes 1 here, not the 0 used for null scalar fields; for example,
            // value hash 2 with a null token and null errors gives (2*37+0)*37+1 = 2739.
            result = result * 37 + (errors != null ? errors.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TokenizedResponse> {

        public String value;
        public String token;
        public List<ErrorResponse> errors;

        public Builder() {
        }

        public Builder(TokenizedResponse message) {
            super(message);
            if (message == null) return;
            this.value = message.value;
            this.token = message.token;
            // Unlike the scalar fields, the list goes through Wire's copyOf before the builder
            // holds it.
            this.errors = copyOf(message.errors);
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder errors(List<ErrorResponse> errors) {
            // checkForNulls rejects a list that contains null entries, so a null ErrorResponse is
            // caught when it is set instead of later.
            this.errors = checkForNulls(errors);
            return this;
        }

        @Override
        public TokenizedResponse build() {
            // Throws only if value is null; an unset errors list is allowed.
            checkRequiredFields();
            return new TokenizedResponse(this);
        }
    }
}
