/*
 * Mission command that circles a map point a set number of times, keeping turns in param slot 0,
 * radius in slot 2 and heading in slot 3, with slot 1 written as 0. Shorter constructors default
 * heading and radius to 0 before delegating to the four-argument form.
 */
package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.map.ILatLng;

/**
 * Circles a number of times around the specified waypoint with a specified radius and heading
 */
public class LoiterTurnsMissionCommand extends NavigationMissionCommand
{
	public static final int COMMAND = 18;
	private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_loiter_turns);

	@Override public int getResourceID()
	{
		int resID;
		// Four states map to distinct icons; any other state value gets the default icon.
		switch (_markerState)
		{
			case DRAWABLE_STATE_CURRENT:
				resID = R.drawable.ic_mission_loiter_turns_current;
				break;
			case DRAWABLE_STATE_DEFAULT:
				resID = R.drawable.ic_mission_loiter_turns_default;
				break;
			case DRAWABLE_STATE_FOCUSED:
				resID = R.drawable.ic_mission_loiter_turns_selected;
				break;
			case DRAWABLE_STATE_VISITED:
				resID = R.drawable.ic_mission_loiter_turns_visited;
				break;
			default:
				resID = R.drawable.ic_mission_loiter_turns_default;
				break;
		}
		return resID;
	}

	public LoiterTurnsMissionCommand(int frame, int command, boolean current, boolean autoContinue, float... params)
	{
		super(frame, command, current, autoContinue, params);
	}

	public LoiterTurnsMissionCommand(ILatLng latLng, float heading, int turns, float radius)
	{
		// Turns is an int widened to float for storage; altitude comes from the given point.
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND, turns, 0, radius, heading, (float)latLng.getLatitude(), (float)latLng.getLongitude(), (float)latLng.getAltitude());
	}

	public LoiterTurnsMissionCommand(ILatLng latLng, float heading, int turns)
	{
		this(latLng, heading, turns, 0);
	}

	public LoiterTurnsMissionCommand(ILatLng latLng, int turns)
	{
		this(latLng, 0, turns, 0);
	}

	public LoiterTurnsMissionCommand()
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

	public void setHeading(float heading) { _params[3] = heading; }

	/**
	 * Truncates the stored float, so a loaded 2.9 reads back as 2 turns.
	 */
	public int getTurns() { return (int)_params[0]; }
	public void setTurns(int turns) { _params[0] = turns; }
	public float getRadius() { return _params[2]; }
	/**
	 * Stores the value as given; no feet setter is offered here, unlike the other loiter commands.
	 */
	public void setRadius(float radius) { _params[2] = radius; }
}
