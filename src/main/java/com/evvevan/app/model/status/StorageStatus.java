/*
 * Wire protobuf message describing storage: total and remaining amounts as int64 Longs in tags 1
 * and 2, and an SD card state enum in tag 3. A Builder collects the three fields through chained
 * setters or by copying a message, and build() passes it to the private constructor. equals and
 * hashCode use all three fields.
 */
package com.evvevan.app.model.status;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class StorageStatus extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Numbered from 0 in declaration order, so each value matches its ordinal; for example,
     * READWRITE is 3.
     */
    public enum SdCardStatus implements ProtoEnum {
        NONE(0),
        UNMOUNTED(1),
        READONLY(2),
        READWRITE(3);
        private final int value;
        SdCardStatus(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * These defaults are declared but the constructors do not apply them, so unset fields are null
     * rather than 0 or NONE.
     */
    public static final Long DEFAULT_TOTAL_STORAGE = 0L;
    public static final Long DEFAULT_REMAINING_STORAGE = 0L;
    public static final SdCardStatus DEFAULT_SD_CARD_STATE = SdCardStatus.NONE;

    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long total_storage;

    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public final Long remaining_storage;

    @ProtoField(tag = 3, type = Message.Datatype.ENUM)
    public final SdCardStatus sd_card_state;

    /**
     * No relation between remaining_storage and total_storage is enforced; any Long values,
     * including null, are stored as given.
     */
    public StorageStatus(Long total_storage, Long remaining_storage, SdCardStatus sd_card_state) {
        this.total_storage = total_storage;
        this.remaining_storage = remaining_storage;
        this.sd_card_state = sd_card_state;
    }

    private StorageStatus(Builder builder) {
        this(builder.total_storage, builder.remaining_storage, builder.sd_card_state);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof StorageStatus)) return false;
        StorageStatus o = (StorageStatus) other;
        return equals(total_storage, o.total_storage)
                && equals(remaining_storage, o.remaining_storage)
                && equals(sd_card_state, o.sd_card_state);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: total 10, remaining 4 and state null give 10 (the Long hash of 10), then
            // 10*37+4 = 374, then 374*37+0 = 13838. A non-null enum adds an identity-based hash,
            // so that result can vary between runs.
            result = total_storage != null ? total_storage.hashCode() : 0;
            result = result * 37 + (remaining_storage != null ? remaining_storage.hashCode() : 0);
            result = result * 37 + (sd_card_state != null ? sd_card_state.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<StorageStatus> {

        public Long total_storage;
        public Long remaining_storage;
        public SdCardStatus sd_card_state;

        public Builder() {
        }

        /**
         * A null message returns right after super(message), leaving all three fields null.
         */
        public Builder(StorageStatus message) {
            super(message);
            if (message == null) return;
            this.total_storage = message.total_storage;
            this.remaining_storage = message.remaining_storage;
            this.sd_card_state = message.sd_card_state;
        }

        public Builder total_storage(Long total_storage) {
            this.total_storage = total_storage;
            return this;
        }

        public Builder remaining_storage(Long remaining_storage) {
            this.remaining_storage = remaining_storage;
            return this;
        }

        public Builder sd_card_state(SdCardStatus sd_card_state) {
            this.sd_card_state = sd_card_state;
            return this;
        }

        @Override
        public StorageStatus build() {
            return new StorageStatus(this);
        }
    }

}
