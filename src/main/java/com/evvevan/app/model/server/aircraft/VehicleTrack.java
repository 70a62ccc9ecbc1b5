/*
 * Immutable protobuf message describing one tracked vehicle at a point in time: track and vehicle
 * ids, altitude, ground speed, heading, a Coordinate position, type and subtype codes, a time
 * value and an optional registration string. Nine of the ten fields are REQUIRED, so a Builder
 * must set each of them before build() succeeds. The public constructor takes all ten fields and
 * checks nothing. The private constructor passes the Builder's values in the same argument order
 * as the public one, and equals and hashCode walk the fields in that order too.
 */
package com.evvevan.app.model.server.aircraft;

import com.evvevan.app.model.server.Coordinate;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class VehicleTrack extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Defaults are declared for every field, but no constructor shown applies them, so unset
     * fields remain null.
     */
    public static final String DEFAULT_REGISTRATION_ID = "";
    public static final Long DEFAULT_TRACK_ID = 0L;
    public static final Long DEFAULT_VEHICLE_ID = 0L;
    public static final Integer DEFAULT_ALTITUDE = 0;
    public static final Integer DEFAULT_GROUNDSPEED = 0;
    public static final Integer DEFAULT_HEADING = 0;
    public static final Integer DEFAULT_VEHICLETYPE = 0;
    public static final Integer DEFAULT_VEHICLESUBTYPE = 0;
    public static final Long DEFAULT_TIME = 0L;

    /**
     * Tags 1 to 9 are required and tag 10 is optional. Tag numbers fix the encoding, so reordering
     * the Java fields is harmless but renumbering a tag is not.
     */
    @ProtoField(tag = 1, type = INT64, label = REQUIRED)
    public final Long track_id;

    @ProtoField(tag = 2, type = INT64, label = REQUIRED)
    public final Long vehicle_id;

    @ProtoField(tag = 3, type = INT32, label = REQUIRED)
    public final Integer altitude;

    @ProtoField(tag = 4, type = INT32, label = REQUIRED)
    public final Integer groundSpeed;

    @ProtoField(tag = 5, type = INT32, label = REQUIRED)
    public final Integer heading;

    @ProtoField(tag = 6, label = REQUIRED)
    public final Coordinate currentPosition;

    /**
     * Stored as a plain INT32, so nothing here limits it to the codes defined in VehicleType.
     */
    @ProtoField(tag = 7, type = INT32, label = REQUIRED)
    public final Integer vehicleType;

    @ProtoField(tag = 8, type = INT32, label = REQUIRED)
    public final Integer vehicleSubType;

    @ProtoField(tag = 9, type = INT64, label = REQUIRED)
    public final Long time;

    /**
     * This is the only optional field: build() accepts it as null, and a null value then adds 0 to
     * the hash.
     */
    @ProtoField(tag = 10, type = STRING)
    public final String registration_id;

    public VehicleTrack(Long track_id, Long vehicle_id, Integer altitude, Integer groundSpeed, Integer heading, Coordinate currentPosition, Integer vehicleType, Integer vehicleSubType, Long time, String registration_id) {
        this.track_id = track_id;
        this.vehicle_id = vehicle_id;
        this.altitude = altitude;
        this.groundSpeed = groundSpeed;
        this.heading = heading;
        this.currentPosition = currentPosition;
        this.vehicleType = vehicleType;
        this.vehicleSubType = vehicleSubType;
        this.time = time;
        this.registration_id = registration_id;
    }

    private VehicleTrack(Builder builder) {
        // Argument order must match the public constructor exactly. Several neighbouring fields
        // share a type, so a swap such as altitude with groundSpeed would compile and silently mix
        // the values.
        this(builder.track_id, builder.vehicle_id, builder.altitude, builder.groundSpeed, builder.heading, builder.currentPosition, builder.vehicleType, builder.vehicleSubType, builder.time, builder.registration_id);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof VehicleTrack)) return false;
        VehicleTrack o = (VehicleTrack) other;
        // All ten fields take part, including the optional registration_id, so two tracks that
        // differ only there are not equal.
        return equals(track_id, o.track_id)
                && equals(vehicle_id, o.vehicle_id)
                && equals(altitude, o.altitude)
                && equals(groundSpeed, o.groundSpeed)
                && equals(heading, o.heading)
                && equals(currentPosition, o.currentPosition)
                && equals(vehicleType, o.vehicleType)
                && equals(vehicleSubType, o.vehicleSubType)
                && equals(time, o.time)
                && equals(registration_id, o.registration_id);
    }

    @Override
    public int hashCode() {
        // Long fields hash as their high and low 32 bits XORed, so a track_id of 3 contributes 3.
        // With track_id 3 and every other field null, the fold goes 3, then 3*37 = 111, and then
        // multiplies by 37 eight more times, wrapping around in int arithmetic.
        int result = hashCode;
        if (result == 0) {
            result = track_id != null ? track_id.hashCode() : 0;
            result = result * 37 + (vehicle_id != null ? vehicle_id.hashCode() : 0);
            result = result * 37 + (altitude != null ? altitude.hashCode() : 0);
            result = result * 37 + (groundSpeed != null ? groundSpeed.hashCode() : 0);
            result = result * 37 + (heading != null ? heading.hashCode() : 0);
            result = result * 37 + (currentPosition != null ? currentPosition.hashCode() : 0);
            result = result * 37 + (vehicleType != null ? vehicleType.hashCode() : 0);
            result = result * 37 + (vehicleSubType != null ? vehicleSubType.hashCode() : 0);
            result = result * 37 + (time != null ? time.hashCode() : 0);
            result = result * 37 + (registration_id != null ? registration_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<VehicleTrack> {

        public Long track_id;
        public Long vehicle_id;
        public Integer altitude;
        public Integer groundSpeed;
        public Integer heading;
        public Coordinate currentPosition;
        public Integer vehicleType;
        public Integer vehicleSubType;
        public Long time;
        public String registration_id;

        public Builder() {
        }

        public Builder(VehicleTrack message) {
            super(message);
            // A null message copies nothing, leaving the builder as empty as a fresh one.
            if (message == null) return;
            this.track_id = message.track_id;
            this.vehicle_id = message.vehicle_id;
            this.altitude = message.altitude;
            this.groundSpeed = message.groundSpeed;
            this.heading = message.heading;
            this.currentPosition = message.currentPosition;
            this.vehicleType = message.vehicleType;
            this.vehicleSubType = message.vehicleSubType;
            this.time = message.time;
            this.registration_id = message.registration_id;
        }

        /**
         * Setters return the builder so calls can be chained; none of them validates its argument.
         */
        public Builder track_id(Long track_id) {
            this.track_id = track_id;
            return this;
        }

        public Builder vehicle_id(Long vehicle_id) {
            this.vehicle_id = vehicle_id;
            return this;
        }

        public Builder altitude(Integer altitude) {
            this.altitude = altitude;
            return this;
        }

        public Builder groundSpeed(Integer groundSpeed) {
            this.groundSpeed = groundSpeed;
            return this;
        }

        public Builder heading(Integer heading) {
            this.heading = heading;
            return this;
        }

        public Builder currentPosition(Coordinate currentPosition) {
            this.currentPosition = currentPosition;
            return this;
        }

        public Builder vehicleType(Integer vehicleType) {
            this.vehicleType = vehicleType;
            return this;
        }

        public Builder vehicleSubType(Integer vehicleSubType) {
            this.vehicleSubType = vehicleSubType;
            return this;
        }

        public Builder time(Long time) {
            this.time = time;
            return this;
        }

        public Builder registration_id(String registration_id) {
            this.registration_id = registration_id;
            return this;
        }

        @Override
        public VehicleTrack build() {
            // Throws before building when any of the nine required fields is null; registration_id
            // is not checked.
            checkRequiredFields();
            return new VehicleTrack(this);
        }
    }
}
