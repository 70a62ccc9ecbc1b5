/*
 * Mission command that loiters at a map point for a number of seconds, keeping seconds in param
 * slot 0, radius in slot 2 and heading in slot 3 alongside the inherited location slots. The
 * convenience constructors fill an omitted heading or radius with 0 and all route through the
 * four-argument form.
 */
package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;

/**
 * After attaining the specified height (param7 / HOME altitude), fly a circular path around the waypoint with a specified radius (param3), heading (param4), and time period (param 1).
 */
public class LoiterTimeMissionCommand extends NavigationMissionCommand
{
	public static final int COMMAND = 19;
	private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_loiter_time);

	@Override public int getResourceID()
	{
		int resID;
		// Each of the four marker states has its own icon; unknown state values fall back to the
		// default icon.
		switch (_markerState)
		{
			case DRAWABLE_STATE_CURRENT:
				resID = R.drawable.ic_mission_loiter_time_current;
				break;
			case DRAWABLE_STATE_DEFAULT:
				resID = R.drawable.ic_mission_loiter_time_default;
				break;
			case DRAWABLE_STATE_FOCUSED:
				resID = R.drawable.ic_mission_loiter_time_selected;
				break;
			case DRAWABLE_STATE_VISITED:
				resID = R.drawable.ic_mission_loiter_time_visited;
				break;
			default:
				resID = R.drawable.ic_mission_loiter_time_default;
				break;
		}
		return resID;
	}

	public LoiterTimeMissionCommand(int frame, int command, boolean current, boolean autoContinue, float... params)
	{
		super(frame, command, current, autoContinue, params);
	}

	public LoiterTimeMissionCommand(ILatLng latLng, float heading, int seconds, float radius)
	{
		// Slot 1 is written as 0 here and has no accessor; altitude comes from the given point.
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND, seconds, 0, radius, heading, (float)latLng.getLatitude(), (float)latLng.getLongitude(), (float)latLng.getAltitude());
	}

	public LoiterTimeMissionCommand(ILatLng latLng, float heading, int seconds)
	{
		this(latLng, heading, seconds, 0);
	}

	public LoiterTimeMissionCommand(ILatLng latLng, int seconds, float radius)
	{
		this(latLng, 0, seconds, radius);
	}

	public LoiterTimeMissionCommand(ILatLng latLng, int seconds)
	{
		this(latLng, 0, seconds, 0);
	}

	public LoiterTimeMissionCommand()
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
		float p = _params[3];
		return p;
	}

	public void setHeading(float heading) { _params[3] = heading; }

	/**
	 * The stored float is truncated, so 12.7 reads back as 12 seconds.
	 */
	public int getSeconds() { return (int)_params[0]; }
	public void setSeconds(int seconds) { _params[0] = seconds; }
	public float getRadius() { return _params[2]; }
	public void setRadius(float radius) { _params[2] = radius; }
	public void setRadiusInFt(float feet) { setRadius(UnitUtil.ftToM(feet)); }
}
