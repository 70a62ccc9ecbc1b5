/*
 * Mission command that circles a map point until reaching the point's altitude, keeping a
 * heading-required flag in param slot 0 and the radius in slot 1. Unlike the other loiter commands
 * it stores no heading, so getHeading always returns 0.
 */
package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;

/**
 * Loiter around the waypoint until reaching its altitude (param7), with a radius (param2) and an optional heading requirement (param1).
 */
public class LoiterToAltitudeMissionCommand extends NavigationMissionCommand
{
	public static final int COMMAND = 31;
	private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_loiter_to_altitude);

	@Override public int getResourceID()
	{
		int resID;
		// Four states map to distinct icons; any other state value gets the default icon.
		switch (_markerState)
		{
			case DRAWABLE_STATE_CURRENT:
				resID = R.drawable.ic_mission_loiter_to_alt_current;
				break;
			case DRAWABLE_STATE_DEFAULT:
				resID = R.drawable.ic_mission_loiter_to_alt_default;
				break;
			case DRAWABLE_STATE_FOCUSED:
				resID = R.drawable.ic_mission_loiter_to_alt_selected;
				break;
			case DRAWABLE_STATE_VISITED:
				resID = R.drawable.ic_mission_loiter_to_alt_visited;
				break;
			default:
				resID = R.drawable.ic_mission_loiter_to_alt_default;
				break;
		}
		return resID;
	}

	public LoiterToAltitudeMissionCommand(int frame, int command, boolean current, boolean autoContinue, float... params)
	{
		super(frame, command, current, autoContinue, params);
	}

	public LoiterToAltitudeMissionCommand(ILatLng latLng, float radius)
	{
		// The flag is set to 1.0, meaning heading required, and slots 2 and 3 are left at 0.
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND, 1.0f, radius, 0, 0, (float)latLng.getLatitude(), (float)latLng.getLongitude(), (float)latLng.getAltitude());
	}

	public LoiterToAltitudeMissionCommand()
	{
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND);
	}

	@Override
	public Drawable getDrawable()
	{
		return DRAWABLE;
	}

	@Override public float getHeading()
	{
		return 0;
	}

	/**
	 * Stored as 1 or 0; any value of at least 1 reads back true, so a loaded 0.5 counts as not
	 * required.
	 */
	public void setHeadingRequired(boolean required) { _params[0] = required ? 1 : 0; }
	public boolean getHeadingRequired() { return _params[0] >= 1; }
	public float getRadius() { return _params[1]; }
	public void setRadius(float radius) { _params[1] = radius; }
	public void setRadiusInFt(float feet) { setRadius(UnitUtil.ftToM(feet)); }
}
