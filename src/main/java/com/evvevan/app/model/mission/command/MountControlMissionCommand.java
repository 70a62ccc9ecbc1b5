package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 * Mount Control
 */
public class MountControlMissionCommand extends MissionCommand
{
	public static final int COMMAND = 205;
	/**
	 * Reuses the waypoint icon.
	 */
	private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_waypoint);

	public MountControlMissionCommand(int frame, int command, boolean current, boolean autoContinue, float... params)
	{
		super(frame, command, current, autoContinue, params);
	}

	public MountControlMissionCommand()
	{
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND, new float[0]);
	}

	@Override
	public Drawable getDrawable()
	{
		return DRAWABLE;
	}

	/**
	 * Pitch in degrees or latitude, depending on {@link #getMountMode()}.
	 */
	public float getPitchOrLat()
	{
		// Params 1-3 mean pitch, roll and yaw, or latitude, longitude and altitude, depending on
		// the mode in param7.
		return _params[0];
	}

	/**
	 * Pitch in degrees or latitude, depending on {@link #getMountMode()}.
	 */
	public void setPitchOrLat(float degree)
	{
		// Stored as float, so a latitude loses precision beyond float range.
		_params[0] = degree;
	}

	/**
	 * Roll in degrees or longitude, depending on {@link #getMountMode()}.
	 */
	public float getRollOrLon()
	{
		return _params[1];
	}

	/**
	 * Roll in degrees or longitude, depending on {@link #getMountMode()}.
	 */
	public void setRollOrLon(float degree)
	{
		_params[1] = degree;
	}

	/**
	 * Yaw in degrees or altitude in meters, depending on {@link #getMountMode()}.
	 */
	public float getYAWOrAlt()
	{
		return _params[2];
	}

	/**
	 * Yaw in degrees or altitude in meters, depending on {@link #getMountMode()}.
	 */
	public void setYAWOrAlt(float meter)
	{
		_params[2] = meter;
	}

	/**
	 * Mount mode, stored in param7.
	 */
	public int getMountMode()
	{
		// The cast truncates any fractional value toward zero.
		return (int)_params[6];
	}

	/**
	 * Mount mode, stored in param7.
	 */
	public void setMountMode(int mode)
	{
		_params[6] = mode;
	}
}
