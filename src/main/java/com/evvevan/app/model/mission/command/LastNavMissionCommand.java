/*
 * Parameterless mission command with frame NA: the no-argument constructor passes an empty
 * parameter array, while the full constructor stores whatever frame and params it gets.
 */
package com.evvevan.app.model.mission.command;

import com.evvevan.app.model.mission.MissionCommand;

public class LastNavMissionCommand extends MissionCommand
{
	public static final int COMMAND = 95;

	public LastNavMissionCommand(int frame, int command, boolean current, boolean autoContinue, float... params)
	{
		super(frame, command, current, autoContinue, params);
	}

	public LastNavMissionCommand()
	{
		super(Frame.NA, COMMAND, new float[0]);
	}
}
