/*
 * Wire protobuf message holding two strings, a software version in tag 1 and an OS version in tag
 * 2, built directly or through a chained-setter Builder. Equality and the cached hash use both
 * fields.
 */
package com.evvevan.app.model.status;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SoftwareStatus extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * The constructors apply neither default, so unset versions are null.
     */
    public static final String DEFAULT_OS_VERSION = "";
    public static final String DEFAULT_SOFTWARE_VERSION = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String software_version;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String os_version;

    /**
     * Parameter order is software_version then os_version, the reverse of the default constants
     * above; both are strings, so swapped arguments still compile.
     */
    public SoftwareStatus(String software_version, String os_version) {
        this.software_version = software_version;
        this.os_version = os_version;
    }

    private SoftwareStatus(Builder builder) {
        // Passes the builder's fields in the public constructor's order, then registers the
        // builder with the Wire base through setBuilder.
        this(builder.software_version, builder.os_version);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SoftwareStatus)) return false;
        SoftwareStatus o = (SoftwareStatus) other;
        return equals(software_version, o.software_version)
            && equals(os_version, o.os_version);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = software_version != null ? software_version.hashCode() : 0;
            // Example: software_version null and os_version null give 0, the uncached marker, so
            // the hash is recomputed on each call.
            result = result * 37 + (os_version != null ? os_version.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SoftwareStatus> {

        public String software_version;
        public String os_version;

        public Builder() {
        }

        public Builder(SoftwareStatus message) {
            super(message);
            if (message == null) return;
            this.software_version = message.software_version;
            this.os_version = message.os_version;
        }

        public Builder software_version(String software_version) {
            this.software_version = software_version;
            return this;
        }

        public Builder os_version(String os_version) {
            this.os_version = os_version;
            return this;
        }

        @Override
        public SoftwareStatus build() {
            return new SoftwareStatus(this);
        }
    }

}
