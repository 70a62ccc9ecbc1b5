/*
 * Immutable Wire message for a position in space and time together with attitude: latitude,
 * longitude, altitude, a 64-bit time value, and yaw, pitch and roll. All seven fields are
 * REQUIRED, so Builder.build() refuses to produce an instance until each has been set. The public
 * constructor stores whatever it receives, nulls included. Every DEFAULT_ constant is zero. equals
 * and hashCode cover all seven fields in declaration order, and the hash is cached in the
 * inherited field.
 */
package com.evvevan.app.model.server;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.FLOAT;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class Coordinate4D extends Message {

    public static final Float DEFAULT_LATITUDE = 0.0f;
    public static final Float DEFAULT_LONGITUDE = 0.0f;
    public static final Float DEFAULT_ALTITUDE = 0.0f;
    public static final Long DEFAULT_TIME = 0L;
    public static final Float DEFAULT_YAW = 0.0f;
    public static final Float DEFAULT_PITCH = 0.0f;
    public static final Float DEFAULT_ROLL = 0.0f;
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1, type = FLOAT, label = REQUIRED)
    public final Float latitude;
    @ProtoField(tag = 2, type = FLOAT, label = REQUIRED)
    public final Float longitude;
    @ProtoField(tag = 3, type = FLOAT, label = REQUIRED)
    public final Float altitude;
    /**
     * The only non-float field; it is declared as protobuf int64, so it carries the full range of
     * a Java long.
     */
    @ProtoField(tag = 4, type = INT64, label = REQUIRED)
    public final Long time;
    @ProtoField(tag = 5, type = FLOAT, label = REQUIRED)
    public final Float yaw;
    @ProtoField(tag = 6, type = FLOAT, label = REQUIRED)
    public final Float pitch;
    @ProtoField(tag = 7, type = FLOAT, label = REQUIRED)
    public final Float roll;

    public Coordinate4D(Float latitude, Float longitude, Float altitude, Long time,
                        Float yaw, Float pitch, Float roll) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.time = time;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
    }

    private Coordinate4D(Builder builder) {
        // The argument order here must match the public constructor's parameter order. yaw, pitch
        // and roll are all Float, so swapping any of them would still compile and would silently
        // assign the wrong values.
        this(builder.latitude, builder.longitude, builder.altitude, builder.time, builder.yaw,
                builder.pitch, builder.roll);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Coordinate4D)) return false;
        Coordinate4D o = (Coordinate4D) other;
        // Every field must match. The comparison goes through the null-tolerant Message.equals
        // helper, so two instances with the same fields null compare equal.
        return equals(latitude, o.latitude)
                && equals(longitude, o.longitude)
                && equals(altitude, o.altitude)
                && equals(time, o.time)
                && equals(yaw, o.yaw)
                && equals(pitch, o.pitch)
                && equals(roll, o.roll);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Folds each field in turn as result*37 + fieldHash, using 0 for a null field; for
        // example, latitude hash 2 and longitude hash 1 give 75 before the remaining five fields
        // are folded in. A genuine result of 0 looks the same as "not cached" and is recomputed on
        // each call.
        if (result == 0) {
            result = latitude != null ? latitude.hashCode() : 0;
            result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
            result = result * 37 + (altitude != null ? altitude.hashCode() : 0);
            result = result * 37 + (time != null ? time.hashCode() : 0);
            result = result * 37 + (yaw != null ? yaw.hashCode() : 0);
            result = result * 37 + (pitch != null ? pitch.hashCode() : 0);
            result = result * 37 + (roll != null ? roll.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Coordinate4D> {

        public Float latitude;
        public Float longitude;
        public Float altitude;
        public Long time;
        public Float yaw;
        public Float pitch;
        public Float roll;

        public Builder() {
        }

        /**
         * Copies every field from an existing message so a copy can be changed, for example a new
         * time with the same pose; with null input all fields stay null.
         */
        public Builder(Coordinate4D message) {
            super(message);
            if (message == null) return;
            this.latitude = message.latitude;
            this.longitude = message.longitude;
            this.altitude = message.altitude;
            this.time = message.time;
            this.yaw = message.yaw;
            this.pitch = message.pitch;
            this.roll = message.roll;
        }

        public Builder latitude(Float latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(Float longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder altitude(Float altitude) {
            this.altitude = altitude;
            return this;
        }

        public Builder time(Long time) {
            this.time = time;
            return this;
        }

        public Builder yaw(Float yaw) {
            this.yaw = yaw;
            return this;
        }

        public Builder pitch(Float pitch) {
            this.pitch = pitch;
            return this;
        }

        public Builder roll(Float roll) {
            this.roll = roll;
            return this;
        }

        @Override
        public Coordinate4D build() {
            // Throws unless all seven fields are non-null.
            checkRequiredFields();
            return new Coordinate4D(this);
        }
    }
}
