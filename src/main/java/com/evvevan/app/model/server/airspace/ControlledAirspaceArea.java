/*
 * Describes one area of a controlled airspace as an immutable Wire protobuf message. It has a
 * required id, name and DrawingPathList of geometries, plus an optional int32 altitude minimum and
 * maximum and an optional Bounds. Builder collects the values, and build checks the three required
 * ones before the private constructor stores them. This message holds no list of its own, so every
 * field is stored by plain reference.
 */
package com.evvevan.app.model.server.airspace;

import com.evvevan.app.model.server.Bounds;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ControlledAirspaceArea extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_ID = 0;
    public static final String DEFAULT_NAME = "";
    /**
     * No default exists for bounds, and the constructors apply none of these defaults, so optional
     * fields left unset stay null.
     */
    public static final Integer DEFAULT_ALTITUDEMINIMUM = 0;
    public static final Integer DEFAULT_ALTITUDEMAXIMUM = 0;

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer id;

    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
    public final String name;

    /**
     * This is a single nested DrawingPathList rather than a repeated field, so several shapes for
     * one area travel inside that message's paths list.
     */
    @ProtoField(tag = 3, label = Label.REQUIRED)
    public final DrawingPathList geometries;

    /**
     * A field with no label is OPTIONAL in Wire, so build accepts this field, altitudeMaximum and
     * bounds when they are null.
     */
    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer altitudeMinimum;

    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer altitudeMaximum;

    @ProtoField(tag = 6)
    public final Bounds bounds;

    private ControlledAirspaceArea(Builder builder) {
        this(builder.id, builder.name, builder.geometries, builder.altitudeMinimum, builder.altitudeMaximum, builder.bounds);
        setBuilder(builder);
    }

    public ControlledAirspaceArea(Integer id, String name, DrawingPathList geometries, Integer altitudeMinimum, Integer altitudeMaximum, Bounds bounds) {
        this.id = id;
        this.name = name;
        this.geometries = geometries;
        this.altitudeMinimum = altitudeMinimum;
        this.altitudeMaximum = altitudeMaximum;
        this.bounds = bounds;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ControlledAirspaceArea)) return false;
        ControlledAirspaceArea o = (ControlledAirspaceArea) other;
        // Compares all six fields, including the nested geometries message, which in turn compares
        // its paths list element by element.
        return equals(id, o.id)
                && equals(name, o.name)
                && equals(geometries, o.geometries)
                && equals(altitudeMinimum, o.altitudeMinimum)
                && equals(altitudeMaximum, o.altitudeMaximum)
                && equals(bounds, o.bounds);
    }

    @Override
    public int hashCode() {
        // The hash is cached like the other messages. All six fields are single values, so each
        // null adds 0. Example: id 1 with the other five fields null gives 1, multiplied by 37
        // five times = 69343957.
        int result = hashCode;
        if (result == 0) {
            result = id != null ? id.hashCode() : 0;
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (geometries != null ? geometries.hashCode() : 0);
            result = result * 37 + (altitudeMinimum != null ? altitudeMinimum.hashCode() : 0);
            result = result * 37 + (altitudeMaximum != null ? altitudeMaximum.hashCode() : 0);
            result = result * 37 + (bounds != null ? bounds.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ControlledAirspaceArea> {

        public Integer id;
        public String name;
        public DrawingPathList geometries;
        public Integer altitudeMinimum;
        public Integer altitudeMaximum;
        public Bounds bounds;

        public Builder() {
        }

        /**
         * A null source leaves every field null. Otherwise all six fields, including geometries
         * and bounds, are shared with the source by reference.
         */
        public Builder(ControlledAirspaceArea message) {
            super(message);
            if (message == null) return;
            this.id = message.id;
            this.name = message.name;
            this.geometries = message.geometries;
            this.altitudeMinimum = message.altitudeMinimum;
            this.altitudeMaximum = message.altitudeMaximum;
            this.bounds = message.bounds;
        }

        public Builder id(Integer id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder geometries(DrawingPathList geometries) {
            this.geometries = geometries;
            return this;
        }

        public Builder altitudeMinimum(Integer altitudeMinimum) {
            this.altitudeMinimum = altitudeMinimum;
            return this;
        }

        public Builder altitudeMaximum(Integer altitudeMaximum) {
            this.altitudeMaximum = altitudeMaximum;
            return this;
        }

        public Builder bounds(Bounds bounds) {
            this.bounds = bounds;
            return this;
        }

        @Override
        public ControlledAirspaceArea build() {
            // Fails when id, name or geometries is unset; the altitude and bounds fields may stay
            // null.
            checkRequiredFields();
            return new ControlledAirspaceArea(this);
        }
    }

}
