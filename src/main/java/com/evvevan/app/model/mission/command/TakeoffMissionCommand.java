package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;

/**
 * A mission command to takeoff the drone.
 */
public class TakeoffMissionCommand extends MissionCommand {
	/**
	 * Slot 0 is the pitch, slots 1 to 5 are zero, and slot 6 is the altitude in meters.
	 */
	public static final int COMMAND = 22;

	/**
	 * The default pitch for a takeoff mission.
	 */
	public static final int DEFAULT_PITCH = 30;

	/**
	 * Cached drawable for the command's icon.
	 */
	private static final Drawable DRAWABLE =
			App.Resources.getDrawable(R.drawable.ic_mission_takeoff);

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
	public TakeoffMissionCommand(int frame, int command, boolean isCurrent,
	                             boolean autoContinue, float... params) {
		// The id comes from the caller, not from COMMAND.
		super(frame, command, isCurrent, autoContinue, params);
	}

	/**
	 * Creates a mission command from the given parameters.
	 *
	 * @param altitude The altitude to which the drone should takeoff to.
	 * @param pitch The pitch of the drone during takeoff.
	 */
	public TakeoffMissionCommand(float altitude, float pitch) {
		// The array needs seven entries because the altitude getters read slot 6 and the pitch
		// getter reads slot 0.
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND, new float[] {
				pitch,    0, 0, 0, 0, 0,
				altitude,
		});
	}

	/**
	 * Creates a mission command from the given parameters.
	 *
	 * @param location The location used to describe the altitude of which
	 *                 the drone should takeoff to.
	 * @param pitch The pitch of the drone during takeoff.
	 */
	public TakeoffMissionCommand(ILatLng location, float pitch) {
		// Only the altitude is taken; latitude and longitude are ignored. The altitude is narrowed
		// from double to float.
		this((float) location.getAltitude(), pitch);
	}

	/**
	 * Creates a mission command with a default pitch.
	 *
	 * @param altitude The altitude to which the drone should takeoff to.
	 */
	public TakeoffMissionCommand(float altitude) {
		// DEFAULT_PITCH widens from int, giving a pitch of 30.0.
		this(altitude, DEFAULT_PITCH);
	}

	/**
	 * Creates a mission command with a default pitch.
	 *
	 * @param location The location used to describe the altitude of which
	 *                 the drone should takeoff to.
	 */
	public TakeoffMissionCommand(ILatLng location) {
		// Chains to the altitude constructor, so the pitch becomes DEFAULT_PITCH.
		this((float) location.getAltitude());
	}

	/**
	 * Creates a mission command with a default pitch and the takeoff altitude
	 * from the user settings.
	 */
	public TakeoffMissionCommand() {
		// The setting is parsed as a whole number of feet and converted to meters before storage.
		// It is read at each construction, so a changed setting affects only commands built
		// afterwards.
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND, new float[] {
				DEFAULT_PITCH, 0, 0, 0, 0, 0,
				UnitUtil.ftToM(App.UserSettings.parseInt(
						R.string.pref_key_drone_takeoff_alt,
						R.integer.pref_default_drone_takeoff_alt)),
		});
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
	 * Gets the pitch of the drone during takeoff.
	 * @return The pitch.
	 */
	public float getPitch() {
		return _params[0];
	}

	/**
	 * Sets the pitch of the drone during takeoff.
	 * @param pitch The pitch to set.
	 */
	public void setPitch(float pitch) {
		_params[0] = pitch;
	}

	/**
	 * Gets the altitude to which the drone should takeoff to.
	 * @return The altitude.
	 */
	public float getAltitude() {
		return _params[6];
	}

	/**
	 * Gets the altitude to which the drone should takeoff to, in feet.
	 * @return The altitude.
	 */
	public float getAltInFt() {
		// Converts on every call; slot 6 itself stays in meters.
		return UnitUtil.mToFt(_params[6]);
	}

	/**
	 * Sets the altitude to which the drone should takeoff to.
	 * @param altitude The altitude to set.
	 */
	public void setAltitude(float altitude) {
		_params[6] = altitude;
	}

	/**
	 * Sets the altitude to which the drone should takeoff to, in feet.
	 * @param altitude The altitude to set.
	 */
	public void setAltInFt(float altitude) {
		// Goes through setAltitude, so slot 6 stays in meters and any override also applies.
		setAltitude(UnitUtil.ftToM(altitude));
	}

	//endregion
}
