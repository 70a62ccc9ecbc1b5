/*
 * Immutable protobuf message on Square's Wire runtime holding a geometry type, an integer size and
 * a repeated list of GeometryPoint coordinates, with tags 1 to 3 fixing each field's place in the
 * wire format. Instances come from the public constructor or from Builder, which either copies an
 * existing message's fields or takes them one at a time, and whose build() hands them to the
 * constructor. equals compares all three fields, and hashCode is computed lazily and cached.
 */
package com.evvevan.app.model.geoFormat;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * Geometry message. The geometryType property tells what kind of geometry the coordinates
 * describe.
 */
public final class Geometry extends Message
{
    private static final long serialVersionUID = 0L;

    /**
     * The constructors never apply these defaults; an unset field stays null.
     */
    public static final GeometryType DEFAULT_GEOMETRYTYPE = GeometryType.POINT;
    public static final Integer DEFAULT_SIZE = 0;
    public static final List<GeometryPoint> DEFAULT_COORDINATE = Collections.emptyList();

    @ProtoField(tag = 1, type = Datatype.ENUM)
    public final GeometryType geometryType;

    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer size;

    /**
     * Repeated field: zero or more points, kept in list order.
     */
    @ProtoField(tag = 3, label = Label.REPEATED, messageType = GeometryPoint.class)
    public final List<GeometryPoint> coordinate;

    public Geometry(GeometryType geometryType, Integer size, List<GeometryPoint> coordinate)
    {
        this.geometryType = geometryType;
        this.size = size;
        this.coordinate = immutableCopyOf(coordinate);
    }

    private Geometry(Builder builder)
    {
        this(builder.geometryType, builder.size, builder.coordinate);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }
        if (!(other instanceof Geometry))
        {
            return false;
        }
        Geometry o = (Geometry) other;
        return equals(geometryType, o.geometryType)
                && equals(size, o.size)
                && equals(coordinate, o.coordinate);
    }

    @Override
    public int hashCode()
    {
        // Cached in the inherited hashCode field, with 0 meaning not yet computed. With every
        // field null, the steps give 0, then 0*37+0=0, then 0*37+1=1, the same as for an empty
        // coordinate list, since an empty List hashes to 1. A result that comes out as 0 is
        // recomputed on every call.
        int result = hashCode;
        if (result == 0)
        {
            // Enum hashCode is identity-based, so this hash can differ from one process to the
            // next.
            result = geometryType != null ? geometryType.hashCode() : 0;
            result = result * 37 + (size != null ? size.hashCode() : 0);
            result = result * 37 + (coordinate != null ? coordinate.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<Geometry>
    {

        public GeometryType geometryType;

        public Integer size;

        public List<GeometryPoint> coordinate;

        public Builder()
        {
        }

        /**
         * A null message leaves an empty builder.
         */
        public Builder(Geometry message)
        {
            super(message);
            if (message == null)
            {
                return;
            }
            this.geometryType = message.geometryType;
            this.size = message.size;
            this.coordinate = Geometry.copyOf(message.coordinate);
        }

        public Builder geometryType(GeometryType geometryType)
        {
            this.geometryType = geometryType;
            return this;
        }

        public Builder size(Integer size)
        {
            this.size = size;
            return this;
        }

        public Builder coordinate(List<GeometryPoint> coordinate)
        {
            this.coordinate = checkForNulls(coordinate);
            return this;
        }

        @Override
        public Geometry build()
        {
            // build() does no required-field check, since no field here is labelled REQUIRED.
            return new Geometry(this);
        }
    }

    /**
     * getValue gives the number written on the wire: POINT 0, LINESTRING 1, POLYGON 2.
     */
    public enum GeometryType implements ProtoEnum
    {
        POINT(0),
        LINESTRING(1),
        POLYGON(2);

        private final int value;

        GeometryType(int value)
        {
            this.value = value;
        }

        @Override
        public int getValue()
        {
            return value;
        }
    }
}
