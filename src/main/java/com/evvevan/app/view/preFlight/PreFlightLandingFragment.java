/*
 * A map screen of the pre-flight flow where a landing is appended to the mission and adjusted.
 * Pre-flight events drive it: a mission arrival replaces the mission and adds a landing. A plane
 * gets a LandingSequence built from its own altitudes, radius and wind direction, and a copter
 * gets a LandMissionCommand. A removed landing is held so re-adding restores it, and zooming to
 * the mission waits until the map reports setup complete. Landing parameters, the held landing and
 * the overlay's new landing items persist in the saved state.
 */
package com.evvevan.app.view.preFlight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.MapView;
import com.evvevan.app.PreFlightActivity;
import com.evvevan.app.R;
import com.evvevan.app.model.UserLocation;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.equip.Drone;
import com.evvevan.app.model.mission.LandingSequence;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.LandMissionCommand;
import com.evvevan.app.model.mission.survey.SurveyMissionItem;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.SphericalUtil;
import com.evvevan.app.view.map.DroneOverlay;
import com.evvevan.app.view.map.MapPositioner;
import com.evvevan.app.view.map.MergedAirspaceOverlay;
import com.evvevan.app.view.map.Overlay;
import com.evvevan.app.view.mission.MissionAdapter;
import com.evvevan.app.view.mission.MissionMapFragment;
import com.evvevan.app.view.mission.PreFlightMissionEditorOverlay;

import java.util.ArrayList;

