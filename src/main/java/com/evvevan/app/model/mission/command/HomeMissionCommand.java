/*
 * Represents the home location as navigation command 16, which the mission editor shows as a map
 * marker and edits through a position sub-menu. The convenience constructors build the parameters
 * in slot order, with four zeros followed by latitude, longitude and altitude. They always use the
 * GLOBAL frame with current and autocontinue set. The class is its own EditPositionListener: the
 * planner item built in getSubItems is given this command, and the listener methods route latitude
 * and longitude edits into the inherited setters.
 */
package com.evvevan.app.model.mission.command;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.view.missionmenu.MissionMenuItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionitems.PositionMissionPlannerItem;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.EditLocationDisplayView;

import java.util.ArrayList;
import java.util.List;

/**
 *  Mission command to set the return or release location.
 *  This markers have some unigue stuff, thus they fall into a special category "home".
 */

public class HomeMissionCommand extends NavigationMissionCommand implements MissionMenuItem.MissionItemSubMenu, EditLocationDisplayView.EditPositionListener {

    /** MAVLINK Command ID */
    public static final int COMMAND = 16;

    private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_home);

    public HomeMissionCommand(int frame, boolean current, boolean autocontinue, float... params) {
        // The command id is fixed to COMMAND, so this constructor cannot yield another command
        // type.
        super(frame, COMMAND, current, autocontinue, params);
    }

    /** Create a new home command */
    public HomeMissionCommand(float... params) {
        // The varargs become the parameter array unchanged, in the GLOBAL frame rather than
        // GLOBAL_RELATIVE_ALT.
        super(MissionCommand.Frame.GLOBAL, COMMAND, true, true, params);
    }

    public HomeMissionCommand(ILatLng location) {
        // For example, a location of 47.1, 8.5 and 430 m gives params {0,0,0,0,47.1,8.5,430}; each
        // double is narrowed to float.
        this(0, 0, 0, 0, (float) location.getLatitude(), (float) location.getLongitude(), (float) location.getAltitude());
    }

    public HomeMissionCommand(ILatLng location, float altitude) {
        // Same layout, but the given altitude replaces the location's own altitude.
        this(0, 0, 0, 0, (float) location.getLatitude(), (float) location.getLongitude(), altitude);
    }

    @Override
    public Drawable getDrawable() {
        return DRAWABLE;
    }

    @Override
    public int getResourceID() {
        // Only the focused state selects the highlighted icon; every other marker state falls to
        // the default.
        switch (_markerState){
            case android.R.attr.state_focused: return R.drawable.ic_mission_home_selected;
            default: return R.drawable.ic_mission_home_default;
        }
    }

    @Override
    public PointF getAnchor() {
        return MissionCommand.ANCHOR_CENTER;
    }

    @Override
    public float getHeading() {
        // The home marker is always drawn unrotated, whatever the parameters hold.
        return 0;
    }

    @Override
    public String getPointType() {
        return "Home";
    }

    /**
     * Built on the first call and then reused, so repeated calls return the same list and the same
     * planner item.
     */
    ArrayList<MissionMenuItem> subItems;
    @Override
    public List<MissionMenuItem> getSubItems() {
        if (subItems == null) {
            subItems = new ArrayList<>();
            subItems.add(new PositionMissionPlannerItem(this));
        }
        return subItems;
    }

    @Override
    public double getEditPositionLatitude() {
        return getLatitude();
    }

    @Override
    public double getEditPositionLongitude() {
        return getLongitude();
    }

    @Override
    public void setEditPositionLatitude(double latitude) {
        // Narrowing to float keeps only about seven significant digits, so fine decimals of the
        // coordinate can be rounded.
        setLatitude((float) latitude);
    }

    @Override
    public void setEditPositionLongitude(double longitude) {
        setLongitude((float) longitude);
    }

}
