package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;

/**
 *  Change altitude at a specified rate
 */
public class ConditionChangeAltMissionCommand extends MissionCommand {

    /** MAVLINK Command ID */
    public static final int COMMAND = 113;

    /**
     * Loaded once when the class is initialised and shared by every instance, so App.Resources
     * must be set before this class is first used.
     */
    private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_condition_change_alt);

    /** Create a command using a custom frame and specifying all parameters */
    public ConditionChangeAltMissionCommand(int frame, int command, boolean current, boolean autocontinue, float... params) {
        super(frame, command, current, autocontinue, params);
    }

    /**
     * @param rate - Rate to target altitude (m/s)
     * @param altitude - Target altitude (meters)
     */
    public ConditionChangeAltMissionCommand(float altitude, float rate) {
        // The argument order is altitude then rate, but the layout stores rate at index 0 and
        // altitude at index 6; the five zeros keep altitude in that seventh slot.
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND, rate, 0, 0, 0, 0, 0, altitude);
    }

    public ConditionChangeAltMissionCommand(ILatLng location, float rate) {
        // Only the altitude of the location is used, and it is narrowed from double to float.
        this((float) location.getAltitude(), rate);
    }

    /** Create a new change altitude command */
    public ConditionChangeAltMissionCommand() {
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND);
    }

    @Override
    public Drawable getDrawable() {
        return DRAWABLE;
    }

    /** @return Requested rate to target altitude (m/s) */
    public float getRate() {
        return _params[0];
    }

    /** @param rate Requested rate to target altitude (m/s) */
    public void setRate(float rate) {
        _params[0] = rate;
    }

    /** @param ftPerSec Requested rate to target altitude in ft/s */
    public void setRateInFtPerSec(float ftPerSec) {
        // Only the distance unit changes and the per-second unit stays the same, so the
        // feet-to-metres conversion alone gives m/s.
        setRate(UnitUtil.ftToM(ftPerSec));
    }

    /** @return Target altitude (meters) */
    public float getAltitude() {
        return _params[6];
    }

    /** @param altitude Target altitude (meters) */
    public void setAltitude(float altitude) {
        _params[6] = altitude;
    }

    /** @param point Target location (altitude) */
    public void setAltitude(ILatLng point) {
        // Latitude and longitude of the point are ignored.
        _params[6] = (float) point.getAltitude();
    }
}
