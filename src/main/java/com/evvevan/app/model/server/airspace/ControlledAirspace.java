/*
 * Describes one controlled airspace as an immutable Wire protobuf message. It holds an id and
 * name, three int64 values named as dates, a time type and class, a DrawingPath, a Bounds and a
 * repeated list of ControlledAirspaceArea entries. AirspaceQueryResult carries these in its
 * airspaces list. Messages are made through the public ten-argument constructor or through
 * Builder, whose build requires all nine non-list fields before handing the values to the private
 * constructor.
 */
package com.evvevan.app.model.server.airspace;

import com.evvevan.app.model.server.Bounds;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ControlledAirspace extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * The constructors never write these defaults into fields, so a message can hold null where a
     * default constant exists.
     */
    public static final Integer DEFAULT_ID = 0;
    public static final String DEFAULT_NAME = "";
    public static final Long DEFAULT_STARTDATE = 0L;
    public static final Long DEFAULT_ENDDATE = 0L;
    public static final Integer DEFAULT_TIMETYPE = 0;
    public static final String DEFAULT_AIRSPACECLASS = "";
    public static final Long DEFAULT_UPDATEDATE = 0L;
    public static final List<ControlledAirspaceArea> DEFAULT_AREAS = Collections.emptyList();

    /**
     * Every field except areas is labelled REQUIRED, and build enforces this. The public
     * constructor does no such check, so it can create a message with null required fields.
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer id;

    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
    public final String name;

    @ProtoField(tag = 3, type = Datatype.INT64, label = Label.REQUIRED)
    public final Long startDate;

    @ProtoField(tag = 4, type = Datatype.INT64, label = Label.REQUIRED)
    public final Long endDate;

    @ProtoField(tag = 5, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer timeType;

    @ProtoField(tag = 6, type = Datatype.STRING, label = Label.REQUIRED)
    public final String airspaceClass;

    /**
     * Nested message fields get their type from the Java field type, so no Datatype is given. Only
     * the repeated areas field names its messageType, because List erases its element type.
     */
    @ProtoField(tag = 7, label = Label.REQUIRED)
    public final DrawingPath drawingPath;

    @ProtoField(tag = 8, label = Label.REQUIRED)
    public final Bounds bounds;

    @ProtoField(tag = 9, type = Datatype.INT64, label = Label.REQUIRED)
    public final Long updateDate;

    @ProtoField(tag = 10, label = Label.REPEATED, messageType = ControlledAirspaceArea.class)
    public final List<ControlledAirspaceArea> areas;

    private ControlledAirspace(Builder builder) {
        // The argument order must match the public constructor exactly. Several parameters share a
        // type (three Longs, two Strings), so a swapped pair would still compile.
        this(builder.id, builder.name, builder.startDate, builder.endDate, builder.timeType, builder.airspaceClass,
                builder.drawingPath, builder.bounds, builder.updateDate, builder.areas);
        setBuilder(builder);
    }

    public ControlledAirspace(Integer id, String name, Long startDate, Long endDate, Integer timeType,
                              String airspaceClass, DrawingPath drawingPath, Bounds bounds, Long updateDate, List<ControlledAirspaceArea> areas) {
        this.id = id;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.timeType = timeType;
        this.airspaceClass = airspaceClass;
        this.drawingPath = drawingPath;
        this.bounds = bounds;
        this.updateDate = updateDate;
        // Only areas goes through immutableCopyOf; drawingPath and bounds stay the very instances
        // the caller supplied.
        this.areas = immutableCopyOf(areas);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ControlledAirspace)) return false;
        ControlledAirspace o = (ControlledAirspace) other;
        // Compares all ten fields. Nested messages use their own equals, so two airspaces holding
        // equal but separate DrawingPath objects compare equal.
        return equals(id, o.id)
                && equals(name, o.name)
                && equals(startDate, o.startDate)
                && equals(endDate, o.endDate)
                && equals(timeType, o.timeType)
                && equals(airspaceClass, o.airspaceClass)
                && equals(drawingPath, o.drawingPath)
                && equals(bounds, o.bounds)
                && equals(updateDate, o.updateDate)
                && equals(areas, o.areas);
    }

    @Override
    public int hashCode() {
        // Uses the same cached scheme as the other messages here: each field is folded in as
        // result*37 + its hash. Null scalars and messages add 0, while a null areas list adds 1.
        // Example for the first two fields: id 3 and name "A" (hash 65) give 3*37+65 = 176 before
        // startDate is folded in.
        int result = hashCode;
        if (result == 0) {
            result = id != null ? id.hashCode() : 0;
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (startDate != null ? startDate.hashCode() : 0);
            result = result * 37 + (endDate != null ? endDate.hashCode() : 0);
            result = result * 37 + (timeType != null ? timeType.hashCode() : 0);
            result = result * 37 + (airspaceClass != null ? airspaceClass.hashCode() : 0);
            result = result * 37 + (drawingPath != null ? drawingPath.hashCode() : 0);
            result = result * 37 + (bounds != null ? bounds.hashCode() : 0);
            result = result * 37 + (updateDate != null ? updateDate.hashCode() : 0);
            result = result * 37 + (areas != null ? areas.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ControlledAirspace> {

        public Integer id;
        public String name;
        public Long startDate;
        public Long endDate;
        public Integer timeType;
        public String airspaceClass;
        public DrawingPath drawingPath;
        public Bounds bounds;
        public Long updateDate;
        public List<ControlledAirspaceArea> areas;

        public Builder() {
        }

        /**
         * A null source leaves the builder empty. Otherwise nested messages and scalars are shared
         * with the source, and areas is re-listed through copyOf.
         */
        public Builder(ControlledAirspace message) {
            super(message);
            if (message == null) return;
            this.id = message.id;
            this.name = message.name;
            this.startDate = message.startDate;
            this.endDate = message.endDate;
            this.timeType = message.timeType;
            this.airspaceClass = message.airspaceClass;
            this.drawingPath = message.drawingPath;
            this.bounds = message.bounds;
            this.updateDate = message.updateDate;
            this.areas = copyOf(message.areas);
        }

        public Builder id(Integer id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder startDate(Long startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder endDate(Long endDate) {
            this.endDate = endDate;
            return this;
        }

        public Builder timeType(Integer timeType) {
            this.timeType = timeType;
            return this;
        }

        public Builder airspaceClass(String airspaceClass) {
            this.airspaceClass = airspaceClass;
            return this;
        }

        public Builder drawingPath(DrawingPath drawingPath) {
            this.drawingPath = drawingPath;
            return this;
        }

        public Builder bounds(Bounds bounds) {
            this.bounds = bounds;
            return this;
        }

        public Builder updateDate(Long updateDate) {
            this.updateDate = updateDate;
            return this;
        }

        public Builder areas(List<ControlledAirspaceArea> areas) {
            // Only this setter runs checkForNulls; assigning builder.areas directly bypasses it.
            this.areas = checkForNulls(areas);
            return this;
        }

        @Override
        public ControlledAirspace build() {
            // Fails if any of the nine REQUIRED fields is null; an unset areas list passes.
            checkRequiredFields();
            return new ControlledAirspace(this);
        }
    }

}
