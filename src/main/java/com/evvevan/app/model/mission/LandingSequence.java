/*
 * Models a landing pattern as six mission commands whose positions follow from two points the user
 * controls: the touchdown point and the pattern start. Moving the start, or changing the loiter
 * radius or the approach or touchdown altitude, clamps the start-to-touchdown distance with
 * applyBoundedDist. internalSetStartLocation then puts the start, entry and loiter on that spot
 * and recomputes the approach and mid waypoints from it. Moving the touchdown carries the start
 * along at the same distance and heading, so that path needs no clamp. Drawing, drag handling,
 * parceling and current-command tracking all read the same six command objects.
 */
package com.evvevan.app.model.mission;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.evvevan.app.App;
import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.command.LandMissionCommand;
import com.evvevan.app.model.mission.command.LandStartMissionCommand;
import com.evvevan.app.model.mission.command.LoiterToAltitudeMissionCommand;
import com.evvevan.app.model.mission.command.NavigationMissionCommand;
import com.evvevan.app.model.mission.command.WaypointMissionCommand;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.MathUtil;
import com.evvevan.app.util.map.SphericalUtil;
import com.evvevan.app.view.map.Overlay;
import com.evvevan.app.view.mission.MissionAdapter;
import com.evvevan.app.view.missionmenu.MissionMenuItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionitems.PositionMissionPlannerItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.EditLocationDisplayView;

import java.util.ArrayList;
import java.util.List;

/**
 * Landing pattern made of a land start marker, an entry waypoint, a loiter to the approach altitude,
 * an approach waypoint, a mid glide waypoint and the touchdown point.
 */
