/*
 * Wraps a repeated list of DrawingPath messages as one Wire protobuf message, so
 * ControlledAirspaceArea can hold its geometries in a single field. The only field is repeated, so
 * nothing is required, and build constructs the message without a required-field check.
 */
package com.evvevan.app.model.server.airspace;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class DrawingPathList extends Message {

    private static final long serialVersionUID = 0L;
    public static final List<DrawingPath> DEFAULT_PATHS = Collections.emptyList();

    @ProtoField(tag = 1, label = Label.REPEATED, messageType = DrawingPath.class)
    public final List<DrawingPath> paths;

    private DrawingPathList(Builder builder) {
        this(builder.paths);
        setBuilder(builder);
    }

    public DrawingPathList(List<DrawingPath> paths) {
        // The list goes through immutableCopyOf, but its DrawingPath elements are the caller's own
        // instances.
        this.paths = immutableCopyOf(paths);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DrawingPathList)) return false;
        DrawingPathList o = (DrawingPathList) other;
        return equals(paths, o.paths);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is cached like the other messages. A null list hashes as 1, the same value
            // the List contract gives an empty list, so null and empty hash alike.
            result = paths != null ? paths.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DrawingPathList> {

        public List<DrawingPath> paths;

        public Builder() {
        }

        public Builder(DrawingPathList message) {
            super(message);
            if (message == null) return;
            this.paths = copyOf(message.paths);
        }

        public Builder paths(List<DrawingPath> paths) {
            // Only this setter runs checkForNulls; writing builder.paths directly skips it.
            this.paths = checkForNulls(paths);
            return this;
        }

        @Override
        public DrawingPathList build() {
            return new DrawingPathList(this);
        }
    }

}
