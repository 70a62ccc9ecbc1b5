/*
 * Version-check result that adds a store URL to the state and version name of IVersionResponse.
 * Gson fills it from JSON, or the Builder builds it.
 */
package com.evvevan.app.model.update;

import com.google.gson.annotations.SerializedName;

public class XRDVersionResponse implements IVersionResponse {

    @SerializedName("State") @AppState String state;
    @SerializedName("VersionName") String versionName;
    /**
     * The JSON key is lower-case storeUrl, unlike the capitalised State and VersionName, and Gson
     * matches these names exactly.
     */
    @SerializedName("storeUrl") String storeUrl;

    private XRDVersionResponse(Builder builder) {
        this.state = builder.state;
        this.versionName = builder.versionName;
        this.storeUrl = builder.storeUrl;
    }

    @Override public String getState() { return state; }

    @Override public String getVersionName() { return versionName; }

    /**
     * This is not part of IVersionResponse, so callers need the concrete type to reach the URL.
     */
    public String getStoreUrl() { return storeUrl; }

    public static final class Builder {
        private String state;
        private String versionName;
        private String storeUrl;

        public Builder withState(String val) {
            this.state = val;
            return this;
        }

        public Builder withVersionName(String val) {
            this.versionName = val;
            return this;
        }

        public Builder withStoreUrl(String val) {
            this.storeUrl = val;
            return this;
        }

        public XRDVersionResponse build() {
            return new XRDVersionResponse(this);
        }
    }
}
