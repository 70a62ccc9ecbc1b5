/*
 * Wire protobuf reply reporting whether a clear-storage operation succeeded, as a Result enum in
 * field tag 1. It is built directly or through the Builder, which can copy an existing response.
 * Equality and hashing depend only on result, which stays null when unset because the constructors
 * do not apply DEFAULT_RESULT.
 */
package com.evvevan.app.model.storage;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

/**
* A response to clear the contents of a particular storage.
*/
public final class ClearStorageResponse extends Message {
    private static final long serialVersionUID = 0L;

    public static final Result DEFAULT_RESULT = Result.SUCCESS;

    @ProtoField(tag = 1, type = Message.Datatype.ENUM)
    public final Result result;

    public ClearStorageResponse(Result result) {
        this.result = result;
    }

    private ClearStorageResponse(Builder builder) {
        this(builder.result);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ClearStorageResponse)) return false;
        return equals(result, ((ClearStorageResponse) other).result);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // this.result is needed because the local variable result shadows the field; the hash is
        // cached in hashCode, and a value of 0 is recomputed on each call.
        return result != 0 ? result : (hashCode = (this.result != null ? this.result.hashCode() : 0));
    }

    public static final class Builder extends Message.Builder<ClearStorageResponse> {

        public Result result;

        public Builder() {
        }

        public Builder(ClearStorageResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.result = message.result;
        }

        public ClearStorageResponse.Builder result(Result result) {
            this.result = result;
            return this;
        }

        @Override
        public ClearStorageResponse build() {
            return new ClearStorageResponse(this);
        }
    }

    public enum Result implements ProtoEnum {
        /**
         * SUCCESS encodes as 0 and FAILURE as 1 through getValue.
         */
        SUCCESS(0),
        FAILURE(1);

        private final int value;

        private Result(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

}
