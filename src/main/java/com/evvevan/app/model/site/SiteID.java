/*
 * Wire protobuf message carrying a single string site identifier in field tag 1, with a Builder
 * that sets or copies that field before build(). Equality and hashing consider only site_ID.
 */
package com.evvevan.app.model.site;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SiteID extends Message {

    public static final String DEFAULT_SITE_ID = "";

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String site_ID;

    public SiteID(String site_ID) {
        this.site_ID = site_ID;
    }

    /**
     * Reuses the public constructor to store the field, then passes the builder to the Wire base
     * class through setBuilder.
     */
    private SiteID(SiteID.Builder builder) {
        this(builder.site_ID);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SiteID)) return false;
        return equals(site_ID, ((SiteID) other).site_ID);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field is the cache, and 0 means not yet computed, so a null or
        // zero-hash site_ID is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = site_ID != null ? site_ID.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SiteID> {

        public String site_ID;

        public Builder() {
        }

        public Builder(SiteID message) {
            super(message);
            if (message == null) return;
            this.site_ID = message.site_ID;
        }

        public SiteID.Builder site_ID(String site_ID) {
            this.site_ID = site_ID;
            return this;
        }

        @Override
        public SiteID build() {
            return new SiteID(this);
        }
    }
}
