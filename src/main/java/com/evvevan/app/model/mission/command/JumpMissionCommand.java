package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 * Mission command to jump to a specific Mission Item.
 */

public class JumpMissionCommand extends MissionCommand {

    /** MAVLINK Command ID */
    public static final int COMMAND = 177;

    /**
     * Loaded once when the class is initialised and shared by every instance.
     */
    private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_jump);

    /**
     * Create a command using a custom frame and specifying all parameters
     * @param frame - mavlink frame
     * @param command - mavlink command id
     * @param current - true if this is the active mission target, otherwise false
     * @param autocontinue - true to continue automatically
     * @param params - parameters of the command, as float array
     */
    public JumpMissionCommand(int frame, int command, boolean current, boolean autocontinue, float... params) {
        super(frame, command, current, autocontinue, params);
    }

    /**
     * @param number - Sequence number of the Mission Item to jump to
     * @param repeat - Number of times to go to the specified item (-1 for infinite)
     */
    public JumpMissionCommand(int number, int repeat) {
        // The sequence number goes to param 0 and the repeat count to param 1, both stored as
        // floats.
        super(MissionCommand.Frame.NA, COMMAND, number, repeat);
    }

    /** Create a new jump command */
    public JumpMissionCommand() {
        // Unlike the value constructors, this one uses the GLOBAL_RELATIVE_ALT frame.
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND);
    }

    @Override
    public Drawable getDrawable() {
        return DRAWABLE;
    }

    /** Construct a jump command that can loop indefinitely. */
    public JumpMissionCommand(int number){
        // A repeat count of -1 makes the jump loop with no limit.
        this(number, -1);
    }

    /** @return Jump to the sequence number of a Mission Item */
    public int getSequenceNum() {
        // Truncates the stored float, so only whole sequence numbers are returned.
        return (int) _params[0];
    }

    /** @param baseMode Jump to the sequence number of a Mission Item */
    public void setSequenceNum(int baseMode) {
        _params[0] = baseMode;}

    /** @return Number of times to go to the specified item (-1 for infinite) */
    public int getRepeats() {
        // -1 survives the float round trip exactly and still means infinite.
        return (int) _params[1];
    }

    /** @param customMode  Number of times to go to the specified item (-1 for infinite) */
    public void setRepeats(int customMode) {
        _params[1] = customMode;}
}
