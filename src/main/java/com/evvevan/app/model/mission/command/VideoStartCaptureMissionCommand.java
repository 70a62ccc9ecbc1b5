/*
 * Mission item that starts video capture. It keeps the camera id, frame rate and resolution in
 * slots 0, 1 and 2 of the inherited parameter array, and the accessors below read and write those
 * slots directly.
 */
package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

@SuppressWarnings("serial")
public class VideoStartCaptureMissionCommand extends MissionCommand {

	public static final int COMMAND = 2500;
	
	/**
	 * Loaded once when the class is initialized and returned to every instance by getDrawable.
	 */
	private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_video_start_capture);

	@Override
	public Drawable getDrawable() { return DRAWABLE; }

	public VideoStartCaptureMissionCommand(int frame, int command, boolean current, boolean autoContinue, float... params) {
		super(frame, command, current, autoContinue, params);
	}

	public VideoStartCaptureMissionCommand(int cameraId, float fps, float resolution) {
		super(Frame.NA, COMMAND, cameraId, fps, resolution);
	}

	public VideoStartCaptureMissionCommand(float fps, float resolution) {
		// Camera id 0 makes isAllCameras return true, so this form targets every camera.
		this(0, fps, resolution);
	}

	public VideoStartCaptureMissionCommand() {
		super(Frame.NA, COMMAND);
	}
	
	public int getCameraId() {
		return (int) _params[0];
	}
	
	public void setCameraId(int cameraId) {
		_params[0] = cameraId;
	}
	
	public boolean isAllCameras() {
		// Any id at or below 0 counts as all cameras. setAllCameras(true) writes 0 and
		// setAllCameras(false) writes 1, so clearing the flag also selects camera 1.
		return _params[0] <= 0;
	}
	
	public void setAllCameras(boolean allCameras) {
		_params[0] = allCameras ? 0 : 1;
	}
	
	public float getFps() {
		return _params[1];
	}

	public void setFps(float fps) {
		_params[1] = fps;
	}
	
	public float getResolution() {
		return _params[2];
	}

	public void setResolution(float resolution) {
		_params[2] = resolution;
	}

}
