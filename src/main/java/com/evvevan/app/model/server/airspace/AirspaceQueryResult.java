/*
 * Holds one server reply to an airspace query as an immutable Wire protobuf message: two required
 * int32 counts and a repeated list of ControlledAirspace messages. Instances come either from the
 * public constructor or from Builder. The builder's build checks the required fields before the
 * private constructor takes its values. A Builder made from an existing message starts out holding
 * that message's values for editing.
 */
package com.evvevan.app.model.server.airspace;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class AirspaceQueryResult extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * The constructors never apply these defaults, so a count left unset stays null in the
     * message.
     */
    public static final Integer DEFAULT_RESULTCOUNT = 0;
    public static final Integer DEFAULT_TOTALAIRSPACECOUNT = 0;
    public static final List<ControlledAirspace> DEFAULT_AIRSPACES = Collections.emptyList();

    /**
     * Tag numbers identify fields in the encoded bytes, so changing one breaks decoding of data
     * written with the old number.
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer resultCount;

    @ProtoField(tag = 2, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer totalAirspaceCount;

    @ProtoField(tag = 3, label = Label.REPEATED, messageType = ControlledAirspace.class)
    public final List<ControlledAirspace> airspaces;

    private AirspaceQueryResult(Builder builder) {
        this(builder.resultCount, builder.totalAirspaceCount, builder.airspaces);
        setBuilder(builder);
    }

    public AirspaceQueryResult(Integer resultCount, Integer totalAirspaceCount, List<ControlledAirspace> airspaces) {
        this.resultCount = resultCount;
        this.totalAirspaceCount = totalAirspaceCount;
        // Only the list goes through the base class's immutableCopyOf; the two counts are stored
        // by plain reference as given.
        this.airspaces = immutableCopyOf(airspaces);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AirspaceQueryResult)) return false;
        AirspaceQueryResult o = (AirspaceQueryResult) other;
        // Compares field by field through the base class's two-argument equals helper; the
        // airspaces lists compare by order and content under the List contract.
        return equals(resultCount, o.resultCount)
                && equals(totalAirspaceCount, o.totalAirspaceCount)
                && equals(airspaces, o.airspaces);
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed, so
        // a hash that really comes out as 0 is recomputed on every call. Example: counts 2 and 5
        // with an empty list (List hash 1) give 2*37+5 = 79, then 79*37+1 = 2924. A null count
        // adds 0 and a null list adds 1.
        int result = hashCode;
        if (result == 0) {
            result = resultCount != null ? resultCount.hashCode() : 0;
            result = result * 37 + (totalAirspaceCount != null ? totalAirspaceCount.hashCode() : 0);
            result = result * 37 + (airspaces != null ? airspaces.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AirspaceQueryResult> {

        public Integer resultCount;
        public Integer totalAirspaceCount;
        public List<ControlledAirspace> airspaces;

        public Builder() {
        }

        /**
         * A null source leaves every field null, as with the no-argument constructor. Otherwise
         * the counts are shared and the list goes through copyOf.
         */
        public Builder(AirspaceQueryResult message) {
            super(message);
            if (message == null) return;
            this.resultCount = message.resultCount;
            this.totalAirspaceCount = message.totalAirspaceCount;
            this.airspaces = copyOf(message.airspaces);
        }

        public Builder resultCount(Integer resultCount) {
            this.resultCount = resultCount;
            return this;
        }

        public Builder totalAirspaceCount(Integer totalAirspaceCount) {
            this.totalAirspaceCount = totalAirspaceCount;
            return this;
        }

        public Builder airspaces(List<ControlledAirspace> airspaces) {
            // Only this setter runs checkForNulls; assigning the public airspaces field directly
            // skips it.
            this.airspaces = checkForNulls(airspaces);
            return this;
        }

        @Override
        public AirspaceQueryResult build() {
            // Fails through the base class when resultCount or totalAirspaceCount is unset, the
            // two REQUIRED fields; an unset repeated airspaces field passes.
            checkRequiredFields();
            return new AirspaceQueryResult(this);
        }
    }

}
