/*
 * Base for mission-control menu entries that also receive drone and Xrd events.
 */
package com.evvevan.app.view.missionmenu.missioncontrol.missionitems;

import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.view.missionmenu.MissionMenuItem;

public abstract class MissionControlItem extends MissionMenuItem implements DroneEventBus.Listener, DroneEventBus.XrdListener { }
