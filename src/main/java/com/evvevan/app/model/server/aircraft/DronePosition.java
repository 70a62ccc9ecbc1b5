/*
 * Immutable protobuf message for one reading of an identified craft: its id, a Coordinate
 * position, altitude, heading, ground speed and a 64-bit timestamp, all marked REQUIRED. Callers
 * either pass every field to the public constructor, which does no checks, or fill the nested
 * Builder and call build(). build() first checks the required fields and then copies the builder's
 * values through the private constructor. Equality compares all six fields, and the hash combines
 * them in the same order and is cached after the first call.
 */
package com.evvevan.app.model.server.aircraft;

import com.evvevan.app.model.server.Coordinate;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class DronePosition extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * The constructors shown do not use these defaults, so a Builder field that was never set is
     * still null when it is passed on.
     */
    public static final String DEFAULT_ID = "";
    public static final Integer DEFAULT_ALTITUDE = 0;
    public static final Integer DEFAULT_HEADING = 0;
    public static final Integer DEFAULT_GROUNDSPEED = 0;
    public static final Long DEFAULT_TIMESTAMP = 0L;

    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String id;

    /**
     * No Datatype is given, so the field is encoded as the nested Coordinate message.
     */
    @ProtoField(tag = 2, label = REQUIRED)
    public final Coordinate position;

    @ProtoField(tag = 3, type = INT32, label = REQUIRED)
    public final Integer altitude;

    @ProtoField(tag = 4, type = INT32, label = REQUIRED)
    public final Integer heading;

    @ProtoField(tag = 5, type = INT32, label = REQUIRED)
    public final Integer groundSpeed;

    @ProtoField(tag = 6, type = INT64, label = REQUIRED)
    public final Long timeStamp;

    public DronePosition(String id, Coordinate position, Integer altitude, Integer heading, Integer groundSpeed, Long timeStamp) {
        this.id = id;
        this.position = position;
        this.altitude = altitude;
        this.heading = heading;
        this.groundSpeed = groundSpeed;
        this.timeStamp = timeStamp;
    }

    private DronePosition(Builder builder) {
        this(builder.id, builder.position, builder.altitude, builder.heading, builder.groundSpeed, builder.timeStamp);
        // Handing the builder to the superclass lets Message take over builder state that these
        // six fields do not cover.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DronePosition)) return false;
        DronePosition o = (DronePosition) other;
        // Uses the null-safe two-argument equals inherited from Message, so two messages with the
        // same null field still compare equal.
        return equals(id, o.id)
                && equals(position, o.position)
                && equals(altitude, o.altitude)
                && equals(heading, o.heading)
                && equals(groundSpeed, o.groundSpeed)
                && equals(timeStamp, o.timeStamp);
    }

    @Override
    public int hashCode() {
        // A cached value of 0 is taken to mean not yet computed, so a hash that really is 0 is
        // recomputed on every call. Each field is folded in as result*37 plus its hash, with 0 for
        // null.
        int result = hashCode;
        if (result == 0) {
            result = id != null ? id.hashCode() : 0;
            result = result * 37 + (position != null ? position.hashCode() : 0);
            result = result * 37 + (altitude != null ? altitude.hashCode() : 0);
            result = result * 37 + (heading != null ? heading.hashCode() : 0);
            result = result * 37 + (groundSpeed != null ? groundSpeed.hashCode() : 0);
            result = result * 37 + (timeStamp != null ? timeStamp.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DronePosition> {

        public String id;
        public Coordinate position;
        public Integer altitude;
        public Integer heading;
        public Integer groundSpeed;
        public Long timeStamp;

        public Builder() {
        }

        public Builder(DronePosition message) {
            super(message);
            // With a null message all fields stay null, as with the no-argument constructor.
            if (message == null) return;
            this.id = message.id;
            this.position = message.position;
            this.altitude = message.altitude;
            this.heading = message.heading;
            this.groundSpeed = message.groundSpeed;
            this.timeStamp = message.timeStamp;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder position(Coordinate position) {
            this.position = position;
            return this;
        }

        public Builder altitude(Integer altitude) {
            this.altitude = altitude;
            return this;
        }

        public Builder heading(Integer heading) {
            this.heading = heading;
            return this;
        }

        public Builder groundSpeed(Integer groundSpeed) {
            this.groundSpeed = groundSpeed;
            return this;
        }

        public Builder timeStamp(Long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        @Override
        public DronePosition build() {
            // Fails before construction if any REQUIRED field is still null. All six fields are
            // required here, so every setter must be called first.
            checkRequiredFields();
            return new DronePosition(this);
        }
    }
}
