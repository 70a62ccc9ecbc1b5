/*
 * Version-check result for the app: Gson reads the JSON keys State and VersionName into the
 * fields, and the Builder assembles instances in code.
 */
package com.evvevan.app.model.update;

import com.google.gson.annotations.SerializedName;

public class AppVersionResponse implements IVersionResponse {

    @SerializedName("State") @AppState String state;
    @SerializedName("VersionName") String versionName;

    private AppVersionResponse(Builder builder) {
        this.state = builder.state;
        this.versionName = builder.versionName;
    }

    @Override public String getState() { return state; }

    @Override public String getVersionName() { return versionName; }

    public static final class Builder {
        private String state;
        private String versionName;

        /**
         * Accepts any string; unlike the state field, this parameter carries no AppState
         * annotation, so lint does not check values passed here.
         */
        public Builder withState(String val) {
            this.state = val;
            return this;
        }

        public Builder withVersionName(String val) {
            this.versionName = val;
            return this;
        }

        public AppVersionResponse build() {
            return new AppVersionResponse(this);
        }
    }
}
