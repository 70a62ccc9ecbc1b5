package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 * A mission command to set the parameter indexed by the given index.
 */
public class SetParameterMissionCommand extends MissionCommand {
	/**
	 * Slot 0 is the parameter index and slot 1 is the new value.
	 */
	public static final int COMMAND = 180;

	/**
	 * Cached drawable for the command's icon.
	 */
	private static final Drawable DRAWABLE =
			App.Resources.getDrawable(R.drawable.ic_mission_set_parameter);

	//region Constructors

	/**
	 * Creates a mission command from the given packed data.
	 *
	 * @param frame The coordinate frame used by the command.
	 * @param command The command id.
	 * @param isCurrent Whether the command is tagged as current.
	 * @param autoContinue Whether the command mission auto continues.
	 * @param params The data describing the command.
	 */
	public SetParameterMissionCommand(int frame, int command, boolean isCurrent,
	                                  boolean autoContinue, float... params) {
		// The id comes from the caller, not from COMMAND.
		super(frame, command, isCurrent, autoContinue, params);
	}

	/**
	 * Creates an empty mission command.
	 */
	public SetParameterMissionCommand() {
		// Uses Frame.NA, as the value constructor does.
		super(Frame.NA, COMMAND);
	}

	/**
	 * Creates a parameter mission command from the given parameters.
	 *
	 * @param index The index to describe the parameter which shall be set.
	 * @param value The new value for the parameter.
	 */
	public SetParameterMissionCommand(int index, float value) {
		// The index is stored as a float, exact up to 16,777,216. The value is kept as given.
		super(Frame.NA, COMMAND, index, value);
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
	 * Gets the index which describes the parameter to set.
	 * @return The index.
	 */
	public int getIndex() {
		// The cast drops any fraction, so 4.9 reads back as 4.
		return (int) _params[0];
	}

	/**
	 * Sets the index which describes the parameter to set.
	 * @param index The index to set.
	 */
	public void setIndex(int index) {
		_params[0] = index;
	}

	/**
	 * Gets the new value for the given parameter.
	 * @return The value.
	 */
	public float getValue() {
		// Returned uncast, unlike the index, so fractional values survive.
		return _params[1];
	}

	/**
	 * Sets the new value for the given parameter.
	 * @param value The value to set.
	 */
	public void setValue(float value) {
		_params[1] = value;
	}

	//endregion
}
