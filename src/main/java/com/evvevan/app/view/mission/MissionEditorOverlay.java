/*
 * Turns touch gestures on the map into edits of the mission held by a MissionAdapter. Dragging
 * moves mission items, taps select or insert items according to the current tool, and long presses
 * build a multi-selection. onScroll picks the dragged item and stores it with its pointer id.
 * onTouchEvent ends that drag when the pointer lifts or the gesture is cancelled. Every insertion
 * goes through the adapter, which owns the mission and the selection. An empty mission first
 * receives a home command at the tapped spot.
 */
package com.evvevan.app.view.mission;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.evvevan.app.App;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.LandingSequence;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.model.mission.NavigationMissionItem;
import com.evvevan.app.model.mission.TakeOffSequence;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.LandMissionCommand;
import com.evvevan.app.model.mission.command.LocationMissionCommand;
import com.evvevan.app.model.mission.command.NavigationMissionCommand;
import com.evvevan.app.model.mission.command.WaypointMissionCommand;
import com.evvevan.app.model.mission.survey.SurveyMissionItem;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.GeometryUtil;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.view.map.MissionOverlay;

public class MissionEditorOverlay extends MissionOverlay {

    private static final int DEFAULT_LOC_DIST = 100;
    private static final String TAG = MissionEditorOverlay.class.getSimpleName();
    /**
     * Touch tolerance around path segments: 12 dp, converted to pixels once when the class loads.
     */
    private static final float LINE_TOUCH_SLOP = UnitUtil.dpToPx(12);
    private static final float MIN_HIT_BOX_SIDE = UnitUtil.dpToPx(48);
    /**
     * Chooses what a tap does in onSingleTapConfirmed and which items onScroll may drag.
     */
    private MissionMapFragment.Tool _tool = MissionMapFragment.Tool.NOTHING;
    /**
     * Id of the pointer that owns the current drag; -1 means no drag, so the next scroll starts a
     * new search for an item.
     */
    private int _activeDragPointerId = -1;
    private MissionItem _activeDragItem = null;
    /**
     * Scratch points reused by createLinePoint while it walks the path, so no objects are
     * allocated per item.
     */
    private PointF _markerPosition = new PointF();
    private PointF _prevMarkerPosition = new PointF();
    /**
     * Starts false, so onScroll ignores drags until setEditable(true) is called.
     */
    private boolean _editable = false;

    /**
     * When false, onLongPress refuses selections that could leave a survey with fewer than three
     * vertices.
     */
    boolean surveyRemovable=true;


    public MissionAdapter _adapter;

    /**
     * Leaves both the mission and _adapter null. The touch handlers use _adapter directly, so
     * setAdapter must run before any events arrive.
     */
    public MissionEditorOverlay(MapView mapView) {
        super(mapView, null);
    }

    public MissionEditorOverlay(MapView mapView, MissionAdapter adapter) {
        super(mapView, adapter.getMission());
        _adapter = adapter;
    }

    public void setEditable(boolean editable) {
        _editable = editable;
    }

    /**
     * Also swaps the mission drawn by the overlay, so the drawing and the edits stay on the same
     * Mission.
     */
    public void setAdapter(MissionAdapter adapter) {
        _adapter = adapter;
        setMission(_adapter.getMission());
    }

    public void setTool(MissionMapFragment.Tool tool) {
        _tool = tool;
    }

    @Override
    public boolean onScroll(MotionEvent initEvent, MotionEvent currentEvent, float distX, float distY, MapView mapView) {
        // Dragging is disabled while multi-select is on, so a drag cannot move items while they
        // are being picked.
        if (!_editable || _adapter.isMultiSelect()) {
            return false;
        }

        boolean result = false;
        // The pointer comes from the initial event, so it stays the same for the whole gesture and
        // tells a new gesture apart from a continuing one.
        int pointerIndex = initEvent.getActionIndex();
        int pointerId = initEvent.getPointerId(pointerIndex);
        if (_activeDragPointerId != pointerId) {
            Blog.d(TAG, "onScroll() new pointerId: " + pointerId);
            _activeDragPointerId = pointerId;

            // Loop through all the mission items to see if we should do something with the event
            for (MissionItem item : getMission()) {
                // With the LANDING tool only landing sequences and land commands can be dragged;
                // every other item is skipped.
                if (_tool==MissionMapFragment.Tool.LANDING) {
                    if (!(item instanceof LandingSequence) && !(item instanceof LandMissionCommand)) {
                        continue;
                    }
                }
                // The first item that accepts the drag becomes the active item; later items are
                // not asked.
                result = item.onDrag(initEvent, currentEvent, pointerIndex, mapView);
                if (result) {
                    _activeDragItem = item;
                    break;
                }
            }
        } else {
            // Only do something with it if we're still dragging this item
            if (_activeDragItem != null) {
                result = _activeDragItem.onDrag(initEvent, currentEvent, pointerIndex, mapView);
            }
        }

        // Redraws only when an item actually moved, so other scrolls do not repaint the map.
        if (result) {
            mapView.invalidate();
        }

        return result;
    }

