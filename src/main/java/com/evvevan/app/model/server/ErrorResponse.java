/*
 * Immutable Wire message describing an error as a REQUIRED integer code plus an optional string
 * value. Builder.build() requires the code but lets value stay null, and the public constructor
 * checks neither field. equals compares both fields, and hashCode combines them and caches the
 * result in the inherited field.
 */
package com.evvevan.app.model.server;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ErrorResponse extends Message {

    public static final Integer DEFAULT_CODE = 0;
    public static final String DEFAULT_VALUE = "";
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer code;
    /**
     * Optional, so a built message may have a null value, which contributes 0 to the hash.
     */
    @ProtoField(tag = 2, type = STRING)
    public final String value;

    public ErrorResponse(Integer code, String value) {
        this.code = code;
        this.value = value;
    }

    private ErrorResponse(Builder builder) {
        this(builder.code, builder.value);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ErrorResponse)) return false;
        ErrorResponse o = (ErrorResponse) other;
        return equals(code, o.code)
                && equals(value, o.value);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // For example, code 4 with a null value gives 4*37+0 = 148, since an Integer's hash is
            // its own value.
            result = code != null ? code.hashCode() : 0;
            result = result * 37 + (value != null ? value.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ErrorResponse> {

        public Integer code;
        public String value;

        public Builder() {
        }

        public Builder(ErrorResponse message) {
            super(message);
            if (message == null) return;
            this.code = message.code;
            this.value = message.value;
        }

        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        @Override
        public ErrorResponse build() {
            // Only code is checked here; value may be missing.
            checkRequiredFields();
            return new ErrorResponse(this);
        }
    }
}
