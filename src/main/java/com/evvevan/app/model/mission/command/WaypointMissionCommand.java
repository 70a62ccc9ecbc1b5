package com.evvevan.app.model.mission.command;

import android.view.MotionEvent;

import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.view.map.Overlay;
import com.evvevan.app.view.mission.MissionAdapter;
import com.evvevan.app.view.missionmenu.MissionMenuItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionitems.AcceptanceMissionPlannerItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionitems.AltitudeMissionPlannerItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionitems.PositionMissionPlannerItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.AcceptanceDisplayView;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.EditLocationDisplayView;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.OverlapDisplayView;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigates to the specified waypoint.
 */
@SuppressWarnings("serial")
public class WaypointMissionCommand extends NavigationMissionCommand implements MissionMenuItem.MissionItemSubMenu,
		OverlapDisplayView.OverlapListener, EditLocationDisplayView.EditPositionListener,
		AcceptanceDisplayView.AcceptanceListener, AltitudeMissionPlannerItem.AltitudeEditListener,
		MissionAdapter.MultiSelectItem {

	public static final int COMMAND = 16;

	ArrayList<MissionMenuItem> subItems;
	private boolean multiSelected;
	@Override
	public int getResourceID(){
		// Multi-selection takes priority over the marker state, so a selected item always draws
		// with the selected icon.
		if (multiSelected)
			return R.drawable.mission_item_selected;
		// A focused marker uses the same icon as a multi-selected one. Any state not listed falls
		// back to the default icon.
		switch(this._markerState){
			case android.R.attr.state_focused:
				return R.drawable.mission_item_selected;
			case R.attr.state_visited:
				return R.drawable.mission_item_visited;
			case R.attr.state_current:
				return R.drawable.mission_item_current;
			default:
				return R.drawable.mission_item_default;
		}
	}

	/**
	 * @param frame			Frame value;
	 * @param command		Command value;
	 * @param current		{@link MissionItem#isCurrent()};
	 * @param autoContinue	{@link MissionItem#autoContinue()};
	 * @param params		Hold time, acceptance radius, pass radius, heading, latitude, longitude, altitude;
	 */
	public WaypointMissionCommand(int frame, int command, boolean current, boolean autoContinue,
			float... params) {
		super(frame, command, current, autoContinue, params);
	}

	/**
	 * Create a new {@link WaypointMissionCommand} from a location and heading.
	 * @param heading		Heading.
	 */
	public WaypointMissionCommand(ILatLng location, float heading, float holdTime, float acceptanceRadius, float passRadius) {
		// The parameter order is fixed: hold time, acceptance radius, pass radius, heading,
		// latitude, longitude, altitude. The getters, setters and toString index _params 0 to 6 on
		// that order. The coordinates are narrowed from double to float, so only about seven
		// significant digits survive.
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND, holdTime, acceptanceRadius, passRadius, heading,
				(float) location.getLatitude(), (float) location.getLongitude(), (float) location.getAltitude());
	}
	
	/**
	 * Create a new {@link WaypointMissionCommand} from a location and heading.
	 * @param heading		Heading.
	 */
	public WaypointMissionCommand(ILatLng location, float heading, float holdTime) {
		// Acceptance radius and pass radius default to 0.
		this(location, heading, holdTime, 0, 0);
	}

	/**
	 * Create a new {@link WaypointMissionCommand} from a location and heading.
	 * @param heading		Heading.
	 */
	public WaypointMissionCommand(ILatLng location, float heading) {
		// Hold time, acceptance radius and pass radius default to 0.
		this(location, heading, 0, 0, 0);
	}

	/**
	 * Create a new {@link WaypointMissionCommand} from a location.
	 */
	public WaypointMissionCommand(ILatLng location) {
		// Heading, hold time and both radii default to 0.
		this(location, 0, 0, 0, 0);
	}

	/**
	 * Create a new {@link WaypointMissionCommand}.
	 */
	public WaypointMissionCommand() {
		// No parameters are passed here, while the accessors below index _params directly.
		super(Frame.GLOBAL_RELATIVE_ALT, COMMAND);
	}

	/**
	 * Returns the desired angle at which the drone should be pointing when reaching the waypoint.
	 * @return			Heading angle.
	 */
	@Override
	public float getHeading() {
		return _params[3];
	}

	/**
	 * Set the angle at which the drone should be pointing when reaching the waypoint.
	 * @param heading	Heading angle.
	 */
	public void setHeading(float heading) {
		_params[3] = heading;
	}

	/**
	 * Returns the time to wait at the destination before commencing with the next item on the mission plan.
	 * @return			Hold time.
	 */
	public float getHoldTime() {
		return _params[0];
	}

	/**
	 * Set the time to wait at the destination before commencing with the next item on the mission plan.
	 * @param holdTime	Hold time.
	 */
	public void setHoldTime(float holdTime) {
		_params[0] = holdTime;
	}

	/**
	 * Returns the radius within which the drone needs to come before moving to the next item
	 * on the mission plan.
	 * @return			Radius.
	 */
	public float getAcceptanceRadius() {
		return _params[1];
	}

	/**
	 * Set the radius within which the drone needs to come before moving to the next item
	 * on the mission plan.
	 * @param acceptanceRadius	Radius.
	 */
	public void setAcceptanceRadius(float acceptanceRadius) {
		_params[1] = acceptanceRadius;
	}

	/**
	 * Returns the pass radius of the waypoint.
	 * @return			Pass radius.
	 */
	public float getPassRadius() {
		return _params[2];
	}

	/**
	 * Set the pass radius of the waypoint.
	 * @param passRadius Pass radius.
	 */
	public void setPassRadius(float passRadius) {
		_params[2] = passRadius;
	}

	@Override
	public String toString() {
		// Reads all seven parameters by index, so it relies on the full waypoint parameter layout
		// being present.
		StringBuilder string = new StringBuilder(getClass().getSimpleName());
		string.append(":");
		string.append(" frame=");
			// The frame may be null, so it is printed as "Null" instead of being dereferenced.
			string.append(getFrame() == null ? "Null" : getFrame().name());
			string.append(" (");
			string.append(getFrameId());
			string.append(")");
		string.append(" command="); string.append(command);
		string.append(" current="); string.append(isCurrent());
		string.append(" autoContinue="); string.append(autoContinue());
		string.append(" holdTime="); string.append(_params[0]);
		string.append(" acceptRadius="); string.append(_params[1]);
		string.append(" passRadius="); string.append(_params[2]);
		string.append(" heading="); string.append(_params[3]);
		string.append(" latitude="); string.append(_params[4]);
		string.append(" longitude="); string.append(_params[5]);
		string.append(" altitude="); string.append(_params[6]);
		return string.toString();
	}

	@Override
	public String getPointType() {
		return "Waypoint";
	}

	@Override
	public List<MissionMenuItem> getSubItems() {
		// Built on the first call and cached. Later calls return the same list and planner items.
		if (subItems == null) {

			subItems = new ArrayList<MissionMenuItem>();
			
			subItems.add(new AltitudeMissionPlannerItem(this));

			subItems.add(new AcceptanceMissionPlannerItem(this));

			subItems.add(new PositionMissionPlannerItem(this));
			
		}

		return subItems;

	}

	/**
	 * A waypoint has no overlap settings. Both getters report 0 and both setters discard their
	 * value.
	 */
	@Override
	public int getOverlapPercentage() {
		return 0;
	}

	@Override
	public int getFrontalOverlapPercentage() {
		return 0;
	}

	@Override
	public void setOverlapPercentage(int i) {}

	@Override
	public void setFrontalOverlapPercentage(int i) {}

	@Override
	public double getEditPositionLatitude() {
		return getLatitude();
	}

	@Override
	public double getEditPositionLongitude() {
		return getLongitude();
	}

	@Override
	public void setEditPositionLatitude(double i) {
		// Narrowed to float, the same precision as the stored parameter.
		setLatitude((float)i);
	}
	@Override
	public void setEditPositionLongitude(double i) {
		setLongitude((float)i);
	}

	@Override
	public int getEditAcceptanceRadius() {
		// The cast truncates toward zero, so a radius of 4.9 is shown as 4.
		return (int)getAcceptanceRadius();
	}

	@Override
	public void setEditAcceptanceRadius(int i) {
		setAcceptanceRadius(i);
	}

	@Override
	public Frame getEditAltitudeFrame() {
		return getFrame();
	}

	@Override
	public void setEditAltitudeFrame(Frame frame) {
		setFrame(frame);
	}

	/**
	 * Altitude is edited in feet, through getAltInFt and setAltInFt.
	 */
	@Override
	public float getEditAltitude() {
		return getAltInFt();
	}

	@Override
	public void setEditAltitude(float altitude) {
		setAltInFt(altitude);
	}

	@Override
	public MissionAdapter.MultiSelectItem onLongPress(MotionEvent motionEvent, MapView mapView) {
		// Returns this item only when the touch lands on its map marker. Null means no hit.
		return Overlay.hitTest(mapView, this, motionEvent) ? this : null;
	}

	@Override
	public List<MissionAdapter.MultiSelectItem> getAllMultiSelect() {
		// Adds to the list returned by the superclass, with this waypoint appended last.
		List<MissionAdapter.MultiSelectItem> MultiSelectList = super.getAllMultiSelect();
		MultiSelectList.add(this);
		return MultiSelectList;
	}

	@Override
	public MissionItem deleteMultiItem() {
		return this;
	}

	@Override
	public MissionItem getMissionItem() {
		return this;
	}

	@Override
	public void onSelected() {
		// This flag only changes the icon chosen in getResourceID.
		multiSelected = true;
	}

	@Override
	public void onDeselected() {
		multiSelected = false;
	}
}
