/*
 * Edits the pre-flight parts of a mission on the map. With the TAKEOFF tool, a tap on the segment
 * leaving the takeoff sequence inserts a waypoint at index 2. With the LANDING tool, a tap on the
 * segment between the last two navigation items inserts one at the last item's index. Each
 * waypoint inserted this way is also kept in a per-tool list, and that list decides which items
 * may later be dragged or long-pressed; under LANDING the landing items can be dragged as well.
 * Drags are tracked by pointer id across onScroll calls and ended in onTouchEvent, which drops the
 * item and notifies the adapter. Multi-select mode disables dragging and turns taps into long
 * presses.
 */
package com.evvevan.app.view.mission;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.evvevan.app.App;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.LandingSequence;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.model.mission.NavigationMissionItem;
import com.evvevan.app.model.mission.TakeOffSequence;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.LandMissionCommand;
import com.evvevan.app.model.mission.command.LocationMissionCommand;
import com.evvevan.app.model.mission.command.NavigationMissionCommand;
import com.evvevan.app.model.mission.command.WaypointMissionCommand;
import com.evvevan.app.util.GeometryUtil;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.view.map.MissionOverlay;

import java.util.ArrayList;

/**
 *  This overlay class is used to add new waypoints after the takeoff sequence
 *  and before the landing of the mission, and to drag or select them.
 */

public class PreFlightMissionEditorOverlay extends MissionOverlay {

    // Line touch slop, 12dp converted to pixels
    private static final float LINE_TOUCH_SLOP = UnitUtil.dpToPx(12);

    private String TAG = PreFlightMissionEditorOverlay.class.getSimpleName();
    private MissionAdapter _adapter;

    private MissionMapFragment.Tool _tool;

    // Transient array list to record new added mission items
    private ArrayList<MissionItem> _newItemsAfterTakeOff;
    /**
     * Waypoints added by taps under the LANDING tool. The getter hands out the live list, and the
     * setter replaces it outright.
     */
    private ArrayList<MissionItem> _newItemsBeforeLand;

    // Current active pointer
    private int _activeDragPointerId = -1;
    // Current active item we are editing.
    private MissionItem _activeDragItem = null;

    /**
     * Starts with tool NOTHING, under which drags are ignored and taps and long presses go to the
     * base overlay.
     */
    public PreFlightMissionEditorOverlay(MapView mapView, MissionAdapter adapter) {
        super(mapView, adapter.getMission());
        _newItemsAfterTakeOff = new ArrayList<>();
        _newItemsBeforeLand = new ArrayList<>();
        _tool = MissionMapFragment.Tool.NOTHING;
        _adapter = adapter;
    }

    /**
     * Also switches the mission the base overlay draws. The added-item lists are left unchanged.
     */
    public void setAdapter(MissionAdapter adapter) {
        _adapter = adapter;
        setMission(_adapter.getMission());
    }

