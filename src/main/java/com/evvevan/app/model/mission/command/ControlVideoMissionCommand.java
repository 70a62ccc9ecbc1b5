package com.evvevan.app.model.mission.command;

import com.evvevan.app.model.mission.MissionCommand;

/**
 *  Control onboard camera system.
 */

public class ControlVideoMissionCommand extends MissionCommand {

    /** MAVLINK Command ID */
    public static final int COMMAND = 200;

    /** Create a command using a custom frame and specifying all parameters */
    public ControlVideoMissionCommand(int frame, int command, boolean current, boolean autocontinue, float... params) {
        super(frame, command, current, autocontinue, params);
    }

    /**
     * @param cameraId - Camera ID (-1 for all)
     * @param transmission - Transmission: 0: disabled, 1: enabled compressed, 2: enabled raw
     * @param transMode - Transmission mode: 0: video stream, >0: single images every n seconds (decimal)
     * @param rec - Recording: 0: disabled, 1: enabled compressed, 2: enabled raw
     */
    public ControlVideoMissionCommand(int cameraId, int transmission, int transMode, int rec) {
        // Params 0 to 3 hold camera id, transmission, transmission mode and recording, each stored
        // as a float.
        super(MissionCommand.Frame.NA, COMMAND, cameraId, transmission, transMode, rec);
    }

    /** Create a new command */
    public ControlVideoMissionCommand() {
        // Has no getDrawable override, so the icon comes from MissionCommand.
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND);
    }

    /** @return Camera ID (-1 for all) */
    public int getCameraId() {
        // -1 survives the float round trip exactly and still means all cameras.
        return (int) _params[0];
    }

    /** @param cameraId Camera ID (-1 for all) */
    public void setCameraId(int cameraId) {
        _params[0] = cameraId;
    }

    /** @return Transmission (0 disabled, 1 compressed, 2 raw) */
    public int getTransmission() {
        return (int) _params[1];
    }

    /** @param transmission The transmission (0 disabled, 1 compressed, 2 raw) */
    public void setTransmission(int transmission) {
        _params[1] = transmission;
    }

    /** @return xmission mode (0 video stream, >0 single images every n seconds (decimal) */
    public int getTransMode() {
        // Truncates to int, so a raw 2.5 from the full constructor reads back as 2.
        return (int) _params[2];
    }

    /** @param transMode Transmission mode (0 video stream, >0 single images every n seconds (decimal) */
    public void setTransMode(int transMode) {
        // Only whole-second intervals can be set through this setter.
        _params[2] = transMode;
    }

    /** @return Recording (0 disabled, 1 compressed, 2 raw) */
    public int getRecording() {
        return (int) _params[3];
    }

    /** @param rec Recording (0 disabled, 1 compressed, 2 raw) */
    public void setRecording(int rec) {
        _params[3] = rec;
    }
}
