/*
 * Base for navigation commands whose flight path passes through their own location: the path
 * start, path end and drone target are each this command itself, whatever neighbouring or current
 * point is passed in. Subclasses therefore supply only params, icons and heading.
 */
package com.evvevan.app.model.mission.command;

import android.support.annotation.Nullable;

import com.evvevan.app.model.mission.NavigationMissionItem;
import com.evvevan.app.util.map.ILatLng;

/**
 * Base class for basic navigation mission commands
 */
public abstract class NavigationMissionCommand extends LocationMissionCommand implements NavigationMissionItem
{
	public NavigationMissionCommand(int frame, int command, boolean current, boolean autoContinue, float... params)
	{
		super(frame, command, current, autoContinue, params);
	}

	public NavigationMissionCommand(Frame frame, int command, boolean current, boolean autoContinue, float... params)
	{
		super(frame, command, current, autoContinue, params);
	}

	public NavigationMissionCommand(Frame frame, int command, float... params)
	{
		super(frame, command, params);
	}

	@Nullable @Override
	public ILatLng getPathStart(ILatLng previous)
	{
		return this;
	}

	@Nullable @Override
	public ILatLng getPathEnd(ILatLng next)
	{
		return this;
	}

	@Nullable @Override
	public ILatLng getDroneTarget(ILatLng current)
	{
		// The argument is ignored, so the target stays fixed wherever the drone is.
		return this;
	}
}
