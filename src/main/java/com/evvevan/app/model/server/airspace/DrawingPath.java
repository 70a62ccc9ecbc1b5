/*
 * Holds one drawing path as an immutable Wire protobuf message: packed float lists of latitudes
 * and longitudes, a required Bounds and a required center Coordinate. ControlledAirspace carries
 * one directly, and DrawingPathList carries several. Builder gathers the parts, and build checks
 * the two required messages before the private constructor stores them.
 */
package com.evvevan.app.model.server.airspace;

import com.evvevan.app.model.server.Bounds;
import com.evvevan.app.model.server.Coordinate;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class DrawingPath extends Message {

    private static final long serialVersionUID = 0L;
    public static final List<Float> DEFAULT_LATITUDES = Collections.emptyList();
    public static final List<Float> DEFAULT_LONGITUDES = Collections.emptyList();

    /**
     * PACKED makes the field repeated and encodes all its floats together in one length-delimited
     * block instead of one tagged entry each. Being repeated, it is not checked by build.
     */
    @ProtoField(tag = 1, type = Datatype.FLOAT, label = Label.PACKED)
    public final List<Float> latitudes;

    @ProtoField(tag = 2, type = Datatype.FLOAT, label = Label.PACKED)
    public final List<Float> longitudes;

    @ProtoField(tag = 3, label = Label.REQUIRED)
    public final Bounds bounds;

    @ProtoField(tag = 4, label = Label.REQUIRED)
    public final Coordinate center;

    /**
     * Both float lists go through immutableCopyOf, while bounds and center keep the caller's
     * instances.
     */
    public DrawingPath(List<Float> latitudes, List<Float> longitudes, Bounds bounds, Coordinate center) {
        this.latitudes = immutableCopyOf(latitudes);
        this.longitudes = immutableCopyOf(longitudes);
        this.bounds = bounds;
        this.center = center;
    }

    private DrawingPath(Builder builder) {
        this(builder.latitudes, builder.longitudes, builder.bounds, builder.center);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DrawingPath)) return false;
        DrawingPath o = (DrawingPath) other;
        return equals(latitudes, o.latitudes)
                && equals(longitudes, o.longitudes)
                && equals(bounds, o.bounds)
                && equals(center, o.center);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list adds 1 and a null message adds 0. Example: empty latitude and longitude
            // lists (hash 1 each) with null bounds and center give 1, then 1*37+1 = 38, 38*37 =
            // 1406 and 1406*37 = 52022.
            result = latitudes != null ? latitudes.hashCode() : 1;
            result = result * 37 + (longitudes != null ? longitudes.hashCode() : 1);
            result = result * 37 + (bounds != null ? bounds.hashCode() : 0);
            result = result * 37 + (center != null ? center.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DrawingPath> {

        public List<Float> latitudes;
        public List<Float> longitudes;
        public Bounds bounds;
        public Coordinate center;

        public Builder() {
        }

        /**
         * A null source leaves the builder empty. Otherwise the two lists are re-listed through
         * copyOf, and bounds and center stay shared with the source.
         */
        public Builder(DrawingPath message) {
            super(message);
            if (message == null) return;
            this.latitudes = copyOf(message.latitudes);
            this.longitudes = copyOf(message.longitudes);
            this.bounds = message.bounds;
            this.center = message.center;
        }

        public Builder latitudes(List<Float> latitudes) {
            // checkForNulls runs only through these two setters; writing the public list fields
            // directly skips it.
            this.latitudes = checkForNulls(latitudes);
            return this;
        }

        public Builder longitudes(List<Float> longitudes) {
            this.longitudes = checkForNulls(longitudes);
            return this;
        }

        public Builder bounds(Bounds bounds) {
            this.bounds = bounds;
            return this;
        }

        public Builder center(Coordinate center) {
            this.center = center;
            return this;
        }

        @Override
        public DrawingPath build() {
            // Fails when bounds or center is unset; missing or empty coordinate lists are
            // accepted.
            checkRequiredFields();
            return new DrawingPath(this);
        }
    }

}
