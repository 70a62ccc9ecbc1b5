package com.evvevan.app.model.mission.command;

import com.evvevan.app.model.mission.MissionCommand;

/**
 * Configures the mount mode and which axes are stabilized
 */
public class MountConfigureMissionCommand extends MissionCommand
{
	public static final int COMMAND = 204;

	public MountConfigureMissionCommand(int frame, int command, boolean current, boolean autoContinue, float... params)
	{
		super(frame, command, current, autoContinue, params);
	}

	public MountConfigureMissionCommand(int mode, boolean stabilizeRoll, boolean stabilizePitch, boolean stabilizeYaw)
	{
		// Param1 holds the mode, and params 2-4 hold the roll, pitch and yaw stabilize flags as 1
		// or 0.
		super(Frame.NA, COMMAND, mode, stabilizeRoll ? 1 : 0, stabilizePitch ? 1 : 0, stabilizeYaw ? 1 : 0);
	}

	public MountConfigureMissionCommand()
	{
		// Passes an empty parameter array with GLOBAL_RELATIVE_ALT.
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND, new float[0]);
	}

	/**
	 * Mount mode, stored in param1.
	 */
	public int getMode()
	{
		// The cast truncates any fractional value toward zero.
		return (int)_params[0];
	}

	/**
	 * Mount mode, stored in param1.
	 */
	public void setMode(int mode)
	{
		_params[0] = mode;
	}

	/**
	 * @see #getStabilizePitch()
	 * @see #getStabilizeYaw()
	 */
	public boolean getStabilizeRoll()
	{
		// Any positive value reads as stabilized, and zero or a negative value reads as not
		// stabilized.
		return _params[1] > 0;
	}

	/**
	 * @see #setStabilizePitch(boolean)
	 * @see #setStabilizeYaw(boolean)
	 */
	public void setStabilizeRoll(boolean stabilize)
	{
		_params[1] = stabilize ? 1 : 0;
	}

	/**
	 * @see #getStabilizeRoll()
	 * @see #getStabilizeYaw()
	 */
	public boolean getStabilizePitch()
	{
		return _params[2] > 0;
	}

	/**
	 * @see #setStabilizeRoll(boolean)
	 * @see #setStabilizeYaw(boolean)
	 */
	public void setStabilizePitch(boolean stabilize)
	{
		_params[2] = stabilize ? 1 : 0;
	}

	/**
	 * @see #getStabilizeRoll()
	 * @see #getStabilizePitch()
	 */
	public boolean getStabilizeYaw()
	{
		return _params[3] > 0;
	}

	/**
	 * @see #setStabilizeRoll(boolean)
	 * @see #setStabilizePitch(boolean)
	 */
	public void setStabilizeYaw(boolean stabilize)
	{
		_params[3] = stabilize ? 1 : 0;
	}
}
