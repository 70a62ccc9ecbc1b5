package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 *  This command changes only a part of the autopilots speed. It must be set whether the ground or airspeed is to be changed.
 */

public class ChangeSpeedMissionCommand extends MissionCommand {

    /** MAVLINK Command ID */
    public static final int COMMAND = 178;

    /**
     * Loaded once when the class is initialised and shared by every instance, so App.Resources
     * must already be set before this class is first used.
     */
    private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_change_speed);

    /** Create a command using a custom frame and specifying all parameters */
    public ChangeSpeedMissionCommand(int frame, int command, boolean current, boolean autocontinue, float... params) {
        super(frame, command, current, autocontinue, params);
    }

    /**
     * @param type - 0: Airspeed, 1: Ground Speed, 2: Climb Speed, 3: Descent Speed
     * @param speed - Speed (m/s, -1 indicates no change)
     * @param throttle - Throttle (percent, -1 indicates no change)
     */
    public ChangeSpeedMissionCommand(int type, float speed, float throttle) {
        // Fills params 0 to 2 in order: type, speed, throttle.
        super(MissionCommand.Frame.NA, COMMAND, type, speed, throttle);
    }

    /** Create a new command that changes speed */
    public ChangeSpeedMissionCommand() {
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND);
    }


    @Override
    public Drawable getDrawable() {
        return DRAWABLE;
    }

    /** @return Speed type (0=Airspeed, 1=Ground Speed) */
    public int getType() {
        // The stored float is truncated to int, so a raw value such as 1.7 reads back as type 1.
        return (int) _params[0];
    }

    /** @param type Speed type (0=Airspeed, 1=Ground Speed) */
    public void setType(int type) {
        _params[0] = type;
    }

    /** @return Speed target in m/s (-1 indicates an unchanged value) */
    public float getSpeed() {
        // -1 is passed through unchanged as the no-change marker.
        return _params[1];
    }

    /** @param speed New speed in m/s (-1 indicates an unchanged value) */
    public void setSpeed(float speed) {
        _params[1] = speed;
    }

    /** @return Throttle as a percentage (-1 indicates an unchanged value) */
    public float getThrottle() {
        return _params[2];
    }

    /** @param throttle New throttle as a percentage (-1 indicates an unchanged value) */
    public void setThrottle(float throttle) {
        _params[2] = throttle;}
}
