/*
 * Parameterless mission command with frame NA: the no-argument constructor passes an empty
 * parameter array, while the full constructor keeps whatever frame and params it is given.
 */
package com.evvevan.app.model.mission.command;

import com.evvevan.app.model.mission.MissionCommand;

public class LastConditionMissionCommand extends MissionCommand
{
	public static final int COMMAND = 159;

	public LastConditionMissionCommand(int frame, int command, boolean current, boolean autoContinue, float... params)
	{
		super(frame, command, current, autoContinue, params);
	}

	public LastConditionMissionCommand()
	{
		super(Frame.NA, COMMAND, new float[0]);
	}
}
