/*
 * Holds a channel, a numeric version code and a version name. Gson reads them from the JSON keys
 * Channel, VersionCode and VersionName, or the Builder assembles them; there are no setters.
 */
package com.evvevan.app.model.update;

import com.google.gson.annotations.SerializedName;

public class VersionData {
    @SerializedName("Channel") private String channel;
    /**
     * Boxed, so an absent VersionCode stays null; unboxing getVersionCode() into an int then
     * throws a NullPointerException.
     */
    @SerializedName("VersionCode") private Integer versionCode;
    @SerializedName("VersionName") private String versionName;

    private VersionData(Builder builder) {
        this.channel = builder.channel;
        this.versionCode = builder.versionCode;
        this.versionName = builder.versionName;
    }

    public String getChannel() { return channel; }

    public Integer getVersionCode() { return versionCode; }

    public String getVersionName() { return versionName; }

    public static final class Builder {
        private String channel;
        private Integer versionCode;
        private String versionName;

        public Builder withChannel(String val) {
            this.channel = val;
            return this;
        }

        public Builder withVersionCode(Integer val) {
            this.versionCode = val;
            return this;
        }

        public Builder withVersionName(String val) {
            this.versionName = val;
            return this;
        }

        public VersionData build() {
            return new VersionData(this);
        }
    }
}
