package com.evvevan.app.model.mission.command;

import com.evvevan.app.model.mission.MissionCommand;

/**
 *  The next stage of the mission will not be executed before the vehicle is within the specified distance from the signaled mission item's coordinates.
 */

public class ConditionDistanceMissionCommand extends MissionCommand {

    /** MAVLINK Command ID */
    public static final int COMMAND = 114;

    /** Create a command using a custom frame and specifying all parameters */
    public ConditionDistanceMissionCommand(int frame, int command, boolean current, boolean autocontinue, float... params) {
        super(frame, command, current, autocontinue, params);
    }

    /** Create a new distance command */
    public ConditionDistanceMissionCommand() {
        // Has no getDrawable override, so the icon comes from MissionCommand.
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND);
    }

    /**
     * @param distance Distance from specified mission item (meters)
     */
    public ConditionDistanceMissionCommand(float distance) {
        // The distance is the only parameter and sits at index 0.
        super(MissionCommand.Frame.NA, COMMAND, distance);
    }

    /** @return Distance from target waypoint (meters) */
    public float getDistance() {
        return _params[0];
    }

    /** @param distance Distance from target waypoint (meters) */
    public void setDistance(float distance) {
        // The value is stored as given, with no range check.
        _params[0] = distance;
    }

}
