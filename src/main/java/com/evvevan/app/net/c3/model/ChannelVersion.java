/*
 * Gson-mapped description of an update channel, with its name and its current UpdateVersion.
 */
package com.evvevan.app.net.c3.model;

import com.google.gson.annotations.SerializedName;

public class ChannelVersion {
    @SerializedName("name")
    public String           name;
    @SerializedName("description")
    public String           description;
    @SerializedName("currentVersion")
    public UpdateVersion    currentVersion;
}