public class LandingSequence implements CompositeMissionItem, LocationMissionItem, NavigationMissionItem, Parcelable, MissionMenuItem.MissionItemSubMenu, EditLocationDisplayView.EditPositionListener {
	public static final int COMMAND = -1;
	private static final String TAG = LandingSequence.class.getSimpleName();
	private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_land_default);
	/**
	 * 300 ft converts to 91.44 m.
	 */
	private static final float TURNING_RADIUS = UnitUtil.ftToM(300.0f);
	/**
	 * Multiplies the loiter radius to give both the entry acceptance radius and the
	 * loiter-to-approach distance; for the default 91.44 m radius that is about 129.3 m.
	 */
	private static final float LOITER_TO_APPROACH_RATIO = (float) Math.sqrt(2);
	/**
	 * Chord of a 45 degree arc on a unit circle, 2*sin(22.5 deg), about 0.7654, so TURN_DIST comes
	 * to about 70.0 m.
	 */
	private static final float TURN_CHORD_RATIO = (float) crdDegrees(45.0f);
	private static final float LANDING_EXT_M = 200.0f;
	private static final float TURN_DIST = TURNING_RADIUS * TURN_CHORD_RATIO; // The turning distance for a 45deg turn using the chosen turn radius

	public static final float DEFAULT_ENTRY_ALT_M = UnitUtil.ftToM(300.0f);
	public static final float DEFAULT_APPROACH_ALT_M = UnitUtil.ftToM(125.0f);
	public static final float DEFAULT_TOUCHDOWN_ALT_M = 0.0f;
	/**
	 * With 125 ft (38.1 m) approach and 0 m touchdown this is 19.05 m, so DEFAULT_MID_DIST_M below
	 * is 95.25 m.
	 */
	private static final float DEFAULT_MID_ALT_M = (DEFAULT_TOUCHDOWN_ALT_M + DEFAULT_APPROACH_ALT_M) / 2;
	public static float DEFAULT_MID_DIST_M = DEFAULT_MID_ALT_M * 5;

	/**
	 * Percent values; getDistForSlope clamps any requested slope into the 10 to 20 range below.
	 */
	public static final float DEFAULT_GLIDE_SLOPE_PCT = 15.0f;
	private static final float MIN_GLIDE_SLOPE_PCT = 10.0f;
	private static final float MAX_GLIDE_SLOPE_PCT = 20.0f;
	/**
	 * Fraction of the touchdown-to-loiter distance, measured from touchdown, where updateMid
	 * places the mid waypoint.
	 */
	private static final float MID_RATIO = 0.4f;

	public static final float DEFAULT_LOITER_RADIUS_M = UnitUtil.ftToM(300.0f);
	private static final float PATH_WIDTH = 3.0f;
	private static final int PATH_COLOR = App.Resources.getColor(R.color.evvevan_blue);
	private static final int CURRENT_PATH_COLOR = App.Resources.getColor(R.color.evvevan_orange);
	private static final int DRONE_PATH_COLOR = App.Resources.getColor(R.color.evvevan_orange);
	private static final int FILL_COLOR = App.Resources.getColor(R.color.evvevan_blue_50);
	private static final float DEFAULT_HEADING = 180.0f;

	private final LandStartMissionCommand _landStart = new LandStartMissionCommand();
	private final WaypointMissionCommand _entry = new WaypointMissionCommand();
	private final LoiterToAltitudeMissionCommand _loiter = new LoiterToAltitudeMissionCommand();
	private final WaypointMissionCommand _approach = new WaypointMissionCommand();
	private final WaypointMissionCommand _mid = new WaypointMissionCommand();
	private final LandMissionCommand _land = new LandMissionCommand();
	/**
	 * Order of the flown sequence; setCurrentCommand indexes into this array and toString numbers
	 * the entries by it.
	 */
	private final MissionCommand[] _commands = {_landStart, _entry, _loiter, _approach, _mid, _land};

	/**
	 * Bounded by the minDist as defined by {@link #getMinDist(float, float, float)}
	 */
	public static final float DEFAULT_LAND_TO_START_DIST_M = getMinDist(DEFAULT_APPROACH_ALT_M, DEFAULT_TOUCHDOWN_ALT_M, DEFAULT_LOITER_RADIUS_M);
	/**
	 * Meters flown horizontally per meter of altitude lost, giving the upper and lower distance
	 * bounds.
	 */
	private static final float MAX_DESCENT_RATIO = 10.0f;
	private static final float MIN_DESCENT_RATIO = 5.0f;
	/**
	 * Converts a glide slope percent into meters horizontal per meter of drop, for example 100 /
	 * 15 gives about 6.67.
	 */
	private static final float MAX_SLOPE = 100.0f;

	/**
	 * Holds which handle, _landStart or _land, a drag grabbed, from its first onDrag until onDrop
	 * clears it.
	 */
	private NavigationMissionCommand _dragItem;
	int _markerIndex;
	/**
	 * One of the entries of _commands, or null when this sequence is not being flown; compared by
	 * identity.
	 */
	private MissionCommand _currentCommand;
	private ArrayList<MissionMenuItem> subItems;

	/**
	 * Cached by getPathStart and read by draw to connect the previous item to the loiter circle.
	 */
	private ILatLng _pathStart;

	// Note that _land should ALWAYS be set BEFORE _landStart
	public LandingSequence(ILatLng landLocation, ILatLng startLocation, float loiterRadius, float entryAltitude, float approachAltitude, float touchdownAltitude) {
		// Touchdown goes first because enforceBoundedDist, updateApproach and updateMid all
		// measure from it.
		_land.setLatLng(landLocation);
		_landStart.setLatLng(startLocation);
		_entry.setLatLng(startLocation);
		_loiter.setLatLng(startLocation);

		_loiter.setRadius(loiterRadius);
		_loiter.setHeadingRequired(true);
		// The entry waypoint counts as reached once the aircraft is within sqrt(2) loiter radii of
		// the loiter center.
		_entry.setAcceptanceRadius(LOITER_TO_APPROACH_RATIO * loiterRadius);
		_approach.setAcceptanceRadius(TURN_DIST);

		_land.setAltitude(touchdownAltitude);
		_approach.setAltitude(approachAltitude);
		_loiter.setAltitude(approachAltitude);
		_entry.setAltitude(entryAltitude);
		_landStart.setAltitude(entryAltitude);
		// Clamps the start into range and, through internalSetStartLocation, computes the approach
		// and mid waypoints, which no earlier line places.
		enforceBoundedDist();
	}

	public LandingSequence() {
		// Places the pattern at latitude 0, longitude 0 with the default heading and glide slope.
		this(new LatLng(0.0, 0.0));
	}

	public LandingSequence(ILatLng location) {
		this(location, DEFAULT_HEADING, DEFAULT_GLIDE_SLOPE_PCT);
	}

	/**
	 * Puts the start behind the touchdown, on the reverse of the heading. Defaults: heading 180
	 * puts the start due north at 38.1 * (100/15) + 1.41421 * 91.44, about 254.0 + 129.3 = 383.3
	 * m, inside the 319.8 to 510.3 m bounds.
	 */
	public LandingSequence(ILatLng location, float heading, float glidePercentage) {
		this(location,
				SphericalUtil.computeOffset(location, getDistForSlope(DEFAULT_APPROACH_ALT_M, DEFAULT_TOUCHDOWN_ALT_M, DEFAULT_LOITER_RADIUS_M, glidePercentage), (heading + 180.0f) % 360.0f),
				DEFAULT_LOITER_RADIUS_M, DEFAULT_ENTRY_ALT_M, DEFAULT_APPROACH_ALT_M, DEFAULT_TOUCHDOWN_ALT_M);
	}

	public LandingSequence(ILatLng location, float loiterRadius, float entryAltitude, float approachAltitude, float touchdownAltitude) {
		this(location, DEFAULT_HEADING, loiterRadius, entryAltitude, approachAltitude, touchdownAltitude, DEFAULT_GLIDE_SLOPE_PCT);
	}

	public LandingSequence(ILatLng location, float heading, float loiterRadius, float entryAltitude, float approachAltitude, float touchdownAltitude, float glidePercentage) {
		this(location,
				SphericalUtil.computeOffset(location, getDistForSlope(approachAltitude, touchdownAltitude, loiterRadius, glidePercentage), (heading + 180.0f) % 360.0f),
				loiterRadius, entryAltitude, approachAltitude, touchdownAltitude);
	}

	/**
	 * Rebuilds from values, so the copy holds its own new command objects; the start is re-clamped
	 * and mid recomputed.
	 */
	private LandingSequence(LandingSequence ls) {
		this(ls.getLocation(), ls.getStartLocation(), ls.getLoiterRadius(), (float) ls.getEntryAltitude(), (float) ls.getApproachAltitude(), (float) ls.getTouchdownAltitude());
	}

	/**
	 * Returns the live touchdown command, not a snapshot, so later moves show through the returned
	 * reference.
	 */
	public ILatLng getLocation() {
		return _land;
	}

	@Override
	public double getLatitude() {
		return _land.getLatitude();
	}

	@Override
	public double getLongitude() {
		return _land.getLongitude();
	}

	@Override
	public double getAltitude() {
		return _land.getAltitude();
	}

	@Override
	public void setLocation(ILatLng location) {
		// Heading and distance must be read before _land moves, because both are measured from it.
		double landToStartHeading = SphericalUtil.computeHeading(_land, _landStart);
		double landToStartDistance = SphericalUtil.computeDistanceBetween(_land, _landStart);
		_land.setLatLng(location);
		// The offset keeps the old distance, which was already within bounds, so the start is not
		// clamped here.
		internalSetStartLocation(SphericalUtil.computeOffset(location, landToStartDistance, landToStartHeading));
	}

	public ILatLng getStartLocation() {
		return _landStart;
	}

	/**
	 * Sets the landing tolerance entry position. Note, this will constrain the input to the bounds
	 * as calculated by {@link #getMinDist(float, float, float)} and {@link #getMaxDist(float, float, float)}.
	 *
	 * @param location Landing tolerance entry position
	 */
	public void setStartLocation(ILatLng location) {
		// Dragging the start handle comes through here, so the pattern start never leaves the
		// allowed distance band.
		internalSetStartLocation(applyBoundedDist(location));
	}

	private void internalSetStartLocation(ILatLng location) {
		// Land start, entry and loiter always share one position; only their altitudes and radii
		// differ.
		_landStart.setLatLng(location);
		_entry.setLatLng(location);
		_loiter.setLatLng(location);
		// Both derived waypoints depend on the loiter and touchdown positions, so they are
		// recomputed after every start move.
		updateApproach();
		updateMid();
	}

	@Override
	public BoundingBox getBoundsForItem() {
		BoundingBox bbox = BoundingBox.CreateSinglePointBox(_landStart);
		bbox = bbox.expandTo(_entry);
		bbox = bbox.expandTo(_approach);
		bbox = bbox.expandTo(_mid);
		bbox = bbox.expandTo(_land);
		// Adds the north, east, south and west points of the loiter circle so the box covers the
		// whole circle, not just its center.
		for (int heading = 0; heading < 360; heading += 90) {
			bbox = bbox.expandTo(SphericalUtil.computeOffset(_loiter, _loiter.getRadius(), heading));
		}
		return bbox.expandTo(_loiter);
	}

	public float getLoiterRadius() {
		return _loiter.getRadius();
	}

	@SuppressWarnings("unused")
	public float getLoiterRadiusInFt() {
		return UnitUtil.mToFt(_loiter.getRadius());
	}

	public void setLoiterRadius(float radius) {
		_loiter.setRadius(radius);
		// Keeps the entry acceptance radius tied to the loiter radius; the approach acceptance
		// radius stays at TURN_DIST whatever the radius.
		_entry.setAcceptanceRadius(LOITER_TO_APPROACH_RATIO * radius);
		// Both distance bounds include a sqrt(2) * radius term, so a radius change can push the
		// start in or out.
		enforceBoundedDist();
	}

	@SuppressWarnings("unused")
	public void setLoiterRadiusInFt(float radius) {
		setLoiterRadius(UnitUtil.ftToM(radius));
	}

	public double getEntryAltitude() {
		return _entry.getAltitude();
	}

	public float getEntryAltInFt() {
		return _entry.getAltInFt();
	}

	public void setEntryAltitude(float altitude) {
		// Entry altitude does not enter the distance bounds, so the start position is left as is.
		_entry.setAltitude(altitude);
		_landStart.setAltitude(altitude);
	}

	@SuppressWarnings("unused")
	public void setEntryAltInFt(float altitude) {
		setEntryAltitude(UnitUtil.ftToM(altitude));
	}

	public double getApproachAltitude() {
		return _approach.getAltitude();
	}

	public float getApproachAltInFt() {
		return _approach.getAltInFt();
	}

	public void setApproachAltitude(float altitude) {
		_approach.setAltitude(altitude);
		// The loiter descends to the approach altitude, so the two stay equal.
		_loiter.setAltitude(altitude);
		// Re-clamps the start, since the bounds scale with the approach-to-touchdown drop, and
		// updateMid resets the mid altitude to the new midpoint.
		enforceBoundedDist();
	}

	public void setApproachAltInFt(float altitude) {
		setApproachAltitude(UnitUtil.ftToM(altitude));
	}

	public double getTouchdownAltitude() {
		return _land.getAltitude();
	}

	public float getTouchdownAltInFt() {
		return _land.getAltInFt();
	}

	public void setTouchdownAltitude(float altitude) {
		_land.setAltitude(altitude);
		// Same reason as for the approach altitude: the drop sets the bounds and the mid altitude.
		enforceBoundedDist();
	}

	@SuppressWarnings("unused")
	public void setTouchdownAltInFt(float altitude) {
		setTouchdownAltitude(UnitUtil.ftToM(altitude));
	}

	/**
	 * Enforce that the distance from the landing point to the start of the landing pattern is within
	 * the range as defined by {@link #getMinDist()} and {@link #getMaxDist()}.
	 */
	private void enforceBoundedDist() {
		// Passes the current start back through the clamp, then moves all dependent points even if
		// the clamp changed nothing.
		internalSetStartLocation(applyBoundedDist(_landStart));
	}

	/**
	 * Keeps the heading from touchdown to the requested start and only slides the point along that
	 * ray. Defaults: a start dragged to 600 m lands at 510.3 m, one dragged to 100 m lands at
	 * 319.8 m, and 400 m is kept.
	 */
	private ILatLng applyBoundedDist(ILatLng startLocation) {
		float minDist = getMinDist();
		float maxDist = getMaxDist();
		double landToStartDistance = SphericalUtil.computeDistanceBetween(_land, startLocation);

		if (landToStartDistance > maxDist) {
			double landToStartHeading = SphericalUtil.computeHeading(_land, startLocation);
			return SphericalUtil.computeOffset(_land, maxDist, landToStartHeading);
		} else if (landToStartDistance < minDist) {
			double landToStartHeading = SphericalUtil.computeHeading(_land, startLocation);
			return SphericalUtil.computeOffset(_land, minDist, landToStartHeading);
		}
		return startLocation;
	}

	/**
	 * The minimum allowable bound for the landing tolerance
	 *
	 * @return The minimum allowable distance between the landing touchdown position and the landing
	 * pattern start position.
	 */
	private float getMinDist() {
		// Uses the current approach and touchdown altitudes and loiter radius, so the bound moves
		// whenever one of them changes.
		return getMinDist((float) _approach.getAltitude(), (float) _land.getAltitude(), _loiter.getRadius());
	}

	/**
	 * The maximum allowable bound for the landing tolerance.
	 *
	 * @return The maximum allowable distance between the landing touchdown position and the landing
	 * pattern start position.
	 */
	private float getMaxDist() {
		return getMaxDist((float) _approach.getAltitude(), (float) _land.getAltitude(), _loiter.getRadius());
	}

	/**
	 * Find the landing distance for an ideal glide slope.
	 *
	 * @param approachAlt Approach altitude
	 * @param touchdownAlt Landing (touchdown) altitude
	 * @param loiterRadius The approach radius to the loiter entry
	 * @param glideSlope glide slope % within min~max bounds
	 * @return The ideal distance for the glide slope
	 */
	private static float getDistForSlope(float approachAlt, float touchdownAlt, float loiterRadius, float glideSlope) {
		// Out-of-range slopes are clamped, for example 5 percent is treated as 10.
		glideSlope = MathUtil.clamp(glideSlope, MIN_GLIDE_SLOPE_PCT, MAX_GLIDE_SLOPE_PCT);
		// Drop times horizontal meters per meter of drop, plus the loiter offset. Example: 38.1 m
		// drop at 20 percent gives 38.1 * 5 + 129.3 = 319.8 m, which equals the minimum bound.
		return (Math.abs(approachAlt - touchdownAlt) * (MAX_SLOPE / glideSlope)) + (LOITER_TO_APPROACH_RATIO * loiterRadius);
	}

	/**
	 * Find minimum allowable distance for the landing tolerance bound
	 *
	 * @param approachAlt Approach altitude
	 * @param touchdownAlt Landing (touchdown) altitude
	 * @param loiterRadius The approach radius to the loiter entry
	 * @return The minimum allowable distance for the landing tolerance.
	 */
	private static float getMinDist(float approachAlt, float touchdownAlt, float loiterRadius) {
		// Defaults give 38.1 * 5 + 129.3, about 319.8 m. The drop is taken as an absolute value,
		// so a touchdown above the approach altitude gives the same bound.
		return (Math.abs(approachAlt - touchdownAlt) * MIN_DESCENT_RATIO) + (LOITER_TO_APPROACH_RATIO * loiterRadius);
	}

	/**
	 * Find maximum allowable distance for the landing tolerance bound.
	 *
	 * @param approachAlt Approach altitude
	 * @param touchdownAlt Landing (touchdown) altitude
	 * @param loiterRadius The approach radius to the loiter entry
	 * @return The maximum allowable distance for the landing tolerance.
	 */
	private float getMaxDist(float approachAlt, float touchdownAlt, float loiterRadius) {
		// Defaults give 38.1 * 10 + 129.3, about 510.3 m.
		return (Math.abs(approachAlt - touchdownAlt) * MAX_DESCENT_RATIO) + (LOITER_TO_APPROACH_RATIO * loiterRadius);
	}

	private void updateApproach() {
		// The approach waypoint sits on the line from the loiter center toward touchdown, sqrt(2)
		// radii out, about 129.3 m for the default radius.
		double loiterToLandHeading = SphericalUtil.computeHeading(_loiter, _land);
		double loiterToApproachDist = _loiter.getRadius() * LOITER_TO_APPROACH_RATIO;
		_approach.setLatLng(SphericalUtil.computeOffset(_loiter, loiterToApproachDist, loiterToLandHeading));
	}

	private void updateMid() {
		double landToLoiterHeading = SphericalUtil.computeHeading(_land, _loiter);
		// Defaults: 0.4 * 383.3 m puts mid about 153.3 m out from touchdown toward the loiter.
		double landToMidDistance = SphericalUtil.computeDistanceBetween(_land, _loiter) * MID_RATIO;
		// Halfway between approach and touchdown altitude, 19.05 m with the defaults.
		float midAlt = (float) ((_approach.getAltitude() + _land.getAltitude()) * 0.5);
		_mid.setLatLng(SphericalUtil.computeOffset(_land, landToMidDistance, landToLoiterHeading));
		_mid.setAltitude(midAlt);
	}

	@Override
	public Drawable getDrawable() {
		return DRAWABLE;
	}

	@Override
	public void setMarkerIndex(int index) {
		_markerIndex = index;
	}

	@Override
	public MissionItem deepCopy() {
		return new LandingSequence(this);
	}

	/**
	 * The path start position is used to draw the path from the previous mission item
	 * to {@link LandingSequence}.
	 *
	 * @param from Last mission item
	 * @return Location of the path to the {@link LandingSequence}
	 */
	@Nullable
	@Override
	public ILatLng getPathStart(ILatLng from) {
		// With a previous item, the path starts on the entry acceptance circle at the point facing
		// that item; without one, at the entry center. Either way the value is cached for draw.
		if (from != null) {
			_pathStart = calcEntryLoc(from);
		} else {
			_pathStart = _entry;
		}
		return _pathStart;
	}

	/**
	 * No path leaves a {@link LandingSequence}.
	 *
	 * @param to The next mission item after {@link LandingSequence} ends
	 * @return null
	 */
	@Nullable
	@Override
	public ILatLng getPathEnd(ILatLng to) {
		return null;
	}


	/**
	 * When enroute to {@link LandingSequence}, this method is used to find the flight path target
	 * based on the current position of the drone.
	 *
	 * @param drone live position of the drone
	 * @return Flight path target
	 */
	@Nullable
	@Override
	public ILatLng getDroneTarget(ILatLng drone) {
		final LatLng target;
		// A target exists only while the entry waypoint is the current command: the point on a
		// loiter-radius circle around the entry that faces the drone.
		if (drone != null && _entry == _currentCommand) {
			double heading = SphericalUtil.computeHeading(_entry, drone);
			target = SphericalUtil.computeOffset(_entry, _loiter.getRadius(), heading);
		} else {
			target = null;
		}
		return target;
	}

	/**
	 * Calculate the specific entry location for {@link #_pathStart}'s loiter
	 *
	 * @param from The previous mission item before the {@link LandingSequence}.
	 * @return Entry location to the {@link #_pathStart}'s loiter.
	 */
	private ILatLng calcEntryLoc(ILatLng from) {
		double heading = SphericalUtil.computeHeading(_entry, from);
		// Uses the entry acceptance radius, sqrt(2) loiter radii, rather than the loiter radius
		// itself.
		return SphericalUtil.computeOffset(_entry, _entry.getAcceptanceRadius(), heading);
	}

	@Override
	public String toString() {
		StringBuilder string = new StringBuilder(getClass().getSimpleName());
		string.append(":");
		string.append(" loiterRadius=");
		string.append(getLoiterRadius());
		string.append(" entryAltitude=");
		string.append(getEntryAltitude());
		string.append(" approachAltitude=");
		string.append(getApproachAltitude());
		string.append(" touchdownAltitude=");
		string.append(getTouchdownAltitude());
		string.append("\n");
		for (int i = 0; i < _commands.length; i++) {
			string.append("    ");
			string.append(i);
			string.append(". ");
			string.append(_commands[i].toString());
			string.append("\n");
		}
		return string.toString();
	}

	@Override
	public MissionCommand[] getCommands() {
		return _commands;
	}

	@Override
	public int size() {
		return _commands.length;
	}

	@Override
	public boolean isCurrent() {
		return _currentCommand != null;
	}

	@Override
	public MissionCommand getCurrentCommand() {
		return _currentCommand;
	}

	@Override
	public void setCurrentCommand(int index) {
		// Clears the flag on the previously current command so at most one of the six is marked
		// current.
		if (_currentCommand != null) {
			_currentCommand.setCurrent(false);
		}
		// The index must be 0 to 5; anything else throws ArrayIndexOutOfBoundsException.
		_currentCommand = _commands[index];
		if (_currentCommand != null) {
			_currentCommand.setCurrent(true);
		}
	}

	@Override
	public void clearCurrentCommand() {
		if (_currentCommand != null) {
			_currentCommand.setCurrent(false);
		}
		_currentCommand = null;
	}

	@Override
	public void draw(MapGLCanvas c, MapView mapView) {
		// A dashed guide line runs from the pattern start to touchdown; dashing is turned off
		// before anything else is drawn.
		c.setDash(15, 0.5f);
		c.drawGeoLineSegment(_landStart, _land, PATH_WIDTH, PATH_COLOR);
		c.setDashOff();

		ILatLng[] landingVertices = calcLandTriangle(_mid, _land);
		double[] landingCoors = toCoors(landingVertices);
		// Fill first, then the outline on top, which turns the current color while touchdown is
		// the current command.
		c.drawGeoPolygon(landingCoors, FILL_COLOR);
		c.drawGeoPolyline(landingCoors, true, PATH_WIDTH, getPathColor(_land));

		c.drawGeoLineSegment(_approach, _mid, PATH_WIDTH, getPathColor(_mid));
		// Straight leg from the exit point on the loiter circle to the approach waypoint.
		c.drawGeoLineSegment(calcLoiterExit(), _approach, PATH_WIDTH, getPathColor(_approach));
		c.drawGeoPolyline(calcGeoCircle(_loiter, _loiter.getRadius()), true, PATH_WIDTH, getPathColor(_loiter));

		// Null until getPathStart has been called once; after that it holds a point even when
		// there was no previous item.
		if (_pathStart != null) {
			c.drawGeoLineSegment(_pathStart, calcLoiterEntry(_pathStart), PATH_WIDTH, PATH_COLOR);
		}

		c.drawGeoSprite(_land);
		c.drawGeoSprite(_landStart);
	}

	private int getPathColor(MissionCommand command) {
		return command == _currentCommand ? CURRENT_PATH_COLOR : PATH_COLOR;
	}

	private ILatLng[] calcLandTriangle(ILatLng landingStart, ILatLng landingEnd) {
		// Headings are degrees clockwise from north.
		double landHeading = SphericalUtil.computeHeading360(landingStart, landingEnd);
		double distance = SphericalUtil.computeDistanceBetween(landingStart, landingEnd) + LANDING_EXT_M;
		// Sides of length d / cos(15 deg) at plus and minus 15 degrees both project d along the
		// landing heading, so the far edge is square to it. Example: mid 153.3 m from touchdown
		// gives d = 353.3 m and sides of about 365.8 m.
		double sideDistance = distance / Math.cos(Math.toRadians(15));
		ILatLng A = SphericalUtil.computeOffset(landingStart, sideDistance, landHeading - 15);
		ILatLng B = SphericalUtil.computeOffset(landingStart, sideDistance, landHeading + 15);
		return new ILatLng[]{landingStart, A, B};
	}

	private ILatLng calcLoiterExit() {
		double heading = SphericalUtil.computeHeading(_loiter, _approach);
		// Exit point is 45 degrees counterclockwise on the loiter circle from the direction of the
		// approach waypoint.
		return SphericalUtil.computeOffset(_loiter, _loiter.getRadius(), heading - 45);
	}

	private ILatLng calcLoiterEntry(ILatLng from) {
		double heading = SphericalUtil.computeHeading(_loiter, from);
		// Entry point is 45 degrees clockwise on the loiter circle from the direction of the
		// incoming path.
		return SphericalUtil.computeOffset(_loiter, _loiter.getRadius(), heading + 45);
	}

	@SuppressWarnings("unused")
	private void drawGeoCircle(MapGLCanvas c, ILatLng location, double radius) {
		c.drawGeoPolyline(calcGeoCircle(location, radius), true, PATH_WIDTH, PATH_COLOR);
	}

	private double[] calcGeoCircle(ILatLng location, double radius) {
		// 36 points at 10 degree steps; callers pass the closed flag so the last point joins the
		// first.
		ILatLng[] circle = new ILatLng[36];
		for (int i = 0; i < 36; ++i) {
			ILatLng point = SphericalUtil.computeOffset(location, radius, i * 10);
			circle[i] = point;
		}
		return toCoors(circle);
	}

	private double[] toCoors(ILatLng[] latLngs) {
		// Flat array of latitude, longitude, altitude triples, so n points give 3n values.
		double[] coors = new double[latLngs.length * 3];
		for (int i = 0; i < latLngs.length; ++i) {
			coors[i * 3 + 0] = latLngs[i].getLatitude();
			coors[i * 3 + 1] = latLngs[i].getLongitude();
			coors[i * 3 + 2] = latLngs[i].getAltitude();
		}
		return coors;
	}


	private static double crdDegrees(double degrees) {
		// Chord length on a unit circle for the given arc angle.
		return 2 * Math.sin(Math.toRadians(degrees) / 2);
	}

	@Override
	public boolean onDrag(MotionEvent initEvent, MotionEvent currentEvent, int pointerIndex, MapView mapView) {
		// The handle is chosen once, from the initial touch; if both handles are hit, the start
		// handle wins.
		if (_dragItem == null) {
			if (Overlay.hitTest(mapView, _landStart, initEvent, pointerIndex)) {
				_dragItem = _landStart;
			} else if (Overlay.hitTest(mapView, _land, initEvent, pointerIndex)) {
				_dragItem = _land;
			}
		}
		if (_dragItem == _landStart) {
			// Start drags go through the distance clamp; touchdown drags move the whole pattern
			// with setLocation.
			this.setStartLocation(mapView.projectEventToLatLng(currentEvent, pointerIndex));
		} else if (_dragItem == _land) {
			this.setLocation(mapView.projectEventToLatLng(currentEvent, pointerIndex));
		}
		// Returns false when the touch hit neither handle, so the drag is not taken.
		return _dragItem != null;
	}

	@Override
	public void onDrop(MotionEvent currentEvent, MapView mapView) {
		_dragItem = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
		// A tap is consumed only when it lands on the start or touchdown handle.
		return Overlay.hitTest(mapView, _landStart, event) || Overlay.hitTest(mapView, _land, event);
	}

	@Override
	public MissionAdapter.MultiSelectItem onLongPress(MotionEvent event, MapView mapView) {
		return null;
	}

	@Override
	public List<MissionAdapter.MultiSelectItem> getAllMultiSelect() {
		return new ArrayList<MissionAdapter.MultiSelectItem>();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ILatLng landLocation = getLocation();
		ILatLng startLocation = getStartLocation();
		// Values are narrowed to float and must be written in the order createFromParcel reads
		// them.
		dest.writeFloat((float) landLocation.getLatitude());
		dest.writeFloat((float) landLocation.getLongitude());
		dest.writeFloat((float) startLocation.getLatitude());
		dest.writeFloat((float) startLocation.getLongitude());
		dest.writeFloat(getLoiterRadius());
		dest.writeFloat((float) getEntryAltitude());
		dest.writeFloat((float) getApproachAltitude());
		dest.writeFloat((float) getTouchdownAltitude());
	}

	public static final Creator<LandingSequence> CREATOR = new Creator<LandingSequence>() {
		@Override
		public LandingSequence createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the reads line up with the write order:
			// touchdown, start, radius, then entry, approach and touchdown altitudes. The
			// constructor re-clamps the start and recomputes the derived points.
			return new LandingSequence(new LatLng(in.readFloat(), in.readFloat()),
					new LatLng(in.readFloat(), in.readFloat()), in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
		}

		@Override
		public LandingSequence[] newArray(int size) {
			return new LandingSequence[size];
		}
	};

	@Override
	public String getPointType() {
		return "Landing";
	}

	@Override
	public List<MissionMenuItem> getSubItems() {
		// Built lazily on the first call; later calls return the same list.
		if (subItems == null) {
			subItems = new ArrayList<>();
			subItems.add(new PositionMissionPlannerItem(this));
		}
		return subItems;
	}

	@Override
	public double getEditPositionLatitude() {
		return this.getLatitude();
	}

	@Override
	public double getEditPositionLongitude() {
		return this.getLongitude();
	}

	@Override
	public void setEditPositionLatitude(double latitude) {
		// Editing either coordinate moves the whole pattern, keeping the start at its offset from
		// touchdown.
		setLocation(new LatLng(latitude, this.getLongitude()));
	}

	@Override
	public void setEditPositionLongitude(double longitude) {
		setLocation(new LatLng(this.getLatitude(), longitude));
	}

	public void drawIndex(MapView mapView, MapGLCanvas canvas, int index, ILatLng geoCoord) {
		// Text of size 24 is centered on the projected pixel position of geoCoord by shifting it
		// by the midpoint of its own bounds.
		PointF pixelXY = mapView.projectLatLngToPixels(geoCoord);
		String str = String.valueOf(index);
		RectF bounds = canvas.textBounds(str, 24);
		// Center the text, horizontally and vertically
		float centerX = (bounds.left + bounds.right) / 2;
		float centerY = (bounds.bottom + bounds.top) / 2;
		Matrix m = new Matrix();
		m.postTranslate(pixelXY.x - centerX, pixelXY.y - centerY);
		int color = App.Resources.getColor(R.color.evvevan_blue_dark);
		canvas.drawText(str, 24, m, color);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LandingSequence that = (LandingSequence) o;

		// Equality depends only on the six commands, so it rests on how each command class defines
		// equals.
		return (_landStart != null ? _landStart.equals(that._landStart) : that._landStart == null) &&
				(_entry != null ? _entry.equals(that._entry) : that._entry == null) &&
				(_loiter != null ? _loiter.equals(that._loiter) : that._loiter == null) &&
				(_approach != null ? _approach.equals(that._approach) : that._approach == null) &&
				(_mid != null ? _mid.equals(that._mid) : that._mid == null) &&
				(_land != null ? _land.equals(that._land) : that._land == null);
	}

	@Override
	public int hashCode() {
		// Combines the same six fields in the same order as equals, so equal sequences hash alike.
		int result = _landStart != null ? _landStart.hashCode() : 0;
		result = 31 * result + (_entry != null ? _entry.hashCode() : 0);
		result = 31 * result + (_loiter != null ? _loiter.hashCode() : 0);
		result = 31 * result + (_approach != null ? _approach.hashCode() : 0);
		result = 31 * result + (_mid != null ? _mid.hashCode() : 0);
		result = 31 * result + (_land != null ? _land.hashCode() : 0);
		return result;
	}

}
