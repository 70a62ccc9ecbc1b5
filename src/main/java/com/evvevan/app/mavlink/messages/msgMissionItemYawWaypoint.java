package com.evvevan.app.mavlink.messages;

import org.mavlink.messages.common.msg_mission_item;

@Deprecated
public class msgMissionItemYawWaypoint extends msg_mission_item {

    /**
     * heading is in degrees, 0–360 with 0 north. direction is −1 for counter-clockwise or 1 for
     * clockwise.
     */
    public msgMissionItemYawWaypoint(float heading, float direction) {
        super(255, 190);

        target_system = 1;
        target_component = 1;

        seq = 0;
        frame = 3; // MAV_FRAME_GLOBAL_RELATIVE_ALT: Lat, Lon, Alt
        command = 115; // MAV_CMD_CONDITION_YAW
        current = 3;
        autocontinue = 1;

        param1 = heading;    // target angle: [0-360], 0 is north
        // Turn rate is fixed at 25 degrees per second.
        param2 = 25.f;                // speed during yaw change:[deg per second]
        param3 = direction;   // direction: negative: counter clockwise, positive: clockwise [-1,1]
        param4 = 0.f;            // relative offset or absolute angle: [ 1,0]
    }
}
