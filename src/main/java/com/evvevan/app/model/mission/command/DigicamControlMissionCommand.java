/*
 * Wraps the mission command with MAVLink id 203, whose first six parameter slots are exposed as
 * raw floats through paired getters and setters. Each pair reads and writes one index of the
 * inherited _params array, with no conversion or range check. Instances come either from full
 * frame, command, flag and parameter data, or from the no-argument constructor, which fixes the
 * frame and command id. The icon is one static Drawable shared by all instances.
 */
package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 *  Mission command to control an on-board camera controller system.
 */

public class DigicamControlMissionCommand extends MissionCommand {

    /** MAVLINK Command ID */
    public static final int COMMAND = 203;

    /**
     * Resolved once during class initialisation, so App.Resources must already be usable the first
     * time this class is touched.
     */
    private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_digicam_control);

    /** Create a command using a custom frame and specifying all parameters */
    public DigicamControlMissionCommand(int frame, int command, boolean current, boolean autocontinue, float... params) {
        super(frame, command, current, autocontinue, params);
    }

    /** Create a new command control camera */
    public DigicamControlMissionCommand() {
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND);
    }

    @Override
    public Drawable getDrawable() {
        return DRAWABLE;
    }

    /**
     * Slot 0, returned exactly as stored; unlike the integer getters of other commands, it is not
     * truncated.
     */
    public float getControl() {
        return _params[0];
    }

    public void setControl(float control) {
        _params[0] = control;
    }

    public float getZoomPosition() {
        return _params[1];
    }

    public void setZoomPosition(float zoomPosition) {
        _params[1] = zoomPosition;
    }

    public float getZoomingStep() {
        return _params[2];
    }

    /**
     * Writes slot 2, the same slot that getZoomingStep reads.
     */
    public void setZoomStep(float step) {
        _params[2] = step;
    }

    public float getLockStatus() {
        return _params[3];
    }

    public void setLockStatus(float lockStatus) {
        _params[3] = lockStatus;
    }

    public float getShootingCommand() {
        return _params[4];
    }

    public void setShootingCommand(float shootingCommand) {
        _params[4] = shootingCommand;
    }

    /**
     * Slot 5 is the highest index this class exposes.
     */
    public float getCommandIdentity() {
        return _params[5];
    }

    public void setCommandIdentity(float commandIdentity) {
        _params[5] = commandIdentity;
    }
}
