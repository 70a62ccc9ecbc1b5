package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.mission.MissionCommand;

/**
 * A mission command to change the drone's mode.
 */
public class SetModeMissionCommand extends MissionCommand {
	/**
	 * Slot 0 is the base mode and slot 1 is the custom mode.
	 */
	public static final int COMMAND = 176;

	/**
	 * Cached drawable for the command's icon.
	 */
	private static final Drawable DRAWABLE =
			App.Resources.getDrawable(R.drawable.ic_mission_set_mode);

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
	public SetModeMissionCommand(int frame, int command, boolean isCurrent,
	                             boolean autoContinue, float... params) {
		// The id comes from the caller, not from COMMAND.
		super(frame, command, isCurrent, autoContinue, params);
	}

	/**
	 * Creates a mode mission command from the given parameters.
	 *
	 * @param baseMode The mode used by the base layers.
	 * @param customMode The sub mode used by the drone.
	 */
	public SetModeMissionCommand(int baseMode, int customMode) {
		// Both modes are stored as floats under Frame.NA. Whole numbers up to 16,777,216 are
		// exact.
		super(Frame.NA, COMMAND, baseMode, customMode);
	}

	/**
	 * Creates a mode mission command with a custom mode of 0.
	 * @param baseMode The mode used by the base layers.
	 */
	public SetModeMissionCommand(int baseMode) {
		// Chains with a custom mode of 0.
		this(baseMode, 0);
	}

	/**
	 * Creates a custom mode mission command with a base mode of 1.
	 *
	 * @param mode The custom mode to order the drone to.
	 * @param autopilot The autopilot used to convert the mode.
	 * @param type The type of drone used to convert the mode.
	 */
	public SetModeMissionCommand(UserDrone.Mode mode,
	                             UserDrone.Autopilot autopilot,
	                             UserDrone.VehicleType type) {
		// The base mode is fixed at 1. The custom number depends on both autopilot and type, so
		// the same Mode can yield different values. A null mode throws before anything is stored.
		this(1, mode.toCustomMode(autopilot, type));
	}

	/**
	 * Creates an empty mission command.
	 */
	public SetModeMissionCommand() {
		// Uses Frame.GLOBAL_RELATIVE_ALT, while the value constructors use Frame.NA.
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND);
	}

	//endregion

	/**
	 * Gets the drawable icon for this item.
	 *
	 * @return The icon.
	 */
	@Override
	public Drawable getDrawable() {
		return DRAWABLE;
	}

	//region Accessors

	/**
	 * Gets the mode used by the base layers.
	 * @return The base mode.
	 */
	public int getBaseMode() {
		return (int) _params[0];
	}

	/**
	 * Sets the mode used by the base layers.
	 * @param baseMode The base mode to set.
	 */
	public void setBaseMode(int baseMode) {
		_params[0] = baseMode;
	}

	/**
	 * Gets the sub mode used by the drone.
	 * @return The custom mode.
	 */
	public int getCustomMode() {
		// The cast truncates any fraction left by packed data.
		return (int) _params[1];
	}

	/**
	 * Sets the sub mode used by the drone.
	 * @param customMode The custom mode to set.
	 */
	public void setCustomMode(int customMode) {
		_params[1] = customMode;
	}

	//endregion
}
