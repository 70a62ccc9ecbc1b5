/*
 * Immutable Wire request message that pairs a REQUIRED string value with an optional string token
 * and an optional integer nonce. Callers assemble it through the fluent Builder, whose build()
 * rejects a missing value but accepts a null token or nonce. equals compares all three fields, and
 * hashCode folds them in declaration order and caches the result in the inherited field.
 */
package com.evvevan.app.model.server;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class TokenizedRequest extends Message {

    public static final String DEFAULT_VALUE = "";
    public static final String DEFAULT_TOKEN = "";
    public static final Integer DEFAULT_NONCE = 0;
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String value;
    /**
     * Optional: may be null in a built message, and then contributes 0 to the hash.
     */
    @ProtoField(tag = 2, type = STRING)
    public final String token;
    @ProtoField(tag = 3, type = INT32)
    public final Integer nonce;

    public TokenizedRequest(String value, String token, Integer nonce) {
        this.value = value;
        this.token = token;
        this.nonce = nonce;
    }

    private TokenizedRequest(Builder builder) {
        this(builder.value, builder.token, builder.nonce);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TokenizedRequest)) return false;
        TokenizedRequest o = (TokenizedRequest) other;
        return equals(value, o.value)
                && equals(token, o.token)
                && equals(nonce, o.nonce);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Three-step fold: for example, value hash 1, a null token and nonce 2 give
            // (1*37+0)*37+2 = 1371.
            result = value != null ? value.hashCode() : 0;
            result = result * 37 + (token != null ? token.hashCode() : 0);
            result = result * 37 + (nonce != null ? nonce.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TokenizedRequest> {

        public String value;
        public String token;
        public Integer nonce;

        public Builder() {
        }

        /**
         * Copies all three fields so a request can be rebuilt with only some of them changed, such
         * as the token or nonce.
         */
        public Builder(TokenizedRequest message) {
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
        public TokenizedRequest build() {
            // Fails only when value is null; token and nonce are not checked.
            checkRequiredFields();
            return new TokenizedRequest(this);
        }
    }
}
