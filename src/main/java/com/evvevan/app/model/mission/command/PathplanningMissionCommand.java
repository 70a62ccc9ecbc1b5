package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.map.ILatLng;

/**
 * A path planning mission navigation command.
 */
public class PathplanningMissionCommand extends NavigationMissionCommand {
	/**
	 * Slots are 0 local command, 1 full command, 2 unused, 3 heading, and 4 to 6 latitude,
	 * longitude and altitude.
	 */
	public static final int COMMAND = 81;

	/**
	 * Cached drawable for the command's icon.
	 */
	private static final Drawable DRAWABLE =
			App.Resources.getDrawable(R.drawable.ic_mission_pathplanning);

	//region Marker Properties

	@Override
	public int getResourceID() {
		// Any marker state other than current, visited or focused falls through to the default
		// icon.
		int id;
		switch (_markerState) {
			case R.attr.state_current:
				id = R.drawable.ic_mission_pathplanning_current;
				break;
			case R.attr.state_visited:
				id = R.drawable.ic_mission_pathplanning_visited;
				break;
			case android.R.attr.state_focused:
				id = R.drawable.ic_mission_pathplanning_selected;
				break;
			default:
				id = R.drawable.ic_mission_pathplanning_default;
				break;
		}
		return id;
	}

	//endregion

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
	public PathplanningMissionCommand(int frame, int command, boolean isCurrent,
	                                  boolean autoContinue, float... params) {
		super(frame, command, isCurrent, autoContinue, params);
	}

	/**
	 * Creates a mission command from the given parameters.
	 *
	 * @param location The location at which the drone should traverse through.
	 * @param heading The heading at which the drone should face.
	 * @param localCommand The local command to run at the destination.
	 * @param fullCommand The full command to run at the destination.
	 */
	public PathplanningMissionCommand(ILatLng location, float heading,
	                                  int localCommand, int fullCommand) {
		// Argument order must match the slot layout the getters read: 0 and 1 are the commands and
		// 3 is the heading. Coordinates are narrowed from double to float, and near longitude 100
		// one float step is about 7.6e-6 degrees.
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND, localCommand, fullCommand,
				0, heading,
				(float) location.getLatitude(), (float) location.getLongitude(),
				(float) location.getAltitude());
	}

	/**
	 * Creates a mission command from the given parameters with a heading of 0.
	 *
	 * @param location The location at which the drone should traverse through.
	 * @param localCommand The local command to run at the destination.
	 * @param fullCommand The full command to run at the destination.
	 */
	public PathplanningMissionCommand(ILatLng location, int localCommand, int fullCommand) {
		// Chains with a heading of 0, so slot 3 starts at zero.
		this(location, 0, localCommand, fullCommand);
	}

	/**
	 * Creates an empty mission command.
	 */
	public PathplanningMissionCommand() {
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
		// Returns the shared instance created once when the class loads.
		return DRAWABLE;
	}

	//region Accessors

	/**
	 * Gets the heading which the user wants to face.
	 * @return The heading.
	 */
	@Override
	public float getHeading() {
		return _params[3];
	}

	/**
	 * Sets the heading which the user wants to face.
	 * @param heading The heading.
	 */
	public void setHeading(float heading) {
		_params[3] = heading;
	}

	/**
	 * Gets the local command to run at the destination.
	 * @return The command id.
	 */
	public int getLocalCommand() {
		// Command ids round-trip through a float. Whole numbers up to 16,777,216 come back
		// exactly, but larger ones may not.
		return (int) _params[0];
	}

	/**
	 * Sets the local command to run at the destination.
	 * @param localCommand The command id to set.
	 */
	public void setLocalCommand(int localCommand) {
		_params[0] = localCommand;
	}

	/**
	 * Gets the full command to run at the destination.
	 * @return The command id.
	 */
	public int getFullCommand() {
		return (int) _params[1];
	}

	/**
	 * Sets the full command to run at the destination.
	 * @param fullCommand The command id to set.
	 */
	public void setFullCommand(int fullCommand) {
		_params[1] = fullCommand;
	}

	//endregion
}
