package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 * A mission command to set a servo to a given PWM.
 */
public class SetServoMissionCommand extends MissionCommand {
	/**
	 * Slot 0 is the servo number and slot 1 is the PWM. No constructor here fills them.
	 */
	public static final int COMMAND = 183;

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
	public SetServoMissionCommand(int frame, int command, boolean isCurrent,
	                              boolean autoContinue, float... params) {
		// The id comes from the caller, not from COMMAND.
		super(frame, command, isCurrent, autoContinue, params);
	}

	/**
	 * Creates an empty mission command.
	 */
	public SetServoMissionCommand() {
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
	 * Gets the servo's number.
	 * @return The number.
	 */
	public int getServoNum() {
		return (int) _params[0];
	}

	/**
	 * Sets the servo's number.
	 * @param num The number to set.
	 */
	public void setServoNum(int num) {
		_params[0] = num;
	}

	/**
	 * Gets the servo's PWM.
	 * @return The PWM.
	 */
	public int getPWM() {
		// The cast truncates any fraction, so 1500.6 reads back as 1500.
		return (int) _params[1];
	}

	/**
	 * Sets the servo's PWM.
	 * @param pwm The pwm to set.
	 */
	public void setPWM(int pwm) {
		_params[1] = pwm;
	}

	//endregion
}
