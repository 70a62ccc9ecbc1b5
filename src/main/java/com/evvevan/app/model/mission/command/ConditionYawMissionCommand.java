package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 *  Reach a certain target angle.
 */

public class ConditionYawMissionCommand extends MissionCommand {

    /** MAVLINK Command ID */
    public static final int COMMAND = 115;

    /**
     * Loaded once when the class is initialised and shared by every instance.
     */
    private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_condition_yaw);

    /**
     * Create a command using a custom frame and specifying all parameters
     * @param frame - mavlink frame
     * @param command - mavlink command id
     * @param current - true if this is the active mission target, otherwise false
     * @param autocontinue - true to continue automatically
     * @param params - parameters of the command, as float array
     */
    public ConditionYawMissionCommand(int frame, int command, boolean current, boolean autocontinue, float... params) {
        super(frame, command, current, autocontinue, params);
    }

    /** Create a new command that changes to an angle, setting a turn frame speed and direction */
    public ConditionYawMissionCommand(float heading, float speed, boolean cw, boolean relative) {
        // Direction is stored as 1 or -1 and the relative flag as 1 or 0, in params 2 and 3.
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND, heading, speed, cw ? 1 : -1, relative ? 1 : 0);
    }

    /** Create a new command that changes to an angle, setting a turn frame speed and direction */
    public ConditionYawMissionCommand(float heading, float speed, boolean cw) {
        // Heading is treated as absolute.
        this(heading, speed, cw, false);
    }

    /** Create a new command that changes to an angle, setting a turn frame speed and default direction */
    public ConditionYawMissionCommand(float heading, float speed) {
        // Defaults to clockwise and an absolute heading.
        this(heading, speed, true, false);
    }

    /** Create a new command that changes angle */
    public ConditionYawMissionCommand() {
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND);
    }

    @Override
    public Drawable getDrawable() {
        return DRAWABLE;
    }

    /** @return Target angle in degrees (clockwise from north)  */
    public float getHeading() {
        return _params[0];
    }

    /** @param heading The target angle in degrees (clockwise from north) */
    public void setHeading(float heading) {
        _params[0] = heading;
    }

    /** @return Turn Frame Speed in degs/s  */
    public float getSpeed() {
        return _params[1];
    }

    /** @param speed The Turn Frame Speed */
    public void setSpeed(float speed) {
        _params[1] = speed;
    }

    /** @return If true the direction is CW (clockwise), otherwise CCW (anti-clockwise) */
    public boolean isClockwise() {
        // Any positive value counts as clockwise, so 0 or a negative raw value reads as
        // counter-clockwise.
        return _params[2] > 0;
    }

    /** @param cw True for direction is CW (clockwise) otherwise CCW (anti-clockwise) */
    public void setClockwise(boolean cw) {
        // Writes -1 rather than 0 for counter-clockwise, matching the constructor encoding.
        _params[2] = cw ? 1 : -1;
    }

    /** @return True for heading relative to current otherwise absolute */
    public boolean isRelative() {
        // Only values above 0 count as relative, so a raw -1 reads as absolute.
        return _params[3] > 0;
    }

    /** @param relative True for heading relative to current otherwise absolute */
    public void setRelative(boolean relative) {
        _params[3] = relative ? 1 : 0;
    }
}