    @Override
    public boolean onFling(MotionEvent pEvent1, MotionEvent pEvent2, final float pVelocityX, final float pVelocityY, final MapView pMapView) {
        // Reports every fling as handled, whatever its velocity.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        if (_adapter.isMultiSelect()){
            return false;
        }
        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndex);
                // Only the lift of the pointer that started the drag ends it; other pointers leave
                // the drag running.
                if (_activeDragPointerId == pointerId) {
                    _activeDragPointerId = -1;
                    if (_activeDragItem != null) {
                        // onDrop runs before the reference is cleared. notifyDataSetChanged then
                        // refreshes the views that show the mission.
                        _activeDragItem.onDrop(event, mapView);
                        _activeDragItem = null;
                        _adapter.notifyDataSetChanged();
                    }
                }
                break;
        }

        // Always returns false, so other handlers still receive every touch event.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        // long press is not required when in the editor, tapping is fine
        if(_adapter.isMultiSelect()) {
            return onLongPress(e,mapView);
        }
        // Computed once before the switch and shared by every tool branch that creates an item.
        final ILatLng clickLoc = mapView.projectEventToLatLng(e, 0);
        switch (_tool) {
            default:
                return super.onSingleTapConfirmed(e, mapView);

            // Tapping an existing item selects its first match in mission order; a miss falls
            // through to the default handling.
            case MODIFY_SURVEY:
                for (MissionItem item : getMission()) {
                    if (item.onSingleTapConfirmed(e, mapView)) {
                        _adapter.select(item);
                        return true;
                    }
                }
                break;
            case CUSTOM_WAYPOINT:
            case CUSTOM_LOITER:
            case CUSTOM_SURVEY:
                // A tap on an existing item selects it instead of creating a new one.
                for (MissionItem item : getMission()) {
                    if (item.onSingleTapConfirmed(e, mapView)) {
                        _adapter.select(item);
                        return true;
                    }
                }

                // Also inserts a home command if the mission is empty. On an empty mission the
                // first tap therefore gives a home command and, below, a waypoint at the same
                // spot.
                final int addIndex = createLinePoint(clickLoc, e, mapView);
                if (addIndex != -1) {
                    // The survey tool also inserts a plain waypoint when the tap lands on a path
                    // segment; a new survey is only made on a miss.
                    if (_tool == MissionMapFragment.Tool.CUSTOM_WAYPOINT || _tool == MissionMapFragment.Tool.CUSTOM_SURVEY) {
                        createNewWaypoint(clickLoc, addIndex);
                        return true;
                    }

                    if (_tool == MissionMapFragment.Tool.CUSTOM_LOITER) {
                        createNewLoiter(clickLoc, addIndex);
                        return true;
                    }
                } else {
                    // A tap off every segment appends at the end of the mission.
                    if (_tool == MissionMapFragment.Tool.CUSTOM_WAYPOINT) {
                        createNewWaypoint(clickLoc);
                        return true;
                    }

                    if (_tool == MissionMapFragment.Tool.CUSTOM_LOITER) {
                        createNewLoiter(clickLoc);
                        return true;
                    }
                    if (_tool == MissionMapFragment.Tool.CUSTOM_SURVEY) {
                        return createNewSurvey(clickLoc);
                    }
                }
                break;

            case LANDING:
                // Inserts before the final navigation item when the tap is on the segment leading
                // into it.
                int index = hitTestOnLastPath(mapView, e);
                if (index != -1) {
                    createNewWaypoint(clickLoc, index);
                    return true;
                }

                break;
            case TAKEOFF:
                // Returns 2 when the tap is on the leg after a take-off sequence at index 1, so
                // the waypoint goes right after it.
                int indexOfTakeOff = hitTestOnTakeOffPath(mapView, e);
                if (indexOfTakeOff != -1) {
                    createNewWaypoint(clickLoc, indexOfTakeOff);
                    return true;
                }
                break;
        }

        return super.onSingleTapConfirmed(e, mapView);
    }

    public void setSurveyRemovable(boolean surveyRemovable) {
        this.surveyRemovable = surveyRemovable;
    }

    @Override
    public boolean onLongPress(MotionEvent event, MapView mapView) {
        for (MissionItem item :getMission()) {
            MissionAdapter.MultiSelectItem multiSelectItem = item.onLongPress(event, mapView);

            /*
            selecting one more point of a survey that isn't removable would leave it with fewer
            than 3 vertices, so the point is not selected
             */
                 if (multiSelectItem != null
                    && !_adapter.getMultiSelectedList().contains(multiSelectItem)
                    && item instanceof SurveyMissionItem
                    && !surveyRemovable
                    && ((SurveyMissionItem)item).getSurveyBoundarySize() <=_adapter.getMultiSelectedList().size()+3){
                 // Worked example: a survey with 5 boundary points and 2 items already selected
                 // gives 5 <= 2 + 3, so this new selection is dropped. The count uses the whole
                 // multi-selection, not only this survey's points.
                 multiSelectItem = null;
                App.toast("You must have at least 3 vertices to build a survey");

            }
            // No selection is made while a drag is in progress. Only the first item that answers
            // the long press is selected.
            if (multiSelectItem != null && _activeDragItem == null){
                _adapter.selectMultiItem(multiSelectItem);
                return true;
            }
        }
        return super.onLongPress(event, mapView);
    }


    public boolean createNewSurvey(ILatLng clickLoc) {
        // The home command is created before the survey, so the survey is never the first item.
        checkHomeMissionItem(clickLoc);
        if (_adapter != null && _adapter.getMission() != null) {
            final MissionItem newItem = new SurveyMissionItem(clickLoc);
            _adapter.addAndSelect(newItem);
            return true;
        }
        return false;
    }

    public void createNewWaypoint(ILatLng clickLoc) {
        // Uses the mission size as the index. The lookup below then finds no command there, so the
        // waypoint gets the default take-off altitude.
        if (_adapter != null && _adapter.getMission() != null) {
            createNewWaypoint(clickLoc, _adapter.getMission().size());
        }
    }

    public void createNewWaypoint(ILatLng clickLoc, int addIndex) {
        NavigationMissionCommand prev = null;
        // Looks at the command that currently sits at the insert position; an index at or past the
        // end finds nothing.
        if (_adapter.getMission() != null &&
                addIndex >= 0 &&
                addIndex < _adapter.getMission().size() &&
                _adapter.getMission().get(addIndex) != null &&
                _adapter.getMission().get(addIndex) instanceof NavigationMissionCommand) {
            prev = (NavigationMissionCommand) _adapter.getMission().get(addIndex);
        }

        LocationMissionCommand newItem;
        // A neighbouring waypoint is cloned: frame, auto-continue and all parameters are copied
        // with command 16. Only its position is replaced by the tap location.
        if (prev instanceof WaypointMissionCommand) {
            newItem = new WaypointMissionCommand(
                    prev.getFrameId(),
                    16,
                    false,
                    prev.autoContinue(),
                    prev.getAllParams());

            newItem.setLatLng(clickLoc);
        }
        else if (prev != null && !(prev instanceof HomeMissionCommand)) {
            newItem = new WaypointMissionCommand(clickLoc);
            newItem.setFrame(prev.getFrame());
            newItem.setAltitude((float) prev.getAltitude());
        }
        else {
            // With no usable neighbour, the altitude comes from the user's take-off altitude
            // setting, read in feet.
            newItem = new WaypointMissionCommand(clickLoc);
           newItem.setAltInFt(App.UserSettings.parseInt(R.string.pref_key_drone_takeoff_alt,
                    R.integer.pref_default_drone_takeoff_alt));
        }

        // Inserts at addIndex, so the new waypoint goes in front of the command that was at that
        // index, or at the end when appending.
        _adapter.insertAndSelect(newItem, addIndex);
    }

    public void createNewLoiter(ILatLng clickLoc) {
        if (_adapter != null && _adapter.getMission() != null) {
            createNewLoiter(clickLoc, _adapter.getMission().size());
        }
    }

    // Looks up the command at the insert position; no loiter item is inserted
    public void createNewLoiter(ILatLng clickLoc, int addIndex) {
        NavigationMissionCommand prev = null;
        if (_adapter.getMission() != null &&
                addIndex >= 0 &&
                addIndex < _adapter.getMission().size() &&
                _adapter.getMission().get(addIndex) != null &&
                _adapter.getMission().get(addIndex) instanceof NavigationMissionCommand) {
            prev = (NavigationMissionCommand) _adapter.getMission().get(addIndex);
        }
    }

    public int createLinePoint(ILatLng clickLoc, MotionEvent e, final MapView mapView) {
        // Called before the hit test, so the new home command is part of the mission that is
        // scanned.
        checkHomeMissionItem(clickLoc);
        int addIndex = -1;

        final float x = e.getX();
        final float y = e.getY();

        final Mission mission = _adapter.getMission();
        if(mission != null) {
            boolean first = true;
            // Walks the path in screen pixels and returns index i of the first item whose incoming
            // segment passes within LINE_TOUCH_SLOP of the tap. Example: for [home, wp1, wp2], a
            // tap near the wp1–wp2 line returns 2, which puts the new item between them. Items of
            // other types are skipped without breaking the chain.
            for (int i = 0; i < mission.size(); i++) {
                final MissionItem item = mission.get(i);

                if (item instanceof NavigationMissionCommand) {
                    final NavigationMissionCommand navCommand = (NavigationMissionCommand) item;
                    Blog.d(TAG, "previous: " + navCommand);
                    double[] pixels = mapView.projectLatLngToPixels(navCommand, null);

                    _markerPosition.set((float) pixels[0], (float) pixels[1]);
                    // The first navigation point has no incoming segment and only seeds the
                    // previous marker.
                    if (!first) {
                        if (GeometryUtil.isPointNearLineSegment(_prevMarkerPosition, _markerPosition, x, y, LINE_TOUCH_SLOP)) {
                            addIndex = i;
                            break;
                        }
                    }

                    // The segment end becomes the start of the next segment.
                    _prevMarkerPosition.set(_markerPosition);
                    first = false;
                }

                else if (item instanceof SurveyMissionItem){
                    // A survey joins the path at its path start and leaves it at its path end.
                    SurveyMissionItem surveyMissionItem = (SurveyMissionItem)item;
                    double[] pixels = mapView.projectLatLngToPixels(surveyMissionItem.getPathStart(null),null);

                    _markerPosition.set((float)pixels[0],(float)pixels[1]);
                    if (!first) {
                        if (GeometryUtil.isPointNearLineSegment(_prevMarkerPosition, _markerPosition, x, y, LINE_TOUCH_SLOP)) {
                            addIndex = i;
                            break;
                        }
                    }

                    // Only the segment into a survey's path start is hit-tested. The chain then
                    // continues from its path end, which depends on the next location item, so
                    // taps inside the survey do not count.
                    pixels = mapView.projectLatLngToPixels(surveyMissionItem.getPathEnd(mission.nextLocationItem(i)),null);

                    _markerPosition.set((float)pixels[0],(float)pixels[1]);
                    _prevMarkerPosition.set(_markerPosition);
                    first = false;
                }
            }
        }

        return addIndex;
    }

    private void checkHomeMissionItem(ILatLng clickLoc) {
        // Insert home mission item if this is the first item
        if (_adapter != null && _adapter.getMission() != null && _adapter.getMission().size() == 0) {
            // The home command is placed at the tapped location, with the take-off altitude
            // setting in feet.
            final HomeMissionCommand homeItem = new HomeMissionCommand(clickLoc);
            homeItem.setAltInFt(App.UserSettings.parseInt(R.string.pref_key_drone_takeoff_alt,
                    R.integer.pref_default_drone_takeoff_alt));

            _adapter.add(homeItem);

            checkFirstZoom(clickLoc);
        }
    }

    private void checkFirstZoom(ILatLng clickLoc) {
        // If this is the first item, center on it and zoom in to at least level 15
        if (_adapter != null && _adapter.getMission() != null && _adapter.getMission().size() == 1) {
            // Runs only when the home command is the only item. The map centres on it and zooms in
            // to level 15 if it is farther out, and never zooms out.
            _mapView.setCenter(clickLoc);
            if (_mapView.getZoomLevel() < 15f) {
                _mapView.setZoom(15f);
            }
        }
    }

    /**
     * Returns the index at which to add a new mission item if we detect a hit test along the
     * missionItem path to the landing commands.
     */
    private int hitTestOnLastPath(MapView mapView, MotionEvent e) {
        int addIndex = -1;

        // Scans from the end to find the last two navigation items. For [home, wp, wp, landing],
        // last is index 3, previous is index 2, and a hit returns 3.
        NavigationMissionItem last = null;
        NavigationMissionItem previous = null;
        int previousIndex =-1;
        int lastIndex=-1;
        boolean isSurvey = false;
        //Search from bottom to find last missionitem
        for(int i = _adapter.getCount()-1; i >= 0;i--){
            if (_adapter.getItem(i) instanceof NavigationMissionItem){
                if (last==null){//first missionItem from bottom is last.
                    last = (NavigationMissionItem)_adapter.getItem(i);
                    lastIndex=i;
                } else {//second missionItem from bottom is previous
                    if (!isSurvey){
                        previous = (NavigationMissionItem)_adapter.getItem(i);
                        previousIndex =i;
                    }
                    break;
                }
            }
        }

        // With fewer than two navigation items there is no segment, and the method returns -1.
        if (last != null && previous != null) {
            final PointF pointB = new PointF();
            final PointF pointC = new PointF();

            // We have a start and a stop, so get the screen location
            ILatLng prevLatLng = previous.getPathEnd(_adapter.getMission().nextLocationItem(previousIndex));
            double[] pixels = mapView.projectLatLngToPixels(prevLatLng, null);
            pointC.set((float) pixels[0], (float) pixels[1]);

            // The segment runs from the previous item's path end to the last item's path start,
            // matching how the path is drawn between them.
            ILatLng lastLatLng = last.getPathStart(prevLatLng);
            pixels = mapView.projectLatLngToPixels(lastLatLng, null);
            pointB.set((float) pixels[0], (float) pixels[1]);

            if (GeometryUtil.isPointNearLineSegment(pointB, pointC, e.getX(), e.getY(), LINE_TOUCH_SLOP)) {
                // Special case, we match up with the Landing sequence
                addIndex = lastIndex;
            }
        }


        Blog.d(TAG, " last path add index: " + addIndex);

        return addIndex;
    }

    private int hitTestOnTakeOffPath(MapView mapView, MotionEvent e) {
        int addIndex = -1;

        TakeOffSequence takeoff = null;

        for(int i = 0; i < _adapter.getCount();i++){
            // Only index 1 is checked, right after the first item, so a take-off sequence anywhere
            // else is ignored.
            if (i == 1 && _adapter.getItem(i) instanceof TakeOffSequence){
                takeoff = (TakeOffSequence)_adapter.getItem(i);
            }
        }

        if(takeoff != null) {
            final PointF pointB = new PointF();
            final PointF pointC = new PointF();

            // The hit segment runs from the end of the take-off path to the position of the item
            // that follows it.
            ILatLng prevLatLng = takeoff.getEndOfPath();
            double[] pixels = mapView.projectLatLngToPixels(prevLatLng, null);
            pointC.set((float) pixels[0], (float) pixels[1]);

            ILatLng itemLatLng = takeoff.getNextItemPosition();
            pixels = mapView.projectLatLngToPixels(itemLatLng, null);
            pointB.set((float) pixels[0], (float) pixels[1]);

            if (GeometryUtil.isPointNearLineSegment(pointC, pointB, e.getX(), e.getY(), LINE_TOUCH_SLOP)) {
                // Here lets add after beginning of takeoff item
                addIndex = 2;
            }
        }

        return addIndex;
    }
}
