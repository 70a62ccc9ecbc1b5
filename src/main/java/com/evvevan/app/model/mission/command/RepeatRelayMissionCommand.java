package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 * A mission command to repeat toggling a relay between on and off.
 */
public class RepeatRelayMissionCommand extends MissionCommand {
	/**
	 * Slots are 0 relay number, 1 cycle count and 2 cycle time. No constructor here fills them, so
	 * values come from packed data or the setters.
	 */
	public static final int COMMAND = 182;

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
	public RepeatRelayMissionCommand(int frame, int command, boolean isCurrent,
	                                 boolean autoContinue, float... params) {
		// The id comes from the caller, not from COMMAND.
		super(frame, command, isCurrent, autoContinue, params);
	}

	/**
	 * Creates an empty mission command.
	 */
	public RepeatRelayMissionCommand() {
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
		// The value is stored as a float, and the cast drops any fraction, so 2.9 reads back as 2.
		return (int) _params[0];
	}

	/**
	 * Sets the relay's number.
	 * @param relayNum The number to set.
	 */
	public void setRelayNum(int relayNum) {
		// Whole numbers up to 16,777,216 are stored exactly in the float slot.
		_params[0] = relayNum;
	}

	/**
	 * Gets the number of times to cycle.
	 * @return The count.
	 */
	public int getCycleCount() {
		return (int) _params[1];
	}

	/**
	 * Sets the number of times to cycle.
	 * @param count The count to set.
	 */
	public void setCycleCount(int count) {
		_params[1] = count;
	}

	/**
	 * Gets the time between switches in seconds.
	 * @return The time.
	 */
	public float getCycleTime() {
		return _params[2];
	}

	/**
	 * Sets the time between switches in seconds.
	 * @param seconds The time to set.
	 */
	public void setCycleTime(float seconds) {
		_params[2] = seconds;
	}

	//endregion
}
