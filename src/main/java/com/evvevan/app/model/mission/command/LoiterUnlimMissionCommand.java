/*
 * Mission command that loiters at a map point with no end condition, keeping radius in param slot
 * 2 and heading in slot 3 while slots 0 and 1 are written as 0. The shorter constructors chain
 * down to the three-argument form, defaulting an omitted heading or radius to 0.
 */
package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;

/**
 * Loiter indefinitely at the waypoint, at the designated height, radius and heading
 */
public class LoiterUnlimMissionCommand extends NavigationMissionCommand
{
	public static final int COMMAND = 17;
	private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_loiter_unlim);

	@Override public int getResourceID()
	{
		int resID;
		// Four states map to distinct icons; any other state value gets the default icon.
		switch (_markerState)
		{
			case DRAWABLE_STATE_CURRENT:
				resID = R.drawable.ic_mission_loiter_unlim_current;
				break;
			case DRAWABLE_STATE_DEFAULT:
				resID = R.drawable.ic_mission_loiter_unlim_default;
				break;
			case DRAWABLE_STATE_FOCUSED:
				resID = R.drawable.ic_mission_loiter_unlim_selected;
				break;
			case DRAWABLE_STATE_VISITED:
				resID = R.drawable.ic_mission_loiter_unlim_visited;
				break;
			default:
				resID = R.drawable.ic_mission_loiter_unlim_default;
				break;
		}
		return resID;
	}

	public LoiterUnlimMissionCommand(int frame, int command, boolean current, boolean autoContinue, float... params)
	{
		super(frame, command, current, autoContinue, params);
	}

	public LoiterUnlimMissionCommand(ILatLng latLng, float heading, float radius)
	{
		// Unlike LandStartMissionCommand, altitude is taken from the given point rather than
		// forced to 0.
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND, 0, 0, radius, heading, (float)latLng.getLatitude(), (float)latLng.getLongitude(), (float)latLng.getAltitude());
	}

	public LoiterUnlimMissionCommand(ILatLng latLng, float heading)
	{
		this(latLng, heading, 0);
	}

	public LoiterUnlimMissionCommand(ILatLng latLng)
	{
		this(latLng, 0, 0);
	}

	public LoiterUnlimMissionCommand()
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
		return _params[3];
	}

	public void setHeading(float degrees) { _params[3] = degrees; }
	public float getRadius() { return _params[2]; }
	public void setRadius(float radius) { _params[2] = radius; }
	/**
	 * Converts feet with UnitUtil.ftToM, then stores through setRadius so both setters write the
	 * same slot.
	 */
	public void setRadiusInFt(float feet) { setRadius(UnitUtil.ftToM(feet)); }
}
