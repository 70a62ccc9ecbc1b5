package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;

/**
 * A mission command to create a panorama.
 */
public class PanoramaCreateMissionCommand extends MissionCommand {
	/**
	 * Params hold horizontal angle, vertical angle, horizontal speed and vertical speed in slots 0
	 * to 3. The accessors index those slots directly, so all four must exist before any getter or
	 * setter runs.
	 */
	public static final int COMMAND = 2800;

	/**
	 * Cached drawable for the command's icon.
	 */
	private static final Drawable DRAWABLE =
			App.Resources.getDrawable(R.drawable.ic_mission_panorama_create);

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
	public PanoramaCreateMissionCommand(int frame, int command, boolean isCurrent,
	                                    boolean autoContinue, float... params) {
		// The id comes from the caller rather than from COMMAND, so a decoder can build this class
		// from whatever id it read.
		super(frame, command, isCurrent, autoContinue, params);
	}

	/**
	 * Creates a panorama mission command from the given parameters.
	 *
	 * @param horizAngle The angle to span horizontally.
	 * @param vertAngle  The angle to span vertically.
	 * @param horizSpeed The horizontal speed.
	 * @param vertSpeed  The vertical speed.
	 */
	public PanoramaCreateMissionCommand(float horizAngle, float vertAngle,
	                                    float horizSpeed, float vertSpeed) {
		// Arguments fill slots 0 to 3 in the order the accessors read them. This constructor uses
		// Frame.NA, while the empty one uses Frame.GLOBAL_RELATIVE_ALT.
		super(Frame.NA, COMMAND, horizAngle, vertAngle, horizSpeed, vertSpeed);
	}

	/**
	 * Creates an empty mission command.
	 */
	public PanoramaCreateMissionCommand() {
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
		// Returns the single instance created when the class loads, so every panorama command
		// shares it.
		return DRAWABLE;
	}

	//region Accessors

	/**
	 * Gets the angle to span horizontally.
	 * @return The angle.
	 */
	public float getHorizAngle() {
		return _params[0];
	}

	/**
	 * Sets the angle to span horizontally.
	 * @param horizAngle The angle to set.
	 */
	public void setHorizAngle(float horizAngle) {
		_params[0] = horizAngle;
	}

	/**
	 * Gets the angle to span vertically.
	 * @return The angle.
	 */
	public float getVertAngle() {
		return _params[1];
	}

	/**
	 * Sets the angle to span vertically.
	 * @param vertAngle The angle to set.
	 */
	public void setVertAngle(float vertAngle) {
		_params[1] = vertAngle;
	}

	/**
	 * Gets the horizontal speed.
	 * @return The speed.
	 */
	public float getHorizSpeed() {
		return _params[2];
	}

	/**
	 * Sets the horizontal speed.
	 * @param horizSpeed The speed to set.
	 */
	public void setHorizSpeed(float horizSpeed) {
		_params[2] = horizSpeed;
	}

	/**
	 * Gets the vertical speed.
	 * @return The speed.
	 */
	public float getVertSpeed() {
		return _params[3];
	}

	/**
	 * Sets the vertical speed.
	 * @param vertSpeed The speed to set.
	 */
	public void setVertSpeed(float vertSpeed) {
		_params[3] = vertSpeed;
	}

	//endregion
}