    public void setTool(MissionMapFragment.Tool tool) {
        _tool = tool;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, MapView mapView) {
        boolean result = false;

        if (_adapter.isMultiSelect()) {
            return result;
        }

        // We want the tracking of active pointer to be robust. The finger starting the drag could change
        // in position in the event array. The unique pointer id will not change during the course of the drag.
        final int pointerIndex = e1.getActionIndex();
        final int pointerId = e1.getPointerId(pointerIndex);

        if (_activeDragPointerId != pointerId) {
            // Save the currently active pointer
            _activeDragPointerId = pointerId;

            for (MissionItem item : getMission()) {
                // Only TAKEOFF and LANDING pick drag targets. With any other tool the loop finds
                // nothing and the scroll goes unhandled.
                switch (_tool) {
                    case TAKEOFF:
                        if (this._newItemsAfterTakeOff.contains(item)) {
                            result = item.onDrag(e1, e2, pointerIndex, mapView);
                            if (result) {
                                _activeDragItem = item;
                            }
                        }
                        break;
                    case LANDING:
                        // Under LANDING, the landing sequence and land command can be dragged
                        // along with the waypoints added before landing.
                        if (item instanceof LandingSequence || this._newItemsBeforeLand.contains(item) || item instanceof LandMissionCommand) {
                            result = item.onDrag(e1, e2, pointerIndex, mapView);
                            if (result) {
                                _activeDragItem = item;
                            }
                        }
                        break;
                }
                // Stops at the first item that takes the drag, so where items overlap, the one
                // earliest in the mission wins.
                if (result) {
                    break;
                }
            }
        } else {
            // If no item accepted the drag when it began, the rest of that gesture is ignored,
            // because the pointer id already matches.
            if (_activeDragItem != null) {
                result = _activeDragItem.onDrag(e1, e2, pointerIndex, mapView);
            }
        }
        // Redraws only when an item actually moved.
        if (result) {
            mapView.invalidate();
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {

        if (_adapter.isMultiSelect()) {
            return false;   // Don't allow touch events while in multi-select mode
        }

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = event.getActionIndex();
                final int pointerId = event.getPointerId(pointerIndex);

                if (_activeDragPointerId == pointerId) {
                    // Clearing the id even when no item was dragged lets the next gesture with the
                    // same pointer id start a fresh search.
                    _activeDragPointerId = -1;

                    if (_activeDragItem != null) {
                        _activeDragItem.onDrop(event, mapView);
                        _activeDragItem = null;

                        // Notifies once per drop, after onDrop has placed the item, rather than on
                        // each scroll step.
                        _adapter.notifyDataSetChanged();
                    }
                }
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        boolean handled = false;

        if (_adapter.isMultiSelect()) {
            handled = onLongPress(event, mapView);
        }
        else {
            ILatLng clickLoc = mapView.projectEventToLatLng(event, 0);

            switch (_tool) {

                case TAKEOFF: {
                    int indexOfTakeOff = hitTestOnTakeOffPath(mapView, event);
                    if (indexOfTakeOff != -1) {
                        MissionItem newTemp = createNewWaypoint(clickLoc, indexOfTakeOff);
                        // Recording the new item makes it draggable and long-pressable while
                        // TAKEOFF is the active tool.
                        _newItemsAfterTakeOff.add(newTemp);
                        handled = true;
                    }
                }
                break;

                case LANDING: {
                    int indexOfLast = hitTestOnLastPath(mapView, event);
                    if (indexOfLast != -1) {
                        MissionItem newTemp = createNewWaypoint(clickLoc, indexOfLast);
                        this._newItemsBeforeLand.add(newTemp);
                        handled = true;
                    }
                }
                break;
            }
            if (!handled) {
                handled = super.onSingleTapConfirmed(event, mapView);
            }
        }
        return handled;
    }

    /**
     * Utility method to hit test user tapped point to see if has landed on the line between
     * the last two navigation items.
     */
    private int hitTestOnLastPath(MapView mapView, MotionEvent e) {
        int addIndex = -1;

        NavigationMissionItem lastNavItem = null;
        NavigationMissionItem secondLastNavItem = null;
        int hitCount = 0;
        int indexOfSecondLastNavItem = -1;
        int indexOfLastNavItem = -1;

        int i;
        int missionSize = _adapter.getCount();
        // Scans from the end of the mission. The first navigation item found is the last one, and
        // the next one found is the second last, where the scan stops. Since hitCount stays 0,
        // that second branch takes the next navigation item it meets.
        for (i = missionSize - 1; i >= 0; i--) {
            if (this._adapter.getItem(i) instanceof NavigationMissionItem) {
                if (lastNavItem == null) {
                    lastNavItem = (NavigationMissionItem) this._adapter.getItem(i);
                    indexOfLastNavItem = i;
                }
                else {
                    if (hitCount == 0) {
                        secondLastNavItem = (NavigationMissionItem) this._adapter.getItem(i);
                        indexOfSecondLastNavItem = i;
                        break;
                    }
                }
            }
        }

        // With fewer than two navigation items there is no segment to hit, so -1 is returned.
        if (lastNavItem != null && secondLastNavItem != null) {
            PointF lastItemPosition = new PointF();
            PointF secondLastItemPosition = new PointF();

            // The segment runs from where the second-last item's path ends (given the location
            // item after it) to where the last item's path starts from that point. Both ends are
            // projected to screen pixels so the tap can be compared in pixels.
            ILatLng secondLastItemLocation = secondLastNavItem.getPathEnd(_adapter.getMission().nextLocationItem(indexOfSecondLastNavItem));

            double[] xy = mapView.projectLatLngToPixels(secondLastItemLocation, null);
            secondLastItemPosition.set((float) xy[0], (float) xy[1]);

            ILatLng lastItemLocation = lastNavItem.getPathStart(secondLastItemLocation);

            xy = mapView.projectLatLngToPixels(lastItemLocation, null);
            lastItemPosition.set((float) xy[0], (float) xy[1]);

            if (GeometryUtil.isPointNearLineSegment(
                    lastItemPosition,
                    secondLastItemPosition,
                    e.getX(),
                    e.getY(),
                    LINE_TOUCH_SLOP)) {
                // The last navigation item's index becomes the insert position. For example, with
                // navigation items at 3 and 7, a hit on the segment between them returns 7, and
                // the new waypoint goes in at index 7.
                addIndex = indexOfLastNavItem;
            }
        }

        return addIndex;

    }

    /**
     * Utility method to hit test user tapped point to see if has landed on construction line for
     * manual waypoint.
     * Currently this will be for takeoff sequence only.
     */
    private int hitTestOnTakeOffPath(MapView mapView, MotionEvent e) {
        // Only a TakeOffSequence at index 1 counts. The loop visits every item but keeps only that
        // one, so a mission with fewer than two items, or another type at index 1, gives -1.
        int addIndex = -1;
        TakeOffSequence takeoff = null;

        for (int i = 0; i < _adapter.getCount(); i++) {
            if (i == 1 && _adapter.getItem(i) instanceof TakeOffSequence) {
                takeoff = (TakeOffSequence) _adapter.getItem(i);
            }
        }

        if (takeoff != null) {
            PointF firstItemPosition = new PointF();
            PointF secondItemPosition = new PointF();
            // The segment runs from the end of the takeoff sequence's path to the position of the
            // item after it, both projected to screen pixels.
            ILatLng firstItemLocation = takeoff.getEndOfPath();

            double[] xy = mapView.projectLatLngToPixels(firstItemLocation, null);
            firstItemPosition.set((float) xy[0], (float) xy[1]);

            ILatLng secondItemLocation = takeoff.getNextItemPosition();
            xy = mapView.projectLatLngToPixels(secondItemLocation, null);
            secondItemPosition.set((float) xy[0], (float) xy[1]);

            if (GeometryUtil.isPointNearLineSegment(firstItemPosition, secondItemPosition, e.getX(), e.getY(), LINE_TOUCH_SLOP)) {
                // A hit inserts the waypoint right after the takeoff sequence, at index 2.
                addIndex = 2;
            }
        }
        return addIndex;
    }

    /**
     * Create new waypoint mission item and insert into mission at specified location
     * within mission (addIndex)
     */
    public MissionItem createNewWaypoint(ILatLng location, int addIndex) {
        NavigationMissionCommand previousNavigationItem = null;

        // The item currently at addIndex serves as the template, but only if the index is in range
        // and the item is a NavigationMissionCommand; otherwise there is no template.
        if ((_adapter.getMission() != null) && addIndex >= 0
                && (addIndex < _adapter.getMission().size())
                && (_adapter.getMission().get(addIndex) != null)
                && (_adapter.getMission().get(addIndex) instanceof NavigationMissionCommand)) {
            previousNavigationItem = (NavigationMissionCommand) _adapter.getMission().get(addIndex);
        }

        LocationMissionCommand missionItem;
        // A waypoint template passes on its frame id, auto-continue flag and all of its
        // parameters; only the location is replaced.
        if (previousNavigationItem instanceof WaypointMissionCommand) {
            // Copy previous waypoint MissionItem to save mission item parameters
            missionItem = new WaypointMissionCommand(previousNavigationItem.getFrameId(),
                    16,
                    false,
                    previousNavigationItem.autoContinue(),
                    previousNavigationItem.getAllParams());


            // Set target location
            missionItem.setLatLng(location);
        }
        else if (previousNavigationItem != null && !(previousNavigationItem instanceof HomeMissionCommand)) {
            // In these scenarios we have a MissionItem that exposes parameters,
            // But not starting with a WaypointMissionItem.
            // We choose to maintain altitude and reference frame, yet
            // Revert to defaults for appropriate additional items.
            missionItem = new WaypointMissionCommand(location);
            // Other navigation commands, except home, pass on only frame and altitude, so the new
            // waypoint keeps their height.
            missionItem.setFrame(previousNavigationItem.getFrame());
            missionItem.setAltitude((float) previousNavigationItem.getAltitude());
        }
        else {
            // Construct new WaypointMissionItem
            missionItem = new WaypointMissionCommand(location);
            // With no template, or a home template, the altitude comes from the takeoff altitude
            // setting, parsed as an integer and applied through setAltInFt.
            int altitudeParam = App.UserSettings.parseInt(R.string.pref_key_drone_takeoff_alt, R.integer.pref_default_drone_takeoff_alt);
            missionItem.setAltInFt(altitudeParam);
        }
        // Insert into mission at specified location
        _adapter.insert(missionItem, addIndex);

        // Callers here add the returned item to their per-tool list.
        return missionItem;
    }

    @Override
    public boolean onLongPress(MotionEvent event, MapView mapView) {
        switch (_tool) {
            case LANDING:
                for (MissionItem item : this._newItemsBeforeLand) {
                    MissionAdapter.MultiSelectItem multiSelectItem = item.onLongPress(event, mapView);
                    if (multiSelectItem != null && _activeDragItem == null) {
                        _adapter.selectMultiItem(multiSelectItem);
                        return true;
                    }
                }
                break;
            case TAKEOFF:
                for (MissionItem item : this._newItemsAfterTakeOff) {
                    MissionAdapter.MultiSelectItem multiSelectItem = item.onLongPress(event, mapView);
                    if (multiSelectItem != null && _activeDragItem == null) {
                        _adapter.selectMultiItem(multiSelectItem);
                        return true;
                    }
                }
                break;
        }

        return super.onLongPress(event, mapView);
    }

    /**
     * Returns the live list, not a copy, so callers' changes affect which items can be dragged and
     * long-pressed.
     */
    public ArrayList<MissionItem> getTakeOffNewItems() {
        return _newItemsAfterTakeOff;
    }

    /**
     * Replaces the list outright. A null list would make later TAKEOFF drags and taps throw.
     */
    public void setTakeOffNewItems(ArrayList<MissionItem> newItems) {
        this._newItemsAfterTakeOff = newItems;
    }

    /**
     * Returns the live list, not a copy, so callers' changes affect which items can be dragged and
     * long-pressed.
     */
    public ArrayList<MissionItem> getLandingNewItems() {
        return _newItemsBeforeLand;
    }

    /**
     * Replaces the list outright. A null list would make later LANDING drags, taps and long
     * presses throw.
     */
    public void setLandingNewItems(ArrayList<MissionItem> newItems) {
        this._newItemsBeforeLand = newItems;
    }

}
