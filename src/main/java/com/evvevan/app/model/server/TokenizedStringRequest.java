/*
 * Immutable protobuf message holding a required string value, an optional token and an optional
 * 32-bit nonce. It is built either through the public constructor or through the nested Builder.
 * The Builder collects the fields, and build() checks the required field before passing the
 * builder to the private constructor, which copies the fields and hands the builder to the Message
 * superclass. equals and hashCode both cover all three fields, and the hash is cached in the
 * inherited hashCode field.
 */
package com.evvevan.app.model.server;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class TokenizedStringRequest extends Message {

    /**
     * Neither constructor applies the DEFAULT_ constants, so a field that is never set stays null.
     */
    public static final String DEFAULT_VALUE = "";
    public static final String DEFAULT_TOKEN = "";
    public static final Integer DEFAULT_NONCE = 0;

    /**
     * Tags are the field numbers used in the encoding, so changing one breaks reading of data
     * already encoded.
     */
    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String value;

    @ProtoField(tag = 2, type = STRING)
    public final String token;

    @ProtoField(tag = 3, type = INT32)
    public final Integer nonce;

    public TokenizedStringRequest(String value, String token, Integer nonce) {
        this.value = value;
        this.token = token;
        this.nonce = nonce;
    }

    private TokenizedStringRequest(Builder builder) {
        this(builder.value, builder.token, builder.nonce);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TokenizedStringRequest)) return false;
        TokenizedStringRequest o = (TokenizedStringRequest) other;
        return equals(value, o.value)
                && equals(token, o.token)
                && equals(nonce, o.nonce);
    }

    @Override
    public int hashCode() {
        // Zero means the hash is not yet computed. For example, value and token null with nonce 5
        // give 0, then 0*37+0 = 0, then 0*37+5 = 5, which is cached.
        int result = hashCode;
        if (result == 0) {
            result = value != null ? value.hashCode() : 0;
            result = result * 37 + (token != null ? token.hashCode() : 0);
            result = result * 37 + (nonce != null ? nonce.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TokenizedStringRequest> {

        public String value;
        public String token;
        public Integer nonce;

        public Builder() {
        }

        public Builder(TokenizedStringRequest message) {
            super(message);
            if (message == null) return;
            this.value = message.value;
            this.token = message.token;
            this.nonce = message.nonce;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder nonce(Integer nonce) {
            this.nonce = nonce;
            return this;
        }

        @Override
        public TokenizedStringRequest build() {
            checkRequiredFields();
            return new TokenizedStringRequest(this);
        }
    }
}
