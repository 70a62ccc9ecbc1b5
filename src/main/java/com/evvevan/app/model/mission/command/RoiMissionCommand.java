package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.map.ILatLng;

/**
 * A region of interest mission command.
 */
public class RoiMissionCommand extends LocationMissionCommand {
	/**
	 * Slots are 0 mode, 1 target id, 2 index, 3 unused, and 4 to 6 latitude, longitude and
	 * altitude.
	 */
	public static final int COMMAND = 80;

	/**
	 * Cached drawable for the command's icon.
	 */
	private static final Drawable DRAWABLE =
			App.Resources.getDrawable(R.drawable.ic_mission_set_roi);

	//region Marker Properties

	@Override
	public int getResourceID() {
		// The visited icon doubles as the fallback. Every state other than current or focused,
		// including visited and unset, shows it.
		int iconID = R.drawable.ic_mission_set_roi_visited;

		switch (_markerState) {
			case R.attr.state_current:
				iconID = R.drawable.ic_mission_set_roi_current;
				break;
			case android.R.attr.state_focused:
				iconID = R.drawable.ic_mission_set_roi_selected;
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
	public RoiMissionCommand(int frame, int command, boolean isCurrent,
	                         boolean autoContinue, float... params) {
		// The id comes from the caller, not from COMMAND.
		super(frame, command, isCurrent, autoContinue, params);
	}

	/**
	 * Creates a mission command from the given parameters.
	 *
	 * @param location The location that the drone is viewing.
	 * @param mode     How the drone selects an area of interest.
	 * @param targetId The id of the target to track.
	 * @param index    The index of the target to track.
	 */
	public RoiMissionCommand(ILatLng location, int mode, int targetId, int index) {
		// Argument order must match the getters, which read slots 0 to 2. Slot 3 is written as 0.
		// Coordinates are narrowed from double to float.
		super(Frame.GLOBAL, COMMAND, mode, targetId, index, 0,
				(float) location.getLatitude(), (float) location.getLongitude(),
				(float) location.getAltitude());
	}

	/**
	 * Creates an empty mission command.
	 */
	public RoiMissionCommand() {
		// Uses Frame.GLOBAL_RELATIVE_ALT, while the location constructor uses Frame.GLOBAL.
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
	 * Gets how the drone selects an area of interest.
	 * @return The mode.
	 */
	public int getMode() {
		// Mode, target id and index are floats in storage; the casts drop fractions, and values
		// above 16,777,216 may not round-trip.
		return (int) _params[0];
	}

	/**
	 * Sets how the drone selects an area of interest.
	 * @param mode The mode to set.
	 */
	public void setMode(int mode) {
		_params[0] = mode;
	}

	/**
	 * Gets the id of the target that the drone should view.
	 * @return The id.
	 */
	public int getTargetId() {
		return (int) _params[1];
	}

	/**
	 * Sets the id of the target that the drone should view.
	 * @param targetId The id to set.
	 */
	public void setTargetId(int targetId) {
		_params[1] = targetId;
	}

	/**
	 * Gets the index of the target that the drone should view.
	 * @return The index.
	 */
	public int getIndex() {
		return (int) _params[2];
	}

	/**
	 * Sets the index of the target that the drone should view.
	 * @param index The index to set.
	 */
	public void setIndex(int index) {
		_params[2] = index;
	}

	//endregion
}
