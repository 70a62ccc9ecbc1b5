/*
 * Mission item that stops video capture. It has no parameter accessors, only its command id, a
 * shared icon and constructors that pass straight through to the base class.
 */
package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

@SuppressWarnings("serial")
public class VideoStopCaptureMissionCommand extends MissionCommand {

	public static final int COMMAND = 2501;

	/**
	 * Shared by all instances and loaded once at class initialization.
	 */
	private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_video_stop_capture);

	@Override
	public Drawable getDrawable() { return DRAWABLE; }

	public VideoStopCaptureMissionCommand(int frame, int command, boolean current, boolean autoContinue, float... params) {
		super(frame, command, current, autoContinue, params);
	}

	public VideoStopCaptureMissionCommand() {
		super(Frame.NA, COMMAND);
	}

}
