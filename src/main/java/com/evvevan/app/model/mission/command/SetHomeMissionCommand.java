package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.map.ILatLng;

/**
 * A mission command to set the drone's home location.
 */
public class SetHomeMissionCommand extends LocationMissionCommand {
	/**
	 * Slot 0 is the use-current-position flag, and slots 4 to 6 hold latitude, longitude and
	 * altitude.
	 */
	public static final int COMMAND = 179;

	/**
	 * Cached drawable for the command's icon.
	 */
	private static final Drawable DRAWABLE =
			App.Resources.getDrawable(R.drawable.ic_mission_set_home);

	//region Marker Properties

	@Override
	public int getResourceID() {
		// The visited icon is the fallback for every state other than current or focused.
		int iconID = R.drawable.ic_mission_set_home_visited;

		switch (_markerState) {
			case R.attr.state_current:
				iconID = R.drawable.ic_mission_set_home_current;
				break;
			case android.R.attr.state_focused:
				iconID = R.drawable.ic_mission_set_home_selected;
				break;
		}

		return iconID;
	}

	@Override
	public float getHeading() {
		// Always 0, whatever slot 3 holds.
		return 0;
	}

	//endregion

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
	public SetHomeMissionCommand(int frame, int command, boolean isCurrent,
	                             boolean autoContinue, float... params) {
		super(frame, command, isCurrent, autoContinue, params);
	}

	/**
	 * Creates a mission command from the given parameters.
	 *
	 * @param location The location which the home position should be set to.
	 */
	public SetHomeMissionCommand(ILatLng location) {
		// A 0 in slot 0 makes isCurrent() false, so the given location is used. Coordinates are
		// narrowed from double to float.
		super(Frame.GLOBAL, COMMAND, 0, 0, 0, 0,
				(float) location.getLatitude(), (float) location.getLongitude(),
				(float) location.getAltitude());
	}

	/**
	 * Creates a mission command which sets the home location to the drone's
	 * current position.
	 */
	public SetHomeMissionCommand() {
		// A 1 in slot 0 makes isCurrent() true, so home is taken from the drone's position.
		super(Frame.GLOBAL, COMMAND, 1);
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
	 * Gets whether the drone's home location should be set to its current position.
	 * @return Whether to always use current position.
	 */
	@Override
	public boolean isCurrent() {
		// Reads slot 0, not the current tag passed to the packed-data constructor. Any positive
		// value, even 0.5, counts as true, while zero and negatives count as false.
		return _params[0] > 0;
	}

	/**
	 * Sets whether the drone's home location should be set to its current position.
	 */
	@Override
	public void setCurrent(boolean current) {
		// Writes exactly 1 or 0, so the value round-trips through isCurrent().
		_params[0] = current ? 1 : 0;
	}

	//endregion
}
