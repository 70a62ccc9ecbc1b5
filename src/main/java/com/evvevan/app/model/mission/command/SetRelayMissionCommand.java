package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 * A mission command to turn a relay on or off.
 */
public class SetRelayMissionCommand extends MissionCommand {
	/**
	 * Slot 0 is the relay number and slot 1 is the setting. No constructor here fills them.
	 */
	public static final int COMMAND = 181;

	/**
	 * Cached drawable for the command's icon.
	 */
	private static final Drawable DRAWABLE =
			App.Resources.getDrawable(R.drawable.ic_mission_waypoint);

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
	public SetRelayMissionCommand(int frame, int command, boolean isCurrent,
	                              boolean autoContinue, float... params) {
		// The id comes from the caller, not from COMMAND.
		super(frame, command, isCurrent, autoContinue, params);
	}

	/**
	 * Creates an empty mission command.
	 */
	public SetRelayMissionCommand() {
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
		// Uses the waypoint icon, created once when the class loads and shared by every instance.
		return DRAWABLE;
	}

	//region Accessors

	/**
	 * Gets the relay's number.
	 * @return The number.
	 */
	public int getRelayNum() {
		return (int) _params[0];
	}

	/**
	 * Sets the relay's number.
	 * @param relayNum The number to set.
	 */
	public void setRelayNum(int relayNum) {
		_params[0] = relayNum;
	}

	/**
	 * Gets the relay's value.
	 * @return The value.
	 */
	public int getSetting() {
		// The cast truncates, so a stored 0.9 reads back as 0.
		return (int) _params[1];
	}

	/**
	 * Sets the relay's value.
	 * @param setting The value to set.
	 */
	public void setSetting(int setting) {
		_params[1] = setting;
	}

	//endregion
}
