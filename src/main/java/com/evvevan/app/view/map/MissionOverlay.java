package com.evvevan.app.view.map;

import com.evvevan.app.App;
import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.model.mission.NavigationMissionItem;
import com.evvevan.app.model.mission.TakeOffSequence;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.LandMissionCommand;
import com.evvevan.app.model.mission.command.LocationMissionCommand;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;

import java.util.ArrayList;
import java.util.List;

/** Displays a Mission's path and markers on the map */
public class MissionOverlay extends ItemizedIconOverlay {
	private static final String TAG        = MissionOverlay.class.getSimpleName();
	private static final float  PATH_WIDTH = 3f;

	/**
	 * Read when the class loads, so App.Resources must be ready before MissionOverlay is first
	 * used.
	 */
	private static final int PATH_COLOR = App.Resources.getColor(R.color.evvevan_blue);

	private Mission      _mission;
	/**
	 * The same list is cleared and refilled on each get(), so callers must not keep it across
	 * calls.
	 */
	private List<Marker> _markers = new ArrayList<Marker>();

	// Whether or not to ignore the drawing of the home location as part of this mission
	boolean ignoreHomeItem = false;

	public MissionOverlay(MapView mapView, Mission mission) {
		super(mapView);
		setMission(mission);
	}

	public Mission getMission() {
		return _mission;
	}

	public void setIgnoreHomeItem(boolean ignore){
		ignoreHomeItem = ignore;
	}

	public void setMission(Mission mission) { _mission = mission; }

	@Override
	public int size() { return 0; }

	@Override
	public List<Marker> get(BoundingBox bbox) {
		_markers.clear();
		if (_mission != null) for (MissionItem missionItem : _mission)
			if (missionItem instanceof LocationMissionCommand)
				_markers.add((LocationMissionCommand)missionItem);

		return _markers;
	}

	/**
	 * Returns the first hit in mission order, or null when nothing is hit or no mission is set.
	 */
	public LocationMissionCommand missionHitTest(float xx, float yy) {
		if (_mission != null) {
			for (MissionItem item : _mission) {
				if (item instanceof LocationMissionCommand) {
					LocationMissionCommand missionCommandItem = (LocationMissionCommand)item;
					if (hitTest(_mapView, missionCommandItem, xx, yy)) {
						return missionCommandItem;
					}
				}
			}
		}

		return null;
	}


	/**
	 * Sets the map to show the entire loaded mission
	 * @param mapView the map whose view should be updated
	 */
	public void SetMapToEntireMission(MapView mapView){
		// make sure there's a mission to set the map to
		if(_mission == null){
			Blog.w(TAG, "No mission assigned to this mission overlay. Can't set map bounds.");
			return;
		}

		// get the bounding box to fit the mission nicely into view
		BoundingBox bbox = _mission.GetBoundsForMission();

		// check that the bounding box could be created. it may not because of inadequate mission items
		if(bbox == null) {
			Blog.e(TAG, "A bounding box could not be generated for the mission. It doesn't have the right items with locations.", new Throwable());
			return;
		}
		Blog.d(TAG, "The bounding box that contains the entire mission is: " + bbox.toString());

		// setup the map with the generated bounding box
		mapView.setViewToContain(bbox, 1.25f);
	}

	/**
	 * Centers the map on the drone's reported location
	 *
	 * @param mapView the map whose view should be updated
	 */
	public void setMapToDrone(MapView mapView) {
		UserDrone drone = DroneManager.getDrone();
		// check if a drone is available or not.
		if(drone == null || !drone.hasLocation()){
			return;
		}

		mapView.setCenter(drone);
	}

	/**
	 * Sets the map to show both the reported drone location *and* the entire loaded mission
	 *
	 * @param mapView the map whose view should be updated
	 */
	public void SetMapToEntireMissionAndDrone(MapView mapView){
		// make sure there's a mission to set the map to
		if(_mission == null){
			Blog.w(TAG, "No mission assigned to this mission overlay. Can't set map bounds.");
			return;
		}

		// get the bounding box to fit the mission nicely into view
		BoundingBox bbox = _mission.GetBoundsForMission();

		// check that the bounding box could be created. it may not because of inadequate mission items
		if(bbox == null) {
            Blog.d(TAG, "A bounding box could not be generated for the mission. It doesn't have the right items with locations.");
            return;
        }
		Blog.d(TAG, "The bounding box that contains the entire mission is: " + bbox.toString());

		// get the drone, if it's available
		UserDrone drone = DroneManager.getDrone();
		if(drone != null && drone.hasLocation()){
			bbox = bbox.expandTo(drone.getLastReportedLocation());
			Blog.d(TAG, "drone: " + drone.getLastReportedLocation());
		}

		Blog.d(TAG, "After maybe adding the drone, the bbox is: " + bbox.toString());

		// setup the map with the generated bounding box
		mapView.setViewToContain(bbox, 1.25f);
	}

