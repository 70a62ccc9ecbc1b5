/*
 * Map-marker mission command placed at a latitude and longitude with no altitude: its altitude
 * getters return 0, its altitude setters do nothing, and setLocation copies only latitude and
 * longitude. Its marker icon follows the shared marker state set through the inherited setState.
 */
package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.map.ILatLng;

/**
 * Demarcates the beginning of the landing approach for the flight plan.
 */
public class LandStartMissionCommand extends NavigationMissionCommand
{
	public static final int COMMAND = 189;
	private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_land_start);

	@Override public int getResourceID()
	{
		int resID;
		// Current and focused share the selected icon, while the default state and any
		// unrecognised state value use the default icon.
		switch (_markerState)
		{
			case DRAWABLE_STATE_CURRENT:
			case DRAWABLE_STATE_FOCUSED:
				resID = R.drawable.land_start_selected;
				break;
			case DRAWABLE_STATE_DEFAULT:
				resID = R.drawable.land_start_default;
				break;
			case DRAWABLE_STATE_VISITED:
				resID = R.drawable.ic_mission_land_start_visited;
				break;
			default:
				resID = R.drawable.land_start_default;
				break;
		}
		return resID;
	}

	public LandStartMissionCommand(int frame, int command, boolean current, boolean autoContinue, float... params)
	{
		super(frame, command, current, autoContinue, params);
	}

	public LandStartMissionCommand(ILatLng latLng)
	{
		// Param1–4 are zero and altitude is passed as 0 whatever the given point holds, matching
		// the altitude getters that always report 0.
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND, 0, 0, 0, 0, (float)latLng.getLatitude(), (float)latLng.getLongitude(), 0);
	}

	public LandStartMissionCommand()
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

	@Override
	public void setLocation(ILatLng location)
	{
		super.setLatLng(location);
	}

	@Override public double getAltitude() { return 0; }
	@Override public float getAltInFt() { return 0; }
	@Override public void setAltitude(float meters) {}
	@Override public void setAltInFt(float feet) {}
}
