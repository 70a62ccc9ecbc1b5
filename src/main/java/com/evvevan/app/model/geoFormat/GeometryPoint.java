/*
 * Protobuf message on Wire with required latitude and longitude doubles. Builder.build checks the
 * required fields before constructing, while the public constructor accepts nulls. equals and
 * hashCode use both fields, and the hash is cached.
 */
package com.evvevan.app.model.geoFormat;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Message type for geo points.
 */
public final class GeometryPoint extends Message
{
    private static final long serialVersionUID = 0L;

    /**
     * Neither constructor applies these defaults.
     */
    public static final Double DEFAULT_LATITUDE = 0.0;
    public static final Double DEFAULT_LONGITUDE = 0.0;

    /**
     * REQUIRED is enforced only on the builder path.
     */
    @ProtoField(tag = 1, type = Datatype.DOUBLE, label = Label.REQUIRED)
    public final Double latitude;

    @ProtoField(tag = 2, type = Datatype.DOUBLE, label = Label.REQUIRED)
    public final Double longitude;

    public GeometryPoint(Double latitude, Double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private GeometryPoint(Builder builder)
    {
        this(builder.latitude, builder.longitude);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }
        if (!(other instanceof GeometryPoint))
        {
            return false;
        }
        GeometryPoint o = (GeometryPoint) other;
        return equals(latitude, o.latitude)
                && equals(longitude, o.longitude);
    }

    @Override
    public int hashCode()
    {
        // Cached, with 0 meaning not computed. The point (0.0, 0.0) hashes to 0 (0*37+0), as does
        // a point with both fields null, so such points recompute the hash on every call.
        int result = hashCode;
        if (result == 0)
        {
            result = latitude != null ? latitude.hashCode() : 0;
            result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GeometryPoint>
    {

        public Double latitude;

        public Double longitude;

        public Builder()
        {
        }

        /**
         * A null message leaves an empty builder.
         */
        public Builder(GeometryPoint message)
        {
            super(message);
            if (message == null)
            {
                return;
            }
            this.latitude = message.latitude;
            this.longitude = message.longitude;
        }

        public Builder latitude(Double latitude)
        {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(Double longitude)
        {
            this.longitude = longitude;
            return this;
        }

        @Override
        public GeometryPoint build()
        {
            // Throws when latitude or longitude is still null.
            checkRequiredFields();
            return new GeometryPoint(this);
        }
    }
}
