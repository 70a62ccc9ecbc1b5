package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.map.ILatLng;

/**
 * A spline waypoint mission navigation command.
 */
public class SplineWaypointMissionCommand extends NavigationMissionCommand {
	/**
	 * Slots are 0 hold time, 1 to 3 unused, and 4 to 6 latitude, longitude and altitude.
	 */
	public static final int COMMAND = 82;

	/**
	 * Cached drawable for the command's icon.
	 */
	private static final Drawable DRAWABLE =
			App.Resources.getDrawable(R.drawable.ic_mission_spline_waypoint);

	//region Marker Properties

	@Override
	public int getResourceID() {
		// Any marker state other than current, visited or focused falls through to the default
		// icon.
		int id;
		switch (_markerState) {
			case R.attr.state_current:
				id = R.drawable.ic_mission_spline_waypoint_current;
				break;
			case R.attr.state_visited:
				id = R.drawable.ic_mission_spline_waypoint_visited;
				break;
			case android.R.attr.state_focused:
				id = R.drawable.ic_mission_spline_waypoint_selected;
				break;
			default:
				id = R.drawable.ic_mission_spline_waypoint_default;
				break;
		}
		return id;
	}

	//endregion

	//region Constructors

	/**
	 * Creates a mission command from the given packed data.
	 *
	 * @param frame        The coordinate frame used by the command.
	 * @param command      The command id.
	 * @param isCurrent    Whether the command is tagged as current.
	 * @param autoContinue Whether the command mission auto continues.
	 * @param params       The data describing the command.
	 */
	public SplineWaypointMissionCommand(int frame, int command, boolean isCurrent,
	                                    boolean autoContinue, float... params) {
		// The id comes from the caller, not from COMMAND.
		super(frame, command, isCurrent, autoContinue, params);
	}

	/**
	 * Creates a mission command from the given parameters.
	 *
	 * @param location The location at which the drone should traverse through.
	 * @param holdTime The hold time, in seconds, for which the drone should
	 *                 idle once reaching the location.
	 */
	public SplineWaypointMissionCommand(ILatLng location, float holdTime) {
		// The hold time goes into slot 0 and slots 1 to 3 are zero. Coordinates are narrowed from
		// double to float.
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND, holdTime,
				0, 0, 0,
				(float) location.getLatitude(), (float) location.getLongitude(),
				(float) location.getAltitude());
	}

	/**
	 * Creates a mission command from the given parameters with no hold time.
	 *
	 * @param location The location at which the drone should traverse through.
	 */
	public SplineWaypointMissionCommand(ILatLng location) {
		// Chains with a hold time of 0.
		this(location, 0);
	}

	/**
	 * Creates an empty mission command.
	 */
	public SplineWaypointMissionCommand() {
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
	 * @return Always 0.
	 */
	@Override
	public float getHeading() {
		// Always 0; slot 3 is never read here.
		return 0;
	}

	/**
	 * Gets the hold time in seconds.
	 * @return The hold time.
	 */
	public float getHoldTime() {
		return _params[0];
	}

	/**
	 * Sets the hold time in seconds.
	 * @param holdTime The hold time to set.
	 */
	public void setHoldTime(float holdTime) {
		_params[0] = holdTime;
	}

	//endregion
}
