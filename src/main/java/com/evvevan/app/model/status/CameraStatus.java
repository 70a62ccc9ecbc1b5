/*
 * Wire protobuf message holding a camera name in tag 1 and a connection state enum in tag 2. The
 * Builder gathers both fields through chained setters or by copying an existing message, and
 * build() hands it to the private constructor. equals and hashCode compare and combine just these
 * two fields.
 */
package com.evvevan.app.model.status;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class CameraStatus extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_CAMERA_NAME = "";
    /**
     * The constructors do not use this default, so a message built without a state holds null
     * rather than SCANNING.
     */
    public static final ConnectionState DEFAULT_STATE = ConnectionState.SCANNING;

    /**
     * Numbering starts at 0 and follows declaration order, so getValue equals the ordinal here;
     * for example, CONNECTED is 3 both ways.
     */
    public enum ConnectionState implements ProtoEnum {
        SCANNING(0),
        CONNECTING(1),
        CONFIGURING(2),
        CONNECTED(3),
        DISCONNECTED(4),
        RESUMING(5);

        private final int value;

        private ConnectionState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String camera_name;

    @ProtoField(tag = 2, type = Message.Datatype.ENUM)
    public final ConnectionState state;

    public CameraStatus(String camera_name, ConnectionState state) {
        this.camera_name = camera_name;
        this.state = state;
    }

    private CameraStatus(Builder builder) {
        this(builder.camera_name, builder.state);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CameraStatus)) return false;
        CameraStatus o = (CameraStatus) other;
        return equals(camera_name, o.camera_name)
                && equals(state, o.state);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = camera_name != null ? camera_name.hashCode() : 0;
            // Example: camera_name null and state null give 0*37+0 = 0, which the cache treats as
            // not computed.
            result = result * 37 + (state != null ? state.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CameraStatus> {

        public String camera_name;
        public ConnectionState state;

        public Builder() {
        }

        /**
         * After super(message), a null message returns early and leaves both fields null.
         */
        public Builder(CameraStatus message) {
            super(message);
            if (message == null) return;
            this.camera_name = message.camera_name;
            this.state = message.state;
        }

        public Builder camera_name(String camera_name) {
            this.camera_name = camera_name;
            return this;
        }

        public Builder state(ConnectionState state) {
            this.state = state;
            return this;
        }

        @Override
        public CameraStatus build() {
            return new CameraStatus(this);
        }
    }

}
