package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 *  Mission command to configure an on-board camera controller system.
 */

public class DigicamConfigureMissionCommand extends MissionCommand {

    /** MAVLINK Command ID */
    public static final int COMMAND = 202;

    /**
     * Loaded once when the class is initialised and shared by every instance.
     */
    private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_digicam_configure);

    /** Create a command using a custom frame and specifying all parameters */
    public DigicamConfigureMissionCommand(int frame, int command, boolean current, boolean autocontinue, float... params) {
        super(frame, command, current, autocontinue, params);
    }

    /** Create a new command configure camera */
    public DigicamConfigureMissionCommand() {
        // There are no accessors, so parameters can only be given through the full constructor.
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND);
    }

    @Override
    public Drawable getDrawable() {
        return DRAWABLE;
    }
}
