/*
 * Immutable value snapshot of a received heartbeat. createFrom copies the six fields of a library
 * msg_heartbeat into boxed final fields. equals, hashCode and toString all work on those same six
 * fields, so two heartbeats carrying identical values compare equal and behave as the same key in
 * hash-based collections.
 */
package com.evvevan.app.mavlink.messages;

import android.support.annotation.NonNull;

import org.mavlink.messages.common.msg_heartbeat;

public class Heartbeat {

    public final Long customMode;
    public final Integer type;
    public final Integer autopilot;
    public final Integer baseMode;
    public final Integer systemStatus;
    public final Integer mavlinkVersion;


    /**
     * Copies field by field with no conversion beyond boxing; the source message must not be null.
     */
    public static Heartbeat createFrom(@NonNull msg_heartbeat msg) {
        return new Heartbeat(msg.custom_mode, msg.type, msg.autopilot, msg.base_mode, msg.system_status, msg.mavlink_version);
    }


    public Heartbeat(Long customMode, Integer type, Integer autopilot, Integer baseMode, Integer systemStatus, Integer mavlinkVersion) {
        this.customMode = customMode;
        this.type = type;
        this.autopilot = autopilot;
        this.baseMode = baseMode;
        this.systemStatus = systemStatus;
        this.mavlinkVersion = mavlinkVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Heartbeat heartbeat = (Heartbeat) o;

        // Each field is compared null-safely, so two null fields match while null against a value
        // does not.
        if (customMode != null ? !customMode.equals(heartbeat.customMode) : heartbeat.customMode != null)
            return false;
        if (type != null ? !type.equals(heartbeat.type) : heartbeat.type != null) return false;
        if (autopilot != null ? !autopilot.equals(heartbeat.autopilot) : heartbeat.autopilot != null)
            return false;
        if (baseMode != null ? !baseMode.equals(heartbeat.baseMode) : heartbeat.baseMode != null)
            return false;
        if (systemStatus != null ? !systemStatus.equals(heartbeat.systemStatus) : heartbeat.systemStatus != null)
            return false;
        return mavlinkVersion != null ? mavlinkVersion.equals(heartbeat.mavlinkVersion) : heartbeat.mavlinkVersion == null;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold over the same fields equals checks, with null contributing
        // 0, so equal heartbeats always hash alike.
        int result = customMode != null ? customMode.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (autopilot != null ? autopilot.hashCode() : 0);
        result = 31 * result + (baseMode != null ? baseMode.hashCode() : 0);
        result = 31 * result + (systemStatus != null ? systemStatus.hashCode() : 0);
        result = 31 * result + (mavlinkVersion != null ? mavlinkVersion.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Heartbeat{" +
                "customMode=" + customMode +
                ", type=" + type +
                ", autopilot=" + autopilot +
                ", baseMode=" + baseMode +
                ", systemStatus=" + systemStatus +
                ", mavlinkVersion=" + mavlinkVersion +
                '}';
    }
}