	/**
	 * Sets the map to show the take off location of the drone
	 *
	 * @param mapView the map whose view should be updated
	 */
	public void setMapToTakeoff(MapView mapView){
		if(_mission != null){
			for(MissionItem item: _mission){
				if(item instanceof TakeOffSequence){
					TakeOffSequence takeoff = (TakeOffSequence) item;
					// Each TakeOffSequence sets the view in turn, so the last one in the mission
					// wins.
					BoundingBox box = takeoff.getTakeOffBounds();
					mapView.setViewToContain(box, 1.25f);
				}
			}
		}
	}

	@Override
	public void drawGL(MapGLCanvas glCanvas, MapView mapView) {
		if (_mission == null || _mission.size() <= 0)
			return; // oops! You forgot to init your Mission!

		// Items before the current item count as visited
		boolean passedCurrentItem = true;
		// Drawing is in two passes, paths then markers, so markers sit on top of the lines.
		ILatLng previousPathTerminalPoint = null; // ILatLng of the next command's pathstart

		// Path
		glCanvas.setDashOff();
		for (int i = 0; i < _mission.size(); i++) {
			MissionItem item = _mission.get(i);

			if(item.isCurrent()){
				// Items before the first current one count as visited. If no item is current,
				// every item is marked visited.
				passedCurrentItem = false;
			}

			if(ignoreHomeItem && item instanceof HomeMissionCommand){
				// do nothing. Going to skip over the drawing of this item.
			} else {
				// Item's marker draw state
				if (item instanceof LocationMissionCommand) {
					LocationMissionCommand locMissionCommand = (LocationMissionCommand) item;
					// A focused item keeps its state; the others get current, visited or 0, which
					// clears both.
					if( !locMissionCommand.getState(android.R.attr.state_focused)){
						// item isn't focused, so render the state changes
						locMissionCommand.setState((item.isCurrent() ? R.attr.state_current : passedCurrentItem ? R.attr.state_visited : 0));
					}
				}

				if (item instanceof NavigationMissionItem) {
					NavigationMissionItem navigationCommand = (NavigationMissionItem) item;

					// The first navigation item has no predecessor, so it only sets the start of
					// the next segment.
					if (previousPathTerminalPoint != null) {
						// Draw a filled line from the command's initial location to the command's actual target location
						glCanvas.drawGeoLineSegment(previousPathTerminalPoint, navigationCommand.getPathStart(previousPathTerminalPoint),
								PATH_WIDTH, PATH_COLOR);
					}
					// A path end can depend on the next location item, which is why the mission
					// index is passed.
					previousPathTerminalPoint = navigationCommand.getPathEnd(_mission.nextLocationItem(i));
				}
			}
		}
		// The return line needs both a drawn path and a home item at index 0.
		if (previousPathTerminalPoint != null && _mission.get(0) instanceof HomeMissionCommand) {
			// draw the dashed return path to home unless the home item is ignored
			if(!ignoreHomeItem) {
				glCanvas.setDash(15, 0.5f);
				glCanvas.drawGeoLineSegment(previousPathTerminalPoint, (HomeMissionCommand) _mission.get(0), PATH_WIDTH, PATH_COLOR);
			}
		}

		// Markers
		int index = 1;
		for (MissionItem item : _mission) {
			if (item instanceof NavigationMissionItem &&
					!(item instanceof HomeMissionCommand) &&
					!(item instanceof TakeOffSequence) &&
					!(item instanceof LandMissionCommand)) { // count only real location commands in the numbered markers

				item.setMarkerIndex(index++);
			}

			// use this object to draw markers
			if( ! (ignoreHomeItem && item instanceof HomeMissionCommand) ) {
				item.draw(glCanvas, mapView);
			}
		}
	}
}
