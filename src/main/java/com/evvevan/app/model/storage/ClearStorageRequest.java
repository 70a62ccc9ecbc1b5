/*
 * Wire protobuf message naming which storage to clear, carried as a StorageType enum in field tag
 * 1. It is built directly from a StorageType or through the Builder, which can also copy an
 * existing request. Equality and hashing look only at storageType, which stays null when unset
 * because neither constructor applies DEFAULT_STORAGETYPE.
 */
package com.evvevan.app.model.storage;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

/**
* A request to clear the contents of a particular storage.
*/
public final class ClearStorageRequest extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Default for an unset field; nothing in this class applies it, so readers of a null
     * storageType must fall back to it themselves.
     */
    public static final StorageType DEFAULT_STORAGETYPE = StorageType.CAMERA;

    @ProtoField(tag = 1, type = Message.Datatype.ENUM)
    public final StorageType storageType;

    public ClearStorageRequest(StorageType storageType) {
        this.storageType = storageType;
    }

    private ClearStorageRequest(Builder builder) {
        this(builder.storageType);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ClearStorageRequest)) return false;
        return equals(storageType, ((ClearStorageRequest) other).storageType);
    }

    @Override
    public int hashCode() {
        // Caches the hash in the inherited hashCode field, where 0 means not yet computed; a null
        // storageType hashes to 0, so it is recomputed on every call.
        int result = hashCode;
        return result != 0 ? result : (hashCode = storageType != null ? storageType.hashCode() : 0);
    }

    public static final class Builder extends Message.Builder<ClearStorageRequest> {

        public StorageType storageType;

        public Builder() {
        }

        public Builder(ClearStorageRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.storageType = message.storageType;
        }

        public ClearStorageRequest.Builder storageType(StorageType storageType) {
            this.storageType = storageType;
            return this;
        }

        @Override
        public ClearStorageRequest build() {
            return new ClearStorageRequest(this);
        }
    }

    public enum StorageType implements ProtoEnum {
        /**
         * These numbers are the protobuf values getValue reports: CAMERA 0, INTERNAL 1, SDCARD 2.
         */
        CAMERA(0),
        INTERNAL(1),
        SDCARD(2);

        private final int value;

        private StorageType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

}
