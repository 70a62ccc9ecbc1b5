/*
 * Wire protobuf message reporting one flight: a string id in tag 1 and three int32 picture
 * counters for taken, uploaded and transferred in tags 2 to 4. Values arrive through the
 * four-argument constructor or through a Builder whose chained setters fill fields that build()
 * passes on. equals and hashCode cover all four fields in the same order.
 */
package com.evvevan.app.model.status;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class FlightStatus extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_FLIGHT_ID = "";

    /**
     * Boxed defaults of 0 for the counters; the constructors never substitute them, so unset
     * counters stay null.
     */
    public static final Integer DEFAULT_PICTURES_TAKEN = 0;
    public static final Integer DEFAULT_PICTURES_UPLOADED = 0;
    public static final Integer DEFAULT_PICTURES_TRANSFERRED =  0;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String flight_id;

    /**
     * Boxed Integer, so an unset counter can be null, which is distinct from a real count of 0.
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer pictures_taken;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer pictures_uploaded;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer pictures_transferred;

    public FlightStatus(String flight_id, Integer pictures_taken, Integer pictures_uploaded, Integer pictures_transferred) {
        this.flight_id = flight_id;
        this.pictures_taken = pictures_taken;
        this.pictures_uploaded = pictures_uploaded;
        this.pictures_transferred = pictures_transferred;
    }

    private FlightStatus(Builder builder) {
        // Field order here must match the public constructor's parameter order, since the three
        // counters share one type and a swap would still compile.
        this(builder.flight_id, builder.pictures_taken, builder.pictures_uploaded, builder.pictures_transferred);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FlightStatus)) return false;
        FlightStatus o = (FlightStatus) other;
        // Counters compare by value through the inherited equals helper, so separately boxed
        // counts such as 500 still match, where == on Integer could not.
        return equals(flight_id, o.flight_id)
                && equals(pictures_taken, o.pictures_taken)
                && equals(pictures_uploaded, o.pictures_uploaded)
                && equals(pictures_transferred, o.pictures_transferred);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = flight_id != null ? flight_id.hashCode() : 0;
            // Example: flight_id null, pictures_taken 2, others null gives 0, then 0*37+2 = 2,
            // then 2*37+0 = 74, then 74*37+0 = 2738, which is cached.
            result = result * 37 + (pictures_taken != null ? pictures_taken.hashCode() : 0);
            result = result * 37 + (pictures_uploaded != null ? pictures_uploaded.hashCode() : 0);
            result = result * 37 + (pictures_transferred != null ? pictures_transferred.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<FlightStatus> {

        public String flight_id;
        public Integer pictures_taken;
        public Integer pictures_uploaded;
        public Integer pictures_transferred;

        public Builder() {
        }

        /**
         * Copies all four fields so a changed copy can be built, as in new
         * Builder(old).pictures_uploaded(5).build().
         */
        public Builder(FlightStatus message) {
            super(message);
            if (message == null) return;
            this.flight_id = message.flight_id;
            this.pictures_taken = message.pictures_taken;
            this.pictures_uploaded = message.pictures_uploaded;
            this.pictures_transferred = message.pictures_transferred;
        }

        public Builder flight_id(String flight_id) {
            this.flight_id = flight_id;
            return this;
        }

        public Builder pictures_taken(Integer pictures_taken) {
            this.pictures_taken = pictures_taken;
            return this;
        }

        public Builder pictures_uploaded(Integer pictures_uploaded) {
            this.pictures_uploaded = pictures_uploaded;
            return this;
        }

        public Builder pictures_transferred(Integer pictures_transferred) {
            this.pictures_transferred = pictures_transferred;
            return this;
        }

        @Override
        public FlightStatus build() {
            return new FlightStatus(this);
        }
    }

}
