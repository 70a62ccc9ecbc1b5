/*
 * Models MAVLink command 222 as four floats, a time-out, a minimum altitude, a maximum altitude
 * and a limit, held in slots 0 to 3 of the inherited _params array. Each value is read or written
 * directly by a matching getter and setter. Only two constructors exist: one takes every field,
 * and the default one fixes the GLOBAL_RELATIVE_ALT frame.
 */
package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

public class GuidedLimitsMissionCommand extends MissionCommand {

    /** MAVLINK Command ID */
    public static final int COMMAND = 222;

    /**
     * Uses the same drawable resource as the guided-enable command, so both appear with the same
     * icon.
     */
    private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_guided_enable);

    /** Create a command using a custom frame and specifying all parameters */
    public GuidedLimitsMissionCommand(int frame, int command, boolean current, boolean autocontinue, float... params) {
        super(frame, command, current, autocontinue, params);
    }

    /** Create a new guided limits command */
    public GuidedLimitsMissionCommand() {
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND);
    }

    @Override
    public Drawable getDrawable() {
        return DRAWABLE;
    }

    public float getTimeOut() {
        return _params[0];
    }

    public void setTimeOut(float timeOut) {
        _params[0] = timeOut;
    }

    public float getAltMin() {
        return _params[1];
    }

    public void setAltMin(float altMin) {
        _params[1] = altMin;
    }

    public float getAltMax() {
        return _params[2];
    }

    /**
     * Nothing ties this value to altMin; both are stored exactly as given.
     */
    public void setAltMax(float altMax) {
        _params[2] = altMax;
    }

    public float getLimit() {
        return _params[3];
    }

    public void setLimit(float limit) {
        _params[3] = limit;
    }
}
