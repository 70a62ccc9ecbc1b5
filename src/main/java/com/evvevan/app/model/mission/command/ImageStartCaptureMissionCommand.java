package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

public class ImageStartCaptureMissionCommand extends MissionCommand {

    /** MAVLINK Command ID */
    public static final int COMMAND = 2000;

    /**
     * Loaded once when the class is initialised and shared by every instance.
     */
    private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_image_start_capture);

    /**
     * Create a command using a custom frame and specifying all parameters
     * @param frame - mavlink frame
     * @param command - mavlink command id
     * @param current - true if this is the active mission target, otherwise false
     * @param autocontinue - true to continue automatically
     * @param params - parameters of the command, as float[]
     */
    public ImageStartCaptureMissionCommand(int frame, int command, boolean current, boolean autocontinue, float... params) {
        super(frame, command, current, autocontinue, params);
    }

    /**
     * @param interval - Time interval between photos (in seconds)
     * @param totalImages - Total number of photos to take. 0: no action, 1: take a single photo, >1: take 'n' photos. 
     *                      Note that if the camera is capturing at a fixed-rate, then it may ignore this setting (and instead use param1 to control number of images). <0: capture forever (until stopped).
     * @param resolution - Camera Capture Resolution (m/pixel). Set to NaN (or 0) to use camera default.
     */
    public ImageStartCaptureMissionCommand(float interval, int totalImages, float resolution) {
        // Params 0 to 2 hold interval, image count and resolution; the count is stored as a float.
        super(MissionCommand.Frame.NA, COMMAND, interval, totalImages, resolution);
    }

    public ImageStartCaptureMissionCommand(float interval, float resolution){
        // Leaves the image count at 0.
        this(interval, 0, resolution);
    }

    /** Create a new command */
    public ImageStartCaptureMissionCommand() {
        // Unlike the value constructors, this one uses the GLOBAL_RELATIVE_ALT frame.
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND);
    }

    @Override
    public Drawable getDrawable() {
        return DRAWABLE;
    }


    public float getInterval() {
        return _params[0];
    }

    public void setInterval(float interval) {
        _params[0] = interval;
    }

    public int getNumImages() {
        // Truncates to int, so a raw 3.9 reads back as 3.
        return (int) _params[1];
    }

    public void setNumImages(int numImages) {
        _params[1] = numImages;
    }

    public boolean isUnlimitedImages(){
        return _params[1] <= 0;
    }

    public void setUnlimitedImages(boolean unlimited){
        _params[1] = unlimited ? 0 : 1;
    }

    public float getResolution() {
        return _params[2];
    }

    public void setResolution(float resolution) {
        // The value is stored as given, so NaN or 0 pass through unchanged.
        _params[2] = resolution;
    }
}
