package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 *  Stop image capture sequence.  Has no effect if no sequence is active. 
 */

public class ImageStopCaptureMissionCommand extends MissionCommand {

    /** MAVLINK Command ID */
    public static final int COMMAND = 2001;

    /**
     * Loaded once when the class is initialised and shared by every instance.
     */
    private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_image_stop_capture);

    /**
     * Create a command using a custom frame and specifying all parameters
     * @param frame - mavlink frame
     * @param command - mavlink command id
     * @param current - true if this is the active mission target, otherwise false
     * @param autocontinue - true to continue automatically
     * @param params - parameters of the command, as float[]
     */
    public ImageStopCaptureMissionCommand(int frame, int command, boolean current, boolean autocontinue, float... params) {
        super(frame, command, current, autocontinue, params);
    }

    /** Create a new command */
    public ImageStopCaptureMissionCommand() {
        // Unlike most commands here, the default constructor uses Frame.NA. There are no
        // parameters to set.
        super(MissionCommand.Frame.NA, COMMAND);
    }

    @Override
    public Drawable getDrawable() {
        return DRAWABLE;
    }
}
