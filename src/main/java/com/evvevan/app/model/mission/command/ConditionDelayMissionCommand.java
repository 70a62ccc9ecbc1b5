package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 *  Delay the next stage of the mission for a duration of time, before the next mission command is executed.
 */

public class ConditionDelayMissionCommand extends MissionCommand {

    /** MAVLINK Command ID */
    public static final int COMMAND = 112;

    /**
     * Loaded once when the class is initialised and shared by every instance.
     */
    private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_condition_delay);

    /** Create a command using a custom frame and specifying all parameters */
    public ConditionDelayMissionCommand(int frame, int command, boolean current, boolean autocontinue, float... params) {
        super(frame, command, current, autocontinue, params);
    }

    /**
     * @param seconds Time in seconds
     */
    public ConditionDelayMissionCommand(int seconds) {
        // The int is stored as a float, which holds whole numbers exactly only up to 16,777,216
        // seconds.
        super(MissionCommand.Frame.NA, COMMAND, seconds);
    }

    /** Create a new delay command */
    public ConditionDelayMissionCommand() {
        // Unlike the seconds constructor, this one uses the GLOBAL_RELATIVE_ALT frame.
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND);
    }

    @Override
    public Drawable getDrawable() {
        return DRAWABLE;
    }

    /** @return Delay in seconds */
    public int getSeconds() {
        // Truncates, so a raw 2.9 from the full constructor reads back as 2.
        return (int) _params[0];
    }

    /** @param seconds New delay in seconds */
    public void setSeconds(int seconds) {
        _params[0] = seconds;
    }
}
