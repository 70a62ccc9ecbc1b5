/*
 * Immutable protobuf message pairing a required Bounds with a repeated list of DronePosition
 * entries. The public constructor stores an immutable copy of the list, so later changes to the
 * caller's list do not reach the message. A Builder started from an existing message keeps its own
 * copy of that list. build() checks that bounds is set before copying the builder into the
 * message.
 */
package com.evvevan.app.model.server.aircraft;

import com.evvevan.app.model.server.Bounds;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class DroneTrackResultSet extends Message {

    private static final long serialVersionUID = 0L;

    public static final List<DronePosition> DEFAULT_TRACKS = Collections.emptyList();

    @ProtoField(tag = 1, label = REQUIRED)
    public final Bounds bounds;

    @ProtoField(tag = 2, messageType = DronePosition.class, label = REPEATED)
    public final List<DronePosition> tracks;

    public DroneTrackResultSet(Bounds bounds, List<DronePosition> tracks) {
        this.bounds = bounds;
        this.tracks = immutableCopyOf(tracks);
    }

    private DroneTrackResultSet(Builder builder) {
        this(builder.bounds, builder.tracks);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DroneTrackResultSet)) return false;
        DroneTrackResultSet o = (DroneTrackResultSet) other;
        return equals(bounds, o.bounds)
                && equals(tracks, o.tracks);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = bounds != null ? bounds.hashCode() : 0;
            // A null list adds 1 rather than 0. For example, a bounds hash of 2 with an empty list
            // (hash 1) gives 2*37+1 = 75.
            result = result * 37 + (tracks != null ? tracks.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DroneTrackResultSet> {

        public Bounds bounds;
        public List<DronePosition> tracks;

        public Builder() {
        }

        public Builder(DroneTrackResultSet message) {
            super(message);
            if (message == null) return;
            this.bounds = message.bounds;
            // Copying keeps edits to the builder's list from touching the message's immutable
            // list.
            this.tracks = copyOf(message.tracks);
        }

        public Builder bounds(Bounds bounds) {
            this.bounds = bounds;
            return this;
        }

        public Builder tracks(List<DronePosition> tracks) {
            // Rejects a list that contains null elements.
            this.tracks = checkForNulls(tracks);
            return this;
        }

        @Override
        public DroneTrackResultSet build() {
            checkRequiredFields();
            return new DroneTrackResultSet(this);
        }
    }
}
