package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 * Mision command to activate/de-activate Guide Mode.
 */
public class GuidedEnableMissionCommand extends MissionCommand {

    /** MAVLINK Command ID */
    public static final int COMMAND = 92;
    /**
     * Loaded once when the class is initialised and shared by every instance.
     */
    private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_guided_enable);

    /** Create a command using a custom frame and specifying all parameters */
    public GuidedEnableMissionCommand(int frame, int command, boolean current, boolean autoContinue, float... params) {
        super(frame, command, current, autoContinue, params);
    }

    /** Create a new command */
    public GuidedEnableMissionCommand() {
        super(Frame.GLOBAL_RELATIVE_ALT, COMMAND);
    }

    /**
     * @param enable - Enable/Disable Guided Mode
     */
    public GuidedEnableMissionCommand(boolean enable) {
        // The flag is stored as 1.0 or 0.0 in param 0.
        super(MissionCommand.Frame.NA, COMMAND, enable ? 1.0f : 0.0f);
    }

    /** @return Guided Enable/Disable flag */
    public boolean getEnable() {
        // Uses a 0.5 threshold, so raw values from the full constructor, such as 0.7 or 0.3, read
        // as true and false.
        return (_params[0] > .5f);
    }

    /** @param enable - Guided Enable/Disable flag */
    public void setEnable(boolean enable) {
        _params[0] = enable ? 1.0f : 0.0f;
    }

    @Override
    public Drawable getDrawable() {
        return DRAWABLE;
    }
}
