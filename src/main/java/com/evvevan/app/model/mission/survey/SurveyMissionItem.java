/*
 * Models a survey mission as a polygon of boundary points whose flight commands come from a survey
 * generator. Every setter that changes the polygon, camera, altitude, overlap, wind direction,
 * aircraft type or turn radius first passes the value to mSurveyGenerator and then replaces
 * mSurveyCommands with a fresh generateSurveyCommands result, so the command list follows the
 * current settings. The map drives editing through draw, onDrag, onDrop, onSingleTapConfirmed and
 * onLongPress: a drag moves one vertex or the whole polygon, a tap near an edge inserts a vertex,
 * and when the polygon shrinks to a few pixels only a center sprite is drawn. Drag state lives in
 * mDragLocation, mVertexDragIndex and mDragContainedInSurveyAreaBoundary, survives across onDrag
 * calls and is reset only by onDrop. The item serializes itself through Parcelable in a fixed
 * field order.
 */
package com.evvevan.app.model.mission.survey;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.evvevan.app.App;
import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.equip.CameraModel;
import com.evvevan.app.model.geometry.MapGeometry;
import com.evvevan.app.model.mission.CompositeMissionItem;
import com.evvevan.app.model.mission.LocationMissionItem;
import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.model.mission.NavigationMissionItem;
import com.evvevan.app.model.mission.command.NavigationMissionCommand;
import com.evvevan.app.util.GeometryUtil;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.SphericalUtil;
import com.evvevan.app.view.map.BasicMarker;
import com.evvevan.app.view.map.MissionItemMarker;
import com.evvevan.app.view.map.Overlay;
import com.evvevan.app.view.mission.MissionAdapter;
import com.evvevan.app.view.missionmenu.MissionMenuItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionitems.AltitudeMissionPlannerItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionitems.OverlapMissionPlannerItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionitems.PositionMissionPlannerItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.EditLocationDisplayView;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.OverlapDisplayView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the overlap, altitude and position editors built in getSubItems, so
 * values edited there land directly in the setters below and regenerate the commands.
 */
