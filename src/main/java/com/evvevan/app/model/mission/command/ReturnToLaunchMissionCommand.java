package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 * A mission command to return to launch.
 */
public class ReturnToLaunchMissionCommand extends MissionCommand {
	/**
	 * This class reads no params; only the id and frame describe the command.
	 */
	public static final int COMMAND = 20;

	/**
	 * Cached drawable for the command's icon.
	 */
	private static final Drawable DRAWABLE =
			App.Resources.getDrawable(R.drawable.ic_mission_return_to_launch);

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
	public ReturnToLaunchMissionCommand(int frame, int command, boolean isCurrent,
	                                    boolean autoContinue, float... params) {
		// The id comes from the caller, not from COMMAND.
		super(frame, command, isCurrent, autoContinue, params);
	}

	/**
	 * Creates an empty mission command.
	 */
	public ReturnToLaunchMissionCommand() {
		// Uses Frame.NA because no location is attached.
		super(Frame.NA, COMMAND);
	}

	//endregion

	/**
	 * Gets the drawable icon for this item.
	 *
	 * @return The icon.
	 */
	@Override
	public Drawable getDrawable() {
		// Returns the shared instance created once when the class loads.
		return DRAWABLE;
	}
}
