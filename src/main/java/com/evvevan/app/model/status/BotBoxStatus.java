/*
 * Wire protobuf message reporting two enum states: a camera capture stage in tag 1 and a box setup
 * stage in tag 2. Instances are built directly or through Builder, whose setters chain and whose
 * build() passes itself to the private constructor. equals and hashCode use only the two enum
 * fields.
 */
package com.evvevan.app.model.status;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class BotBoxStatus extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Wire numbers start at 1, so getValue differs from ordinal: READY has ordinal 0 but value 1.
     */
    public enum CameraCapture implements ProtoEnum {
        READY(1),
        CAPTURING(2),
        TRANSFERRING(3),
        UPLOADING(4),
        COMPLETE(5);

        private final int value;

        CameraCapture(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Numbered 1 to 5 in declaration order; getValue, not ordinal, gives the protobuf number.
     */
    public enum BotBox implements ProtoEnum {
        CONFIGURING (1),
        CONNECTING_MAVLINK (2),
        CONNECTING_CELL (3),
        CONNECTING_CAMERA (4),
        DONE (5);
        private final int value;
        BotBox(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * The constructors do not apply these defaults, so an unset field stays null in the instance.
     */
    public static final CameraCapture DEFAULT_CAMERA = CameraCapture.READY;
    public static final BotBox DEFAULT_BOTBOX = BotBox.CONFIGURING;

    @ProtoField(tag = 1, type = Message.Datatype.ENUM)
    public final CameraCapture camera;

    @ProtoField(tag = 2, type = Message.Datatype.ENUM)
    public final BotBox botbox;

    public BotBoxStatus(CameraCapture camera, BotBox botbox) {
        this.camera = camera;
        this.botbox = botbox;
    }

    private BotBoxStatus(Builder builder) {
        this(builder.camera, builder.botbox);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof BotBoxStatus)) return false;
        BotBoxStatus o = (BotBoxStatus) other;
        return equals(camera, o.camera)
                && equals(botbox, o.botbox);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Enum hashCode is identity based, so the cached result can differ between JVM runs,
        // though it stays the same within one run.
        if (result == 0) {
            result = camera != null ? camera.hashCode() : 0;
            // Combines the two field hashes with multiplier 37; with both fields null the result
            // is 0, which looks uncached, so it is recomputed on each call.
            result = result * 37 + (botbox != null ? botbox.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BotBoxStatus> {

        public CameraCapture camera;
        public BotBox botbox;

        public Builder() {
        }

        public Builder(BotBoxStatus message) {
            super(message);
            if (message == null) return;
            this.camera = message.camera;
            this.botbox = message.botbox;
        }

        public Builder camera(CameraCapture camera) {
            this.camera = camera;
            return this;
        }

        public Builder botbox(BotBox botbox) {
            this.botbox = botbox;
            return this;
        }

        @Override
        public BotBoxStatus build() {
            return new BotBoxStatus(this);
        }
    }

}
