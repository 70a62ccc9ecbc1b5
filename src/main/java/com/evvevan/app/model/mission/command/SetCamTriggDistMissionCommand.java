package com.evvevan.app.model.mission.command;

import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.util.UnitUtil;

/**
 * A mission command to set the distance at which the camera triggers.
 */
public class SetCamTriggDistMissionCommand extends MissionCommand {
	/**
	 * There is no getDrawable override here, so the icon comes from the superclass.
	 */
	public static final int COMMAND = 206;

	//region Constructors

	/**
	 * Creates a mission command from the given packed data.
	 *
	 * @param frame              The coordinate frame used by the command.
	 * @param command            The command id.
	 * @param isCurrent          Whether the command is tagged as current.
	 * @param autoContinue       Whether the command mission auto continues.
	 * @param params             The data describing the command.
	 */
	public SetCamTriggDistMissionCommand(int frame, int command, boolean isCurrent,
	                                     boolean autoContinue, float... params) {
		// The id comes from the caller, not from COMMAND.
		super(frame, command, isCurrent, autoContinue, params);
	}

	/**
	 * Creates an empty mission command.
	 */
	public SetCamTriggDistMissionCommand() {
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND);
	}

	/**
	 * Creates a camera trigger distance mission command from the given parameters.
	 *
	 * @param distance The distance, in meters, between each repeated camera
	 *                 trigger.
	 */
	public SetCamTriggDistMissionCommand(float distance) {
		// The distance goes into slot 0 in meters, under Frame.NA.
		super(Frame.NA, COMMAND, distance);
	}

	//endregion

	//region Accessors

	/**
	 * Gets the trigger distance, in meters.
	 * @return The distance.
	 */
	public float getDistance() {
		return _params[0];
	}

	/**
	 * Gets the trigger distance, in feet.
	 * @return The distance.
	 */
	public float getDistInFt() {
		// Converts on every call; slot 0 itself always stays in meters.
		return UnitUtil.mToFt(_params[0]);
	}

	/**
	 * Sets the trigger distance, in meters.
	 * @param distance The distance to set.
	 */
	public void setDistance(float distance) {
		_params[0] = distance;
	}

	/**
	 * Sets the trigger distance, in feet.
	 * @param distance The distance to set.
	 */
	public void setDistInFt(float distance) {
		// Goes through setDistance, so slot 0 stays in meters and any override of setDistance also
		// applies.
		setDistance(UnitUtil.ftToM(distance));
	}

	//endregion
}
