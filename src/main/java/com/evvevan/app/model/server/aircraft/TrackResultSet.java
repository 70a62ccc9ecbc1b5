/*
 * Immutable protobuf message holding a required Bounds and a repeated list of VehicleTrack
 * entries; it has the same shape as the drone result set but a different element type. It is built
 * either directly through the public constructor or through the Builder. The Builder's build()
 * checks the required bounds before the private constructor copies its fields and registers the
 * builder with the Message superclass. The list is stored as an immutable copy, so the message
 * does not change when the caller's list does.
 */
package com.evvevan.app.model.server.aircraft;

import com.evvevan.app.model.server.Bounds;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class TrackResultSet extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * The constructors shown do not reference this constant; tracks is taken from whatever list is
     * passed in.
     */
    public static final List<VehicleTrack> DEFAULT_TRACKS = Collections.emptyList();

    @ProtoField(tag = 1, label = REQUIRED)
    public final Bounds bounds;

    @ProtoField(tag = 2, messageType = VehicleTrack.class, label = REPEATED)
    public final List<VehicleTrack> tracks;

    public TrackResultSet(Bounds bounds, List<VehicleTrack> tracks) {
        this.bounds = bounds;
        this.tracks = immutableCopyOf(tracks);
    }

    private TrackResultSet(Builder builder) {
        this(builder.bounds, builder.tracks);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TrackResultSet)) return false;
        TrackResultSet o = (TrackResultSet) other;
        return equals(bounds, o.bounds)
                && equals(tracks, o.tracks);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = bounds != null ? bounds.hashCode() : 0;
            // With null bounds and null tracks the result is 0*37+1 = 1, so it never equals the
            // uncomputed marker 0.
            result = result * 37 + (tracks != null ? tracks.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TrackResultSet> {

        public Bounds bounds;
        public List<VehicleTrack> tracks;

        public Builder() {
        }

        public Builder(TrackResultSet message) {
            super(message);
            if (message == null) return;
            this.bounds = message.bounds;
            this.tracks = copyOf(message.tracks);
        }

        public Builder bounds(Bounds bounds) {
            this.bounds = bounds;
            return this;
        }

        public Builder tracks(List<VehicleTrack> tracks) {
            this.tracks = checkForNulls(tracks);
            return this;
        }

        @Override
        public TrackResultSet build() {
            checkRequiredFields();
            return new TrackResultSet(this);
        }
    }
}