public class PreFlightLandingFragment extends PreFlightMapFragment implements
        PreflightEvents.LandingListener, MapView.MapSizeSetListener {
    private final String LAND_HINT = "Adjust your landing point and approach.";
    private final String NEW_ITEMS_LANDING = "new waypoints before landing";

    private ILatLng landLocation;
    private LandMissionCommand _removedLand;
    private LandingSequence _removedLandingSequence;

    @InjectView(R.id.map) protected MapView _map;
    @InjectView(R.id.pre_flight_hint_msg) protected TextView _hintMsg;

    private static final String TAG_REMOVED_LANDING = "removed landing";
    private float heading = 0;
    /**
     * Distance handed to SphericalUtil.computeOffset when placing a plane landing away from the
     * mission's last located point.
     */
    private float homeToLandDis = 100;
    private float entryAlt = LandingSequence.DEFAULT_ENTRY_ALT_M;
    private float radius = LandingSequence.DEFAULT_LOITER_RADIUS_M;
    private float approachAlt = LandingSequence.DEFAULT_APPROACH_ALT_M;
    private float touchDownAlt = 0;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserLocation user = UserLocation.instance;
        // The user's position, when valid, becomes the default copter landing spot.
        if (user.isValid()) landLocation = user;
    }

    /**
     * Set when a zoom was asked for before the map was set up, so mapSetupComplete repeats it.
     */
    private boolean waitingForMap;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_pre_flight_landing, container, false);
        ButterKnife.inject(this, v);

        // The drone marker is shown but can't be dragged on this screen.
        _droneOverlay = new DroneOverlay(_map);
        _droneOverlay.setDragDropEnable(false);
        _overlays.add(_droneOverlay);

        // Map setup completion arrives through mapSetupComplete below.
        _map.addMapSizeChangeListener(this);

        if (savedInstanceState !=null){
            waitingForMap = true;

            // On recreation the mission comes back from the activity rather than the bundle, and a
            // zoom is queued for when the map is ready.
            _mission = ((PreFlightActivity)getActivity()).getMission();
            _missionAdapter = new MissionAdapter(getContext(), _mission, null);
            _missionOverlay = new PreFlightMissionEditorOverlay(_map, _missionAdapter);
            _overlays.add(_missionOverlay);

            // Only entry altitude has a fallback; a missing radius or altitude reads as 0.
            entryAlt = savedInstanceState.getFloat("entry alt", entryAlt);
            radius = savedInstanceState.getFloat("radius");
            approachAlt = savedInstanceState.getFloat("approach alt");
            touchDownAlt = savedInstanceState.getFloat("touchdown alt");

            // Both kinds of held landing share one key, so the type of the restored item decides
            // which field gets it.
            MissionItem item = savedInstanceState.getParcelable(TAG_REMOVED_LANDING);
            if (item instanceof LandMissionCommand) _removedLand = (LandMissionCommand) item;
            if (item instanceof LandingSequence) _removedLandingSequence = (LandingSequence) item;

            ArrayList<MissionItem> items = savedInstanceState.getParcelableArrayList(NEW_ITEMS_LANDING);
            _missionOverlay.setLandingNewItems(items);
        }

        _mapPositioner = new MapPositioner(_map);

        // On a fresh start the mission may still be null; onMissionSet later replaces the adapter
        // and the mission.
        if (_missionOverlay == null) {
            _missionAdapter = new MissionAdapter(getContext(), _mission, null);
            _missionOverlay = new PreFlightMissionEditorOverlay(_map, _missionAdapter);
            _overlays.add(_missionOverlay);
        }

        _airspaceOverlay = new MergedAirspaceOverlay(_map);
        _overlays.add(_airspaceOverlay);

        _hintMsg.setText(LAND_HINT);
        activeLanding(); // Activate the landing tool

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        _map.updateTileSettings();
        _mapPositioner.restorePosition();

        // Adds only overlays the map lacks, enabling each first, so a stop/start cycle doesn't add
        // duplicates.
        for (Overlay overlay : _overlays){
            if (!_map.containsOverlay(overlay)) {
                overlay.onEnable();
                _map.addOverlay(overlay);
            }
        }

        PreflightEvents.setLandingListener(this);
    }

    @Override public void onStop() {
        super.onStop();
        PreflightEvents.setLandingListener(null);
    }

    public void addLand() {
        // Prefers the type captured at creation; without it, asks for the current drone's type or
        // the activity's.
        UserDrone.VehicleType type = _droneType != null ? _droneType : currentVehicleType();
        if (type.isPlane()) addPlaneLand();
        else addLandCopter();
        zoomToMission();
    }

    public void zoomToMission(){
        if(isMapSetUp) {
            // After setup, with no positioner or mission, nothing happens and the pending flag is
            // left as it was.
            if (_mapPositioner != null && _mission != null) {
                _mapPositioner.zoomToMission(_mission);
                waitingForMap = false;
            }
        } else waitingForMap = true;
    }

    public void addPlaneLand() {
        if (_removedLandingSequence == null) {
            // Find end of "normal" mission - search backwards to last valid location command
            ILatLng position = null;
            // For a survey item the end of its path is taken instead of the item's own position.
            for (int i = _mission.size()-1; i >= 0; i--) {
                if (_mission.get(i) instanceof ILatLng) {
                    if (_mission.get(i) instanceof SurveyMissionItem) {
                        position = ((SurveyMissionItem)_mission.get(i)).getPathEnd(null);
                    } else position = (ILatLng) _mission.get(i);
                    break;
                }
            }

            Drone prefDrone = Drone.selectPrefDrone();
            // Without a preferred drone the maximum descent rate falls back to 15.
            float decentRateMax = (prefDrone!= null)? prefDrone.landDecentRateMax : 15;
            ILatLng lantLocation = SphericalUtil.computeOffset(position,homeToLandDis,heading);
            LandingSequence landingSequence = new LandingSequence(lantLocation, _windDirection, radius, entryAlt, approachAlt, touchDownAlt, decentRateMax);
            _missionAdapter.add(landingSequence);
        } else {
            // Re-adding after removeLanding puts back the same sequence, with its old settings,
            // and clears the hold so the next add builds fresh.
            _missionAdapter.add(_removedLandingSequence);
            _removedLandingSequence = null;
        }
    }

    public void addPlaneLand(float initialAlt, float radius, float finalALt, float touchDownAlt){
        // Keeps the dialog's values in the fields so later saves and the landing dialog reuse
        // them.
        entryAlt = initialAlt;
        this.radius = radius;
        approachAlt = finalALt;
        this.touchDownAlt = touchDownAlt;
        // A sequence kept by removeLanding holds the old values, so a new one is built from these.
        _removedLandingSequence = null;
        addPlaneLand();
    }

    public void addLandCopter() {
        if (_removedLand != null) {
            _missionAdapter.add(_removedLand);
            _removedLand = null;
            return;
        }

        // With no valid user location the landing spot is the first mission item, cast to
        // HomeMissionCommand.
        if (landLocation == null)
            landLocation = (HomeMissionCommand) _mission.get(0);

        LandMissionCommand land = new LandMissionCommand(landLocation);
        _missionAdapter.add(land);
    }

    /**
     * Holds the last mission item if it is a landing of either kind, then removes the adapter's
     * last entry so a later add can restore it.
     */
    public void removeLanding(){
        if (_mission.get(_mission.size()-1) instanceof LandingSequence)
            _removedLandingSequence = (LandingSequence) _mission.get(_mission.size()-1);
        if (_mission.get(_mission.size()-1) instanceof LandMissionCommand)
            _removedLand = (LandMissionCommand) _mission.get(_mission.size()-1);

        _missionAdapter.remove(_missionAdapter.getCount()-1); // remove land/landing sequence

    }

    public void activeLanding(){ _missionOverlay.setTool(MissionMapFragment.Tool.LANDING); }

    @Override
    public void onMissionSet(Mission mission) {
        // A new mission always gets a landing appended right away.
        setMission(mission);
        addLand();
    }

    @Override
    public void onWindDirectionSet(float windDirection) {
        // Only stored here; it shapes the next LandingSequence built, not one already in the
        // mission, and the activity is then told.
        setWindDirection(windDirection);
        ((PreFlightActivity)getActivity()).onGetWindDirectionForLanding();    }

    @Override
    public void onAddLanding(float initialAlt, float radius, float finalAlt, float touchDownAlt) {
        // Takes off the current landing first so the new values replace it instead of adding a
        // second one.
        removeLanding();
        addPlaneLand(initialAlt, radius, finalAlt, touchDownAlt);
    }

    @Override
    public void onRemoveLanding() {
        removeLanding();
    }

    @Override
    public void onCreatingLandingDialog() {
        ((PreFlightActivity)getActivity()).createLandingDialog(entryAlt, radius, approachAlt, touchDownAlt);
    }

    public void setMapStyle(String mapStyle) {
        _map.setMapStyle(mapStyle);
    }

    public void setWeatherStyle(String weatherStytle) {
        _map.setWeatherStyle(weatherStytle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putFloat("entry alt", entryAlt);
        outState.putFloat("radius", radius);
        outState.putFloat("approach alt", approachAlt);
        outState.putFloat("touchdown alt", touchDownAlt);

        // If both held landings are set, the sequence is written last and wins.
        if (_removedLand != null)
            outState.putParcelable(TAG_REMOVED_LANDING, _removedLand);

        if (_removedLandingSequence != null)
            outState.putParcelable(TAG_REMOVED_LANDING, _removedLandingSequence);

        // Landing-tool items the overlay added, restored into it in onCreateView.
        outState.putParcelableArrayList(NEW_ITEMS_LANDING, _missionOverlay.getLandingNewItems());
    }

    @Override
    public void onSetWeather(String weather) {
        setWeatherStyle(weather);
    }

    @Override
    public void onSetMapStyle(String style) {
        setMapStyle(style);
    }

    @Override
    public void onSetAirportRings(boolean isEnabled) {
        // Turns the airspace rings overlay on or off without removing it from the map.
        _airspaceOverlay.setEnabled(isEnabled);
    }

    @Override public void onMultiSelectCancel() {
        multiSelectCancel();
    }
    @Override public void onMultiSelectDelete() {
        multiSelectDelete();
    }
    @Override public void onMultiSelectAll() {
        multiSelectAll();
    }

    private boolean isMapSetUp;
    @Override
    public void mapSetupComplete(MapView m) {
        isMapSetUp = true;
        if (waitingForMap) zoomToMission();
    }
}