public class SurveyMissionItem
        implements CompositeMissionItem, LocationMissionItem, NavigationMissionItem,
        MissionMenuItem.MissionItemSubMenu, OverlapDisplayView.OverlapListener, EditLocationDisplayView.EditPositionListener,
        AltitudeMissionPlannerItem.AltitudeEditListener {


    /**
     * draw uses the blue fill and outline only when mState equals this value; any other state gets
     * the orange colors.
     */
    public static final int DRAWABLE_STATE_DEFAULT = 0;

    /**
     * setState switches the center marker to the selected icon for this state.
     */
    public static final int DRAWABLE_STATE_FOCUSED = android.R.attr.state_focused;
    public static final int DRAWABLE_STATE_VISITED = R.attr.state_visited;
    public static final int DRAWABLE_STATE_CURRENT = R.attr.state_current;

    public static final int COMMAND = -2;

    private static final float STROKE_WIDTH = 3f;
    private static final float PATH_WIDTH = 3f;
    /**
     * Icon returned by getDrawable. It is loaded once for each instance, not shared.
     */
    private final Drawable DRAWABLE =
            App.Resources.getDrawable(R.drawable.ic_mission_waypoint_default);
    private static final int FILL_COLOR = App.Resources.getColor(R.color.evvevan_blue_10);
    private static final int FILL_COLOR_SELECTED = App.Resources.getColor(R.color.evvevan_orange_10);
    private static final int FILL_OUTLINE_COLOR = App.Resources.getColor(R.color.evvevan_blue);
    private static final int FILL_OUTLINE_COLOR_SELECTED = App.Resources.getColor(R.color.evvevan_orange);
    private static final float FILL_OUTLINE_STROKE_WIDTH = 1.5f;
    /**
     * Largest pixel distance from a boundary edge at which a single tap still counts as touching
     * that edge. It is converted from 12dp so it scales with screen density.
     */
    private static final float LINE_TOUCH_SLOP = UnitUtil.dpToPx(12f);
    /**
     * generateInitialPolygon places each corner at half this distance from the center along the
     * diagonals. 1000 ft is about 304.8 m, so corners sit about 152.4 m out and the square's sides
     * are about 215.5 m.
     */
    private static final float DEFAULT_POLYGON_SIDE_LENGTH = UnitUtil.ftToM(1000f); // Side length in meters
    /**
     * Replaced in the constructor before any setter runs, because every setter forwards its value
     * here and then reads back generated commands.
     */
    private SurveyGenerator mSurveyGenerator = null;

    // Mission Editor
    private ArrayList<MissionMenuItem> mConfigurationMenuItems;
    /**
     * Feet. setEditAltitude never stores less than 50, and the value is converted to meters for
     * the generator and the center altitude.
     */
    private float mEditAltitudeFeet;

    // Survey items
    private ArrayList<SurveyBoundaryPoint> mSurveyAreaBoundary = new ArrayList<>();
    /**
     * Degrees, kept in [0, 360) by setWindDirection.
     */
    private float mWindDirection = 45;
    private int mSurveyOverlapPercentage = 70;
    private int mSurveyFrontalOverlapPercentage = 85;
    private String mCameraId;
    private boolean mPlane;
    /**
     * Only this radius reaches the generator. mTurnRadius below is assigned only by setVehicleType
     * and is the value parcelled and compared in equals and hashCode.
     */
    private float mAircraftTurnRadius;
    private float mTurnRadius;
    private ArrayList<MissionCommand> mSurveyCommands = new ArrayList<>();
    /**
     * Set to -1 by clearCurrentCommand. getCurrentCommand and isCurrent treat only indices above
     * zero as current.
     */
    private int mCurrentCommandIndex;
    private int mState;
    private int mMarkerIndex;
    private MissionCommand.Frame mAltitudeFrame = MissionCommand.Frame.GLOBAL_RELATIVE_ALT;

    // Location

    private ILatLng mSurveyCenterLocation = new LatLng(0.0,0.0);
    /**
     * Sprite drawn in place of the polygon when it collapses on screen. The constructor,
     * updateSurveyLocation and setVertexLocation keep its location equal to the center.
     */
    private BasicMarker mCenterMarker = new BasicMarker("", "", mSurveyCenterLocation,
            R.drawable.mission_item_default);
    /**
     * Non-null while a drag gesture is claimed. For center drags in icon mode it is compared by
     * reference with mSurveyCenterLocation, and updateSurveyLocation keeps the two the same
     * object.
     */
    private ILatLng mDragLocation;

    private boolean mDragContainedInSurveyAreaBoundary;
    /**
     * Index of the vertex being dragged, or -1 when no vertex drag is active.
     */
    private int mVertexDragIndex = -1;

    /**
     * Each input vertex gets its own SurveyBoundaryPoint and marker. Each setter call regenerates
     * the commands, and only the result of the last call is kept.
     */
    public SurveyMissionItem(ILatLng surveyCenterLocation, ArrayList<ILatLng> surveyAreaBoundary, String camera,
                             float edit_altitude, float overlapPercentage, float frontalOverlapPercentage, float windDirection, float turnRadius,
                             boolean aircraftType) {

        // Must be created before the boundary loop and the setters, since each setter calls into
        // the generator.
        mSurveyGenerator = new AutisticSurveyGenerator();
        mSurveyCenterLocation = surveyCenterLocation;

        for (ILatLng item : surveyAreaBoundary) {
            mSurveyAreaBoundary.add(new SurveyBoundaryPoint(this, item, new MissionItemMarker("", "", item, R.drawable.mission_item_default)));
        }
        // mSurveyCommands is still empty here, so getBoundsForItem uses the box around the
        // boundary vertices. The center passed in is replaced by the center of that box.
        mSurveyCenterLocation = getBoundsForItem().getCenter();
        setCamera(CameraModel.selectById(camera));
        setEditAltitude(edit_altitude);
        setOverlapPercentage((int) overlapPercentage);
        setFrontalOverlapPercentage((int) frontalOverlapPercentage);
        setWindDirection(windDirection);
        setAircraftTurnRadius(turnRadius);
        setPlane(aircraftType);
        mCenterMarker.setLocation(mSurveyCenterLocation);
    }

    /**
     * Builds a square around (0, 0) with a fixed default camera id, the generator's default
     * altitude converted to feet, 70% side overlap, 85% frontal overlap, 45 degree wind, zero turn
     * radius and the plane flag off.
     */
    public SurveyMissionItem() {
        this(new LatLng(0.0, 0.0), generateInitialPolygon(new LatLng(0.0,0.0)), "GoPro_Hero4_AgEagle", UnitUtil.mToFt(SurveyGenerator.DEFAULT_SURVEY_ALTITUDE_METERS), 70f, 85f, 45f, 0, false);
    }

    public SurveyMissionItem(ILatLng surveyCenterLocation) {
        this(surveyCenterLocation, generateInitialPolygon(surveyCenterLocation), "GoPro_Hero4_AgEagle", UnitUtil.mToFt(SurveyGenerator.DEFAULT_SURVEY_ALTITUDE_METERS), 70f, 85f, 45f, 0, false);
    }

    /**
     * edit_altitude is taken as feet. The center passed in is recomputed by the main constructor
     * anyway.
     */
    public SurveyMissionItem(ArrayList<ILatLng> polygonPoints, float edit_altitude, int overlap, int frontalOverlap) {
        this(BoundingBox.fromLatLngs(polygonPoints).getCenter(), polygonPoints, "GoPro_Hero4_AgEagle", edit_altitude, overlap, frontalOverlap, 45f, 0, false);
    }

    public SurveyMissionItem(ILatLng surveyCenterLocation, CameraModel cam, int overlap, int frontalOverlap) {
        this(surveyCenterLocation, generateInitialPolygon(surveyCenterLocation), cam.id, UnitUtil.mToFt(SurveyGenerator.DEFAULT_SURVEY_ALTITUDE_METERS), overlap, frontalOverlap, 45f, 0, false);
    }

    /**
     * Each existing boundary point is wrapped in a new SurveyBoundaryPoint and marker, and the
     * commands are regenerated from the copied settings. Turn radius and plane flag are passed as
     * 0 and false.
     */
    public SurveyMissionItem(SurveyMissionItem copy) {
        this(copy.mSurveyCenterLocation, copy.getBoundaryAsLatLngs(), copy.mCameraId, copy.mEditAltitudeFeet, copy.mSurveyOverlapPercentage, copy.mSurveyFrontalOverlapPercentage, copy.mWindDirection, 0, false);
    }

    /**
     * Takes the settings of copy but uses listOfPoints as the boundary.
     */
    public SurveyMissionItem(SurveyMissionItem copy, ArrayList<ILatLng> listOfPoints) {
        this(copy.mSurveyCenterLocation, listOfPoints, copy.mCameraId, copy.mEditAltitudeFeet, copy.mSurveyOverlapPercentage, copy.mSurveyFrontalOverlapPercentage, copy.mWindDirection, 0, false);
    }

    @Override
    public MissionCommand.Frame getEditAltitudeFrame() {
        return mAltitudeFrame;
    }

    @Override
    public void setEditAltitudeFrame(MissionCommand.Frame frame) {
        mAltitudeFrame = frame;
    }

    @Override
    public float getEditAltitude() {
        return mEditAltitudeFeet;
    }

    /**
     * Clamps to at least 50 ft (30 becomes 50, 120 stays 120). It then stores the meters value as
     * the center altitude and regenerates the commands at the new height.
     */
    @Override
    public void setEditAltitude(float altitude) {
        mEditAltitudeFeet = altitude > 50 ? altitude : 50;
        mSurveyCenterLocation = new LatLng(mSurveyCenterLocation.getLatitude(), mSurveyCenterLocation.getLongitude(), UnitUtil.ftToM(mEditAltitudeFeet));
        mSurveyGenerator.setAltitudeMeters(UnitUtil.ftToM(mEditAltitudeFeet));
        mSurveyCommands = mSurveyGenerator.generateSurveyCommands(mSurveyAreaBoundary);
    }

    @Override
    public MissionCommand[] getCommands() {
        return mSurveyCommands.toArray(new MissionCommand[mSurveyCommands.size()]);
    }

    /**
     * Returns null for the cleared index -1, for index 0 and for any index at or past the end of
     * the list.
     */
    @Override
    public MissionCommand getCurrentCommand() {
        return mCurrentCommandIndex < mSurveyCommands.size() && mCurrentCommandIndex > 0 ?
                mSurveyCommands.get(mCurrentCommandIndex) : null;
    }

    @Override
    public void setCurrentCommand(int index) {
        mCurrentCommandIndex = index;
    }

    @Override
    public void clearCurrentCommand() {
        mCurrentCommandIndex = -1;
    }

    // EDIT LOCATION DISPLAY VIEW METHODS ------------------------------------------------------------------------------
    @Override
    public double getEditPositionLatitude() {
        return mSurveyCenterLocation.getLatitude();
    }

    @Override
    public double getEditPositionLongitude() {
        return mSurveyCenterLocation.getLongitude();
    }

    @Override
    public void setEditPositionLatitude(double latitude) {
        // Moves only the center; boundary points and commands stay as they are. The altitude is
        // rebuilt in meters from mEditAltitudeFeet. onDrag calls this before updateSurveyLocation.
        mSurveyCenterLocation = new LatLng(latitude, mSurveyCenterLocation.getLongitude(), UnitUtil.ftToM(mEditAltitudeFeet));
    }

    @Override
    public void setEditPositionLongitude(double longitude) {
        mSurveyCenterLocation = new LatLng(mSurveyCenterLocation.getLatitude(), longitude, UnitUtil.ftToM(mEditAltitudeFeet));
    }
    // EDIT LOCATION DISPLAY VIEW METHODS ------------------------------------------------------------------------------

    // LOCATION MISSION ITEM METHODS -----------------------------------------------------------------------------------
    @Override
    public void setLocation(@NonNull ILatLng location) {
        // Replaces the center object only. Boundary points, the center marker and the commands are
        // left unchanged.
        mSurveyCenterLocation = location;
    }

    // LOCATION MISSION ITEM -------------------------------------------------------------------------------------------

    @Override
    public BoundingBox getBoundsForItem() {
        BoundingBox surveyBounds;

        // With fewer than two commands, the box wraps the polygon vertices.
        if (mSurveyCommands.size() < 2) {
            surveyBounds = BoundingBox.fromLatLngs(mSurveyAreaBoundary);
        } else {
            // Bounds around the navigation commands of this mission item
            List<ILatLng> bounds = new ArrayList<>();
            // Otherwise only commands that are NavigationMissionCommand are used, each serving
            // directly as a coordinate, so the box follows the generated path rather than the
            // drawn polygon.
            for (MissionCommand command : mSurveyCommands) {
                if (command instanceof NavigationMissionCommand) {
                    NavigationMissionCommand navigationCommand = (NavigationMissionCommand)command;
                    bounds.add(navigationCommand);
                }
            }

            surveyBounds = BoundingBox.fromLatLngs(bounds);
        }

        return surveyBounds;
    }


    @Override
    public double getLatitude() {
        return mSurveyCenterLocation.getLatitude();
    }

    @Override
    public double getLongitude() {
        return mSurveyCenterLocation.getLongitude();
    }

    @Override
    public double getAltitude() {
        // The stored altitude is in feet, while this interface value is in meters.
        return UnitUtil.ftToM(getEditAltitude());
    }

    /**
     * Shifts the whole polygon. Heading and distance from mDragLocation to centerPoint are
     * computed once, and every vertex and its marker is offset by that same displacement; dragging
     * 10 m east moves each vertex 10 m at heading 90. mDragLocation must be non-null.
     */
    public void updateSurveyLocation(ILatLng centerPoint) {
        double headingToNewLoc = SphericalUtil.computeHeading(mDragLocation, centerPoint);
        double distanceToNewLoc = SphericalUtil.computeDistanceBetween(mDragLocation, centerPoint);
        for (int i = 0; i < mSurveyAreaBoundary.size(); i++) {

            ILatLng newLocation = SphericalUtil.computeOffset(mSurveyAreaBoundary.get(i).getVertex(), distanceToNewLoc, headingToNewLoc);

            mSurveyAreaBoundary.get(i).setVertex(newLocation);
            mSurveyAreaBoundary.get(i).getMarker().setLocation(newLocation);
        }
        mSurveyCenterLocation = centerPoint;
        mCenterMarker.setLocation(mSurveyCenterLocation);
        // The next drag event measures from here. Without this, each event would reapply the full
        // displacement since the gesture began.
        mDragLocation = mSurveyCenterLocation;

        mSurveyCommands = mSurveyGenerator.generateSurveyCommands(mSurveyAreaBoundary);
    }

    /**
     * The choice between icon and polygon is made each frame from the current map projection.
     */
    @Override
    public void draw(MapGLCanvas canvas, MapView map) {

        // When the polygon fits within a few pixels of its center, only the center sprite is
        // drawn.
        if (showIcon(map)) {
            canvas.drawGeoSprite(mCenterMarker);
        } else {
            final double[] surveyAreaCoordinates = getDrawingCoordinates(mSurveyAreaBoundary);
            // Dashes are cleared before the fill and outline so they draw solid.
            canvas.setDashOff();
            canvas.drawGeoPolygon(surveyAreaCoordinates, mState == DRAWABLE_STATE_DEFAULT ? FILL_COLOR : FILL_COLOR_SELECTED); // Fill and surveyAreaBoundary
            canvas.drawGeoPolyline(surveyAreaCoordinates, true, FILL_OUTLINE_STROKE_WIDTH, mState == DRAWABLE_STATE_DEFAULT ? FILL_OUTLINE_COLOR : FILL_OUTLINE_COLOR_SELECTED);   // Fill Polygon surveyAreaBoundary
            // The flight path comes from the generator's last run, not from mSurveyCommands.
            final double[] surveyFlightPathCoordinates = getDrawingCoordinates(mSurveyGenerator.getSurveyFlightPath());
            canvas.setArrows(18f, 300f);
            canvas.drawGeoPolyline(surveyFlightPathCoordinates, false, PATH_WIDTH, mState == DRAWABLE_STATE_DEFAULT ? FILL_OUTLINE_COLOR : FILL_OUTLINE_COLOR_SELECTED);
            // Arrows are turned off right after the path so the vertex sprites and any later
            // drawing on the canvas do not get them.
            canvas.setArrowsOff();
            for (MissionItemMarker marker : getMarkers()) {
                marker.setSelected(mState != DRAWABLE_STATE_DEFAULT);
                canvas.drawGeoSprite(marker);
            }
        }
    }

    /**
     * Returns true when every vertex projects within 20 px of the projected center on both axes, a
     * box test rather than a circle. A vertex at dx 15, dy 19 keeps the icon; one at dx 21 does
     * not. The loop stops at the first far vertex, and an empty boundary also yields true.
     */
    private boolean showIcon(MapView map) {
        boolean show = true;
        if (getSurveyBoundarySize() > 0) {
            PointF center = map.projectLatLngToPixels(mSurveyCenterLocation);
            for (ILatLng surveyArea : mSurveyAreaBoundary) {
                final PointF point = map.projectLatLngToPixels(surveyArea);
                show = smallDistanceOnPixel(center, point);
                if (!show) {
                    break;
                }
            }
        }
        return show;
    }

    private boolean smallDistanceOnPixel(PointF a, PointF b) {
        return Math.abs(a.x - b.x) < 20f && Math.abs(a.y - b.y) < 20f;
    }

    /**
     * The drag target is chosen only on the first event of a gesture, while mDragLocation is null,
     * and later events keep applying that choice. Returns true while a drag is claimed.
     */
    @Override
    public boolean onDrag(MotionEvent initEvent, MotionEvent currentEvent, int activePointerIndex,
                          MapView map) {
        ILatLng currentLocation = map.projectEventToLatLng(currentEvent, activePointerIndex); // current location
        if (showIcon(map)) {
            // In icon mode, only the center can be grabbed, and it is hit-tested against the
            // initial touch.
            if (mDragLocation == null && Overlay.hitTest(map, mSurveyCenterLocation, initEvent, activePointerIndex)) {
                mDragLocation = mSurveyCenterLocation;
            }
            if (mDragLocation == mSurveyCenterLocation) {
                updateSurveyLocation(currentLocation);
            }
        } else {

            ArrayList<ILatLng> surveyAreaBoundary = getBoundaryAsLatLngs();

            if (mDragLocation == null) {
                MapGeometry surveyAreaPolygon = new MapGeometry(surveyAreaBoundary, new BoundingBox());
                // A vertex hit wins over a touch inside the polygon. The vertex test uses the
                // initial event, while the containment test uses the current location.
                mVertexDragIndex = vertexHitTest(map, initEvent, activePointerIndex);
                if (mVertexDragIndex >= 0) {
                    mDragLocation = mSurveyAreaBoundary.get(mVertexDragIndex).getVertex();
                } else if (surveyAreaPolygon.contains(currentLocation)) {
                    mDragContainedInSurveyAreaBoundary = true;
                    mDragLocation = currentLocation;
                }
            }
            if (mDragContainedInSurveyAreaBoundary) {
                // Whole-polygon drag: the center is set first, then updateSurveyLocation shifts
                // the vertices by the movement since the previous event. On the first event
                // mDragLocation equals currentLocation, so the shift is zero.
                setEditPositionLatitude(currentLocation.getLatitude());
                setEditPositionLongitude(currentLocation.getLongitude());
                updateSurveyLocation(currentLocation);
            } else if (mVertexDragIndex >= 0) {
                // Single-vertex drag: only that vertex moves, and the center and commands are
                // recomputed.
                setVertexLocation(mVertexDragIndex, currentLocation);
            }
        }

        return mDragLocation != null;
    }

    /**
     * Returns the first vertex, in list order, hit by the initial touch, or -1 if none. When
     * vertices overlap, the lower index wins.
     */
    private int vertexHitTest(MapView map, MotionEvent initEvent, int activePointerIndex) {
        int outsideIndex = -1;
        for (int i = 0; i < mSurveyAreaBoundary.size(); i++) {
            if (Overlay.hitTest(map, mSurveyAreaBoundary.get(i).getVertex(), initEvent, activePointerIndex)) {
                outsideIndex = i;
                break;
            }
        }
        return outsideIndex;
    }

    /**
     * Moves one vertex and its marker, then recenters through getBoundsForItem and regenerates the
     * commands. mDragLocation follows the moved vertex.
     */
    private void setVertexLocation(int i, ILatLng loc) {
        mSurveyAreaBoundary.get(i).setVertex(loc);
        mSurveyAreaBoundary.get(i).getMarker().setLocation(loc);
        mDragLocation = loc;
        mSurveyCenterLocation = getBoundsForItem().getCenter();
        mCenterMarker.setLocation(mSurveyCenterLocation);
        mSurveyCommands = mSurveyGenerator.generateSurveyCommands(mSurveyAreaBoundary);
    }

    /**
     * Walks the edges starting with the closing edge from the last vertex to vertex 0, then 0 to
     * 1, and so on. It returns the end-vertex index i of the first edge within LINE_TOUCH_SLOP of
     * (x, y), or -1. For a four-vertex square, a tap near the edge from vertex 1 to vertex 2
     * returns 2.
     */
    private int onSurveyBoundarySingleTap(MapView map, float x, float y) {

        int index = -1;

        if (mSurveyAreaBoundary != null) {

            PointF start = new PointF();
            PointF end = new PointF();

            ArrayList<ILatLng> surveyAreaBoundary = getBoundaryAsLatLngs();

            // The closing edge is seeded from the last vertex, so index 0 means the tap was on the
            // edge between the last vertex and the first.
            ILatLng lastLatLng = surveyAreaBoundary.get(surveyAreaBoundary.size()-1);
            double[] xy = map.projectLatLngToPixels(lastLatLng, null);
            start.set((float)xy[0], (float)xy[1]);
            end.set(start);

            for (int i = 0; i < surveyAreaBoundary.size(); i++) {
                ILatLng latLng = surveyAreaBoundary.get(i);
                xy = map.projectLatLngToPixels(latLng, null);
                end.set((float)xy[0], (float)xy[1]);
                if (GeometryUtil.isPointNearLine(start, end, x, y, LINE_TOUCH_SLOP)) {
                    index = i;
                    break;
                }
                // The end of this edge becomes the start of the next one.
                start.set(end);
            }

        }
        return index;
    }

    @Override
    public void onDrop(MotionEvent currentEvent, MapView map) {
        mDragLocation = null;
        mDragContainedInSurveyAreaBoundary = false;
        mVertexDragIndex = -1;
    }


    @Override
    public boolean onTouchEvent(MotionEvent currentEvent, MapView map) {
        return false;
    }

    /**
     * Inserting at the returned index places the new point between vertices i-1 and i; for index 0
     * it goes between the last and first vertices. The new vertex is the tapped map location
     * itself, not a point projected onto the edge. Returns true only when a vertex was added.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView map) {

        boolean intercepted = false;


        ILatLng latLng = map.projectEventToLatLng(event, 0);

        int index = onSurveyBoundarySingleTap(map, event.getX(), event.getY());
        if (index != -1) {
            mSurveyAreaBoundary.add(index, new SurveyBoundaryPoint(this, latLng, new MissionItemMarker("", "", latLng, R.drawable.ic_mission_waypoint_default)));
            mSurveyCommands = mSurveyGenerator.generateSurveyCommands(mSurveyAreaBoundary);
            intercepted = true;
        }
        return intercepted;
    }

    /**
     * Returns the first boundary point, in list order, hit by the press, or null. The point itself
     * serves as the multi-select item.
     */
    @Override
    public MissionAdapter.MultiSelectItem onLongPress(MotionEvent event, MapView map) {

        for (int i = 0; i < mSurveyAreaBoundary.size(); i++) {
            SurveyBoundaryPoint point = mSurveyAreaBoundary.get(i);
            if (Overlay.hitTest(map, point.getVertex(), event)) {
                return point;
            }
        }

        return null;
    }

    /**
     * The list is new but holds the same boundary point objects, so changing the list leaves the
     * boundary alone, while changes to the points affect it.
     */
    @Override
    public List<MissionAdapter.MultiSelectItem> getAllMultiSelect() {
        List<MissionAdapter.MultiSelectItem> items = new ArrayList<>();
        for (SurveyBoundaryPoint item: mSurveyAreaBoundary) {
            items.add(item);
        }
        return items;
    }

    @Override
    public int size() {
        // Counts generated commands, not boundary points.
        return mSurveyCommands.size();
    }

    @Override
    public boolean isCurrent() {
        return mCurrentCommandIndex > 0;
    }

    @Override
    public MissionItem deepCopy() {
        // Goes through the copy constructor, so commands are regenerated rather than copied.
        return new SurveyMissionItem(this);
    }

    @Override
    public Drawable getDrawable() {
        return DRAWABLE;
    }

    @Override
    public void setMarkerIndex(int newIndex) {
        mMarkerIndex = newIndex;
    }

    @Override
    public String getPointType() {
        return "Survey";
    }

    /**
     * Builds four corners at headings 315, 45, 135 and 225, giving a square aligned north-south
     * around location and listed clockwise from the north-west corner.
     */
    private static ArrayList<ILatLng> generateInitialPolygon(ILatLng location) {
        ArrayList<ILatLng> initialPolygon = new ArrayList<>();

        LatLng initialPolyPoint1 = SphericalUtil.computeOffset(location, DEFAULT_POLYGON_SIDE_LENGTH/2.0f, 315);
        initialPolygon.add(initialPolyPoint1);
        LatLng initialPolyPoint2 = SphericalUtil.computeOffset(location, DEFAULT_POLYGON_SIDE_LENGTH/2.0f, 45);
        initialPolygon.add(initialPolyPoint2);
        LatLng initialPolyPoint3 = SphericalUtil.computeOffset(location, DEFAULT_POLYGON_SIDE_LENGTH/2.0f, 135);
        initialPolygon.add(initialPolyPoint3);
        LatLng initialPolyPoint4 = SphericalUtil.computeOffset(location, DEFAULT_POLYGON_SIDE_LENGTH/2.0f, 225);
        initialPolygon.add(initialPolyPoint4);

        return initialPolygon;
    }

    @Override
    public List<MissionMenuItem> getSubItems() {
        // Built once and cached, so later calls return the same list and editors.
        if (mConfigurationMenuItems == null) {
            mConfigurationMenuItems = new ArrayList<>();
            mConfigurationMenuItems.add(new OverlapMissionPlannerItem(this));
            mConfigurationMenuItems.add(new AltitudeMissionPlannerItem(this));
            mConfigurationMenuItems.add(new PositionMissionPlannerItem(this));
        }
        return mConfigurationMenuItems;
    }

    // NAVIGATION ITEM METHODS ------------------------------------------------------------------------------
    @Nullable
    @Override
    public ILatLng getPathStart(ILatLng droneLocation) { return mSurveyGenerator.getStartWayPoint(); }

    @Nullable
    @Override
    public ILatLng getPathEnd(ILatLng target) { return mSurveyGenerator.getEndWayPoint(); }

    @Nullable
    @Override
    public ILatLng getDroneTarget(ILatLng target) { return null; }
    // NAVIGATION ITEM METHODS ------------------------------------------------------------------------------

    //------------------------ OVERLAP CHANGE LISTENER METHODS -----------------------//
    @Override
    public int getOverlapPercentage() {
        return mSurveyOverlapPercentage;
    }

    /**
     * The constructor truncates float overlaps to int before calling this, so 70.9 becomes 70.
     */
    @Override
    public void setOverlapPercentage(int overlapPercentage) {
        mSurveyOverlapPercentage = overlapPercentage;
        mSurveyGenerator.setOverlapPercentage(overlapPercentage);
        mSurveyCommands = mSurveyGenerator.generateSurveyCommands(mSurveyAreaBoundary);
    }

    @Override
    public int getFrontalOverlapPercentage() {
        return mSurveyFrontalOverlapPercentage;
    }

    @Override
    public void setFrontalOverlapPercentage(int overlapPercentage) {
        // Frontal overlap is stored and handled the same way as side overlap.
        mSurveyFrontalOverlapPercentage = overlapPercentage;
        mSurveyGenerator.setFrontalOverlapPercentage(overlapPercentage);
        mSurveyCommands = mSurveyGenerator.generateSurveyCommands(mSurveyAreaBoundary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setWindDirection(float windDirection) {
        // Normalizes into [0, 360) even for negative input: -90 % 360 is -90, plus 360 gives 270,
        // and 270 % 360 stays 270. 725 gives 5 % 360 plus 360, or 365, and 365 % 360 is 5.
        windDirection = ((windDirection % 360) + 360) % 360;
        mWindDirection = windDirection;
        mSurveyGenerator.setWindDirection(windDirection);
        mSurveyCommands = mSurveyGenerator.generateSurveyCommands(mSurveyAreaBoundary);
    }
    //------------------------ OVERLAP CHANGE LISTENER METHODS -----------------------//


    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator<SurveyMissionItem> CREATOR
            = new Parcelable.Creator<SurveyMissionItem>() {
        // Reads fields in exactly the order writeToParcel writes them. The center read here is
        // then replaced by the constructor's bounds center.
        @Override
        public SurveyMissionItem createFromParcel(Parcel in) {
            ArrayList<ILatLng> surveyAreaBoundary = new ArrayList<>();
            // Java evaluates arguments left to right, so the three reads yield latitude, longitude
            // and altitude in write order.
            ILatLng surveyCenterLocation = new LatLng(in.readFloat(), in.readFloat(), in.readFloat());

            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                ILatLng anotherLatLng = new LatLng(in.readFloat(), in.readFloat(), in.readFloat());
                surveyAreaBoundary.add(anotherLatLng);
            }
            String camera = in.readString();
            float edit_altitude = in.readFloat();
            int overlap = in.readInt();
            int frontalOverlap = in.readInt();
            float windDirection = in.readFloat();
            float turnRadius = in.readFloat();
            // The boolean is stored as an int, and any nonzero value reads back as true.
            boolean aircraftType = (in.readInt() != 0);

            return new SurveyMissionItem(surveyCenterLocation, surveyAreaBoundary, camera, edit_altitude, overlap, frontalOverlap, windDirection, turnRadius, aircraftType);
        }

        @Override
        public SurveyMissionItem[] newArray(int size) {
            return new SurveyMissionItem[size];
        }
    };


    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat((float) mSurveyCenterLocation.getLatitude());
        out.writeFloat((float) mSurveyCenterLocation.getLongitude());
        out.writeFloat((float) mSurveyCenterLocation.getAltitude());
        out.writeInt(getSurveyBoundarySize());
        for (ILatLng latLng : getBoundaryAsLatLngs()) {
            out.writeFloat((float) latLng.getLatitude());
            out.writeFloat((float) latLng.getLongitude());
            out.writeFloat((float) latLng.getAltitude());
        }
        out.writeString(mCameraId);
        out.writeFloat(mEditAltitudeFeet);
        out.writeInt(mSurveyOverlapPercentage);
        out.writeInt(mSurveyFrontalOverlapPercentage);
        out.writeFloat(mWindDirection);
        out.writeFloat(mTurnRadius);
        out.writeInt(mPlane ? 1 : 0);
    }

    /**
     * Boundary points are ILatLng themselves, so they are added directly without conversion.
     */
    public ArrayList<ILatLng> getBoundaryAsLatLngs() {
        ArrayList<ILatLng> surveyAreaBoundary = new ArrayList();
        for (SurveyBoundaryPoint pt : mSurveyAreaBoundary) {
            surveyAreaBoundary.add(pt);
        }
        return surveyAreaBoundary;
    }


    /**
     * Flattens points into [lat0, lon0, alt0, lat1, ...], three doubles per point. Four points
     * give 12 entries, and point 2's longitude sits at index 7.
     */
    private double[] getDrawingCoordinates(List<? extends ILatLng> path) {
        double[] coors = new double[path.size() * 3];

        for (int i = 0; i < path.size(); i++) {
            coors[i * 3 + 0] = path.get(i).getLatitude();
            coors[i * 3 + 1] = path.get(i).getLongitude();
            coors[i * 3 + 2] = path.get(i).getAltitude();
        }
        return coors;
    }

    private ArrayList<MissionItemMarker> getMarkers() {
        ArrayList<MissionItemMarker> markers = new ArrayList();

        for (SurveyBoundaryPoint pt: mSurveyAreaBoundary) {
            markers.add(pt.getMarker());
        }
        return markers;
    }

    /**
     * Removes the first point equal to the argument.
     */
    public void removeBoundaryPoint(SurveyBoundaryPoint point) {
        mSurveyAreaBoundary.remove(point);
    }

    public int getSurveyBoundarySize() {
        return mSurveyAreaBoundary.size();
    }

    /**
     * cameraModel must be non-null because its id is read. Only the id is kept for parcelling and
     * equality.
     */
    public void setCamera(CameraModel cameraModel) {
        mCameraId = cameraModel.id;
        mSurveyGenerator.setCamera(cameraModel);
        mSurveyCommands = mSurveyGenerator.generateSurveyCommands(mSurveyAreaBoundary);
    }

    /**
     * Sets the plane flag, which regenerates the commands, and sets mTurnRadius to 10. The radius
     * given to the generator by setAircraftTurnRadius is left unchanged.
     */
    public void setVehicleType(UserDrone.VehicleType vehicleType) {
        setPlane(vehicleType.isPlane());
        mTurnRadius = 10f;
    }


    public void setPlane(boolean plane) {
        mPlane = plane;
        mSurveyGenerator.setPlane(plane);
        mSurveyCommands = mSurveyGenerator.generateSurveyCommands(mSurveyAreaBoundary);
    }

    public void setAircraftTurnRadius(float radius) {
        mAircraftTurnRadius = radius;
        mSurveyGenerator.setAircraftTurnRadius(radius);
        mSurveyCommands = mSurveyGenerator.generateSurveyCommands(mSurveyAreaBoundary);
    }

    @Override
    public String toString() {
        // Prints a header with pass distance, altitude in feet and camera id, then one indented,
        // numbered line for each command.
        StringBuilder str = new StringBuilder(getClass().getSimpleName());
        str.append(":");
        str.append(" passDistance=");
        str.append(mSurveyGenerator.getPassDistanceMeters());
        str.append(" altitude=");
        str.append(getEditAltitude());
        str.append(" camera=");
        str.append(mCameraId);
        str.append("\n");
        for (int i = 0; i < mSurveyCommands.size(); i++) {
            str.append("    ");
            str.append(i);
            str.append(". ");
            str.append(mSurveyCommands.get(i).toString());
            str.append("\n");
        }
        return str.toString();
    }

    /**
     * Pushes the state to every boundary point. Only the default and focused states change the
     * center icon; visited and current leave it as it was.
     */
    public void setState(int state) {
        mState = state;
        for (SurveyBoundaryPoint pt : mSurveyAreaBoundary) {
            pt.setState(mState);
        }
        switch (mState) {
            case DRAWABLE_STATE_DEFAULT:
                mCenterMarker.setResourceID(R.drawable.mission_item_default);
            break;
            case DRAWABLE_STATE_FOCUSED:
                mCenterMarker.setResourceID(R.drawable.mission_item_selected);
            break;
            default:
                break;
        }
    }

    /**
     * Compares settings, boundary lists (element by element via equals), camera id and center.
     * Generated commands, mAircraftTurnRadius, mState and the altitude frame are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SurveyMissionItem that = (SurveyMissionItem) o;

        if (Float.compare(that.mWindDirection, mWindDirection) != 0) return false;
        if (mSurveyOverlapPercentage != that.mSurveyOverlapPercentage) return false;
        if (mSurveyFrontalOverlapPercentage != that.mSurveyFrontalOverlapPercentage) return false;
        if (Float.compare(that.mEditAltitudeFeet, mEditAltitudeFeet) != 0) return false;
        if (mPlane != that.mPlane) return false;
        if (Float.compare(that.mTurnRadius, mTurnRadius) != 0) return false;
        if (mSurveyAreaBoundary != null ? !mSurveyAreaBoundary.equals(that.mSurveyAreaBoundary) : that.mSurveyAreaBoundary != null)
            return false;
        if (mCameraId != null ? !mCameraId.equals(that.mCameraId) : that.mCameraId != null)
            return false;
        return mSurveyCenterLocation != null ? mSurveyCenterLocation.equals(that.mSurveyCenterLocation) : that.mSurveyCenterLocation == null;
    }

    /**
     * Uses the same fields as equals. Since -0.0f != +0.0f is false, both zero floats hash as 0,
     * and other floats hash as their raw bits.
     */
    @Override
    public int hashCode() {
        int result = mSurveyAreaBoundary != null ? mSurveyAreaBoundary.hashCode() : 0;
        result = 31 * result + (mWindDirection != +0.0f ? Float.floatToIntBits(mWindDirection) : 0);
        result = 31 * result + mSurveyOverlapPercentage;
        result = 31 * result + mSurveyFrontalOverlapPercentage;
        result = 31 * result + (mEditAltitudeFeet != +0.0f ? Float.floatToIntBits(mEditAltitudeFeet) : 0);
        result = 31 * result + (mCameraId != null ? mCameraId.hashCode() : 0);
        result = 31 * result + (mSurveyCenterLocation != null ? mSurveyCenterLocation.hashCode() : 0);
        result = 31 * result + (mTurnRadius != +0.0f ? Float.floatToIntBits(mTurnRadius) : 0);
        result = 31 * result + (mPlane ? 1 : 0);
        return result;
    }

}
