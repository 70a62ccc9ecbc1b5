/*
 * Defines the landing command, id 21, which appears on the map as a navigation marker. The
 * location constructor fills slots 0 to 2 with zeros, puts the heading in slot 3 and the latitude,
 * longitude and altitude in slots 4 to 6, all in the GLOBAL_RELATIVE_ALT frame. The heading getter
 * and setter both use slot 3. getPathEnd returns null rather than a location.
 */
package com.evvevan.app.model.mission.command;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.util.map.ILatLng;

/**
 *  Mission command to land at a location.
 */

public class LandMissionCommand extends NavigationMissionCommand {

    /** MAVLINK Command ID */
    public static final int COMMAND = 21;

    private static final Drawable DRAWABLE = App.Resources.getDrawable(R.drawable.ic_mission_land);

    /** Create a command using a custom frame and specifying all parameters */
    public LandMissionCommand(int frame, int command, boolean current, boolean autocontinue, float... params) {
        super(frame, command, current, autocontinue, params);
    }

    /** Create a new land command */
    public LandMissionCommand() {
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND);
    }

    public LandMissionCommand(ILatLng location, float heading) {
        // For example, location 52.0, 13.4, 20 m with heading 90 gives params
        // {0,0,0,90,52.0,13.4,20}.
        super(MissionCommand.Frame.GLOBAL_RELATIVE_ALT, COMMAND, 0, 0, 0, heading, (float) location.getLatitude(), (float) location.getLongitude(), (float) location.getAltitude());
    }

    public LandMissionCommand(ILatLng location) {
        // The heading defaults to 0.
        this(location, 0);
    }

    @Override
    public Drawable getDrawable() {
        return DRAWABLE;
    }

    @Override
    public int getResourceID() {
        switch (_markerState){
            // Focused falls through to current, so both show the selected icon; visited and every
            // other state share the default icon.
            case android.R.attr.state_focused:
            case R.attr.state_current: return R.drawable.ic_land_selected;
            case R.attr.state_visited: return R.drawable.ic_land_default;
            default: return R.drawable.ic_land_default;
        }
    }

    @Override
    public float getHeading() {
        return _params[3];
    }

    public void setHeading(float heading) {
        _params[3] = heading;
    }

    @Override
    @Nullable
    public ILatLng getPathEnd(ILatLng lastLocation) {
        // Ignores lastLocation and always returns null, whatever point is passed in.
        return null;
    }
}
