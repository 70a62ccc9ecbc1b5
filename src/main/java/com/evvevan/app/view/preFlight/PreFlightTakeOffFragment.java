/*
 * Shows the mission map for the take-off page and keeps the mission item at index 1, right after
 * home, as the take-off. Copters get a single take-off command, while planes get a take-off
 * sequence built with the current wind direction. Events reach the fragment through the static
 * PreflightEvents slot, which it occupies only between onStart and onStop. A removed take-off is
 * kept and reinserted on the next add, and it survives recreation through saved instance state.
 * Zooming to the take-off waits until mapSetupComplete reports the map ready.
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

import com.evvevan.app.App;
import com.evvevan.app.MapView;
import com.evvevan.app.PreFlightActivity;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.equip.CameraModel;
import com.evvevan.app.model.equip.Drone;
import com.evvevan.app.model.mission.LocationMissionItem;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.model.mission.TakeOffSequence;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.TakeoffMissionCommand;
import com.evvevan.app.model.mission.survey.SurveyMissionItem;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.view.map.DroneOverlay;
import com.evvevan.app.view.map.MapPositioner;
import com.evvevan.app.view.map.MergedAirspaceOverlay;
import com.evvevan.app.view.map.Overlay;
import com.evvevan.app.view.mission.MissionAdapter;
import com.evvevan.app.view.mission.MissionMapFragment;
import com.evvevan.app.view.mission.PreFlightMissionEditorOverlay;

import java.util.ArrayList;
import java.util.List;

public class PreFlightTakeOffFragment extends PreFlightMapFragment implements
        PreflightEvents.TakeOffListener, MapView.MapSizeSetListener {

    private String TAG = PreFlightTakeOffFragment.class.getSimpleName();

    /**
     * Same text as the literal key read back in onCreateView, so the saved and restored entry
     * match.
     */
    private static final String TAG_REMOVED_TAKE_OFF = "removed take off";


    private final String TAKE_OFF_HINT = "Aim your aircraft for take off.";


    /**
     * Bundle key for the overlay's list of waypoints added after take-off.
     */
    private final String NEW_ITEMS_TAKEOFF = "new waypoints after take off";

    @InjectView(R.id.map)
    protected MapView _map;

    @InjectView(R.id.pre_flight_hint_msg)
    protected TextView _hintMsg;

    /**
     * Held in metres; converted to feet when shown in the dialog or passed to the three-argument
     * addTakeOff.
     */
    private float _takeoffAltitude;
    private float _pitch;

    /**
     * Set by removeTakeOff so the next addTakeOff reinserts this same command instead of building
     * a new one.
     */
    private TakeoffMissionCommand _removedTakeOff;

    private TakeOffSequence _removedTakeOffSequence;

    // If the fragment was added before there was a drone setup, we will need to wait for the map to update.
    private boolean waitingForMap;

    // Keep track if map has already been initialized.
    private boolean isMapSetUp;

    /**
     * The setting is read in feet and stored in metres; the 30 degree pitch lasts only until
     * onCreateView reads the preferred drone's pitch.
     */
    public PreFlightTakeOffFragment() {
        //defaults
        _takeoffAltitude = UnitUtil.ftToM(App.UserSettings.parseInt(R.string.pref_key_drone_takeoff_alt, R.integer.pref_default_drone_takeoff_alt));
        _pitch = 30f;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_pre_flight_map, container, false);
        ButterKnife.inject(this, layout);

        Drone drone = Drone.selectPrefDrone();
        // The drone's pitch replaces the default; restored state below can replace it again.
        _pitch = drone.takeOffPitchDegrees;
        _map.addMapSizeChangeListener(this);

        if (savedInstanceState != null) {
            // After recreation the map may not be ready yet, so mapSetupComplete performs the zoom
            // once it is.
            waitingForMap = true;

            // Building the overlay here makes the null check below skip creating a second one.
            _mission = ((PreFlightActivity) getActivity()).getMission();
            _missionAdapter = new MissionAdapter(getContext(), _mission, null);
            _missionOverlay = new PreFlightMissionEditorOverlay(_map, _missionAdapter);
            _overlays.add(_missionOverlay);

            _takeoffAltitude = savedInstanceState.getFloat("take off alt");
            _pitch = savedInstanceState.getFloat("_pitch", _pitch);
            // Both removed fields are saved under this one key, so only one item comes back; its
            // runtime type decides which field receives it, and when nothing was saved both stay
            // null.
            MissionItem takeoff = (MissionItem) savedInstanceState.getParcelable("removed take off");

            if (takeoff instanceof TakeoffMissionCommand ) {
                _removedTakeOff = (TakeoffMissionCommand) takeoff;
            }

            if (takeoff instanceof TakeOffSequence){
                _removedTakeOffSequence = (TakeOffSequence) takeoff;
            }

            ArrayList<MissionItem> items = savedInstanceState.getParcelableArrayList(NEW_ITEMS_TAKEOFF);
            _missionOverlay.setTakeOffNewItems(items);
        }


        _mapPositioner = new MapPositioner(_map);

    /*
     * Add overlays
     */
        if (_missionOverlay == null) {
            // Only runs on a fresh creation, since a restore has already built the overlay above.
            _missionAdapter = new MissionAdapter(getContext(), _mission, null);
            _missionOverlay = new PreFlightMissionEditorOverlay(_map, _missionAdapter);
            _overlays.add(_missionOverlay);
        }

        _droneOverlay = new DroneOverlay(_map);
        // The drone marker is shown but cannot be dragged on this page.
        _droneOverlay.setDragDropEnable(false);
        _overlays.add(_droneOverlay);

        _airspaceOverlay = new MergedAirspaceOverlay(_map);
        _overlays.add(_airspaceOverlay);

        _hintMsg.setText(TAKE_OFF_HINT);

        // The overlay starts in take-off tool mode.
        activeTakeOff();

        return layout;
    }

    /**
     * Uses the altitude of the first located item that is not home. If there is none, the current
     * altitude is kept. The stored metres value is then passed on in feet, as the overload
     * expects.
     */
    public void addTakeOff(UserDrone.VehicleType vehicleType) {
        for (MissionItem item : _mission) {
            if (item instanceof LocationMissionItem && !(item instanceof HomeMissionCommand)) {
                _takeoffAltitude = (float) ((LocationMissionItem) item).getAltitude();
                break;
            }
        }
        // For example, a first waypoint at 50 m is passed as about 164 ft and the overload
        // converts it back to 50 m; this value is ignored if a removed take-off is waiting to be
        // reinserted.
        addTakeOff(UnitUtil.mToFt(_takeoffAltitude), _pitch, vehicleType);
    }

    /**
     * Copters zoom to the drone and planes to the take-off path; a type that is neither leaves the
     * map unchanged.
     */
    public void zoomToTakeOff(UserDrone.VehicleType vehicleType) {
        if (vehicleType.isCopter()){
            setMapToDrone();
        }
        if (vehicleType.isPlane()){
            _missionOverlay.setMapToTakeoff(_map);
        }
    }

    // add a take off after the home location
    public void addTakeOff(float takeoffAlt, float pitch, UserDrone.VehicleType vehicleType) {
        if (vehicleType == null) {
            // Falls back to the type reported by the base class.
            vehicleType = currentVehicleType();
        }


        // A removed item takes precedence over building a new one, and a sequence is checked
        // before a single command; in both cases the passed altitude and pitch are ignored.
        if (_removedTakeOffSequence != null) {
            _missionAdapter.insert(_removedTakeOffSequence, 1);
            _removedTakeOffSequence = null;
        } else if (_removedTakeOff != null) {
            _missionAdapter.insert(_removedTakeOff, 1);
            _removedTakeOff = null;
        } else {
            // The altitude arrives in feet. For example,
            // 100 ft passed from the dialog becomes 30.48 m.
            _takeoffAltitude = UnitUtil.ftToM(takeoffAlt);

            _pitch = pitch;
            TakeoffMissionCommand takeoff = new TakeoffMissionCommand(_takeoffAltitude, _pitch);


            // Copters get a plain take off command, planes a take off sequence using the wind direction
            if (vehicleType.isCopter()){
                // An existing take-off command at index 1 is replaced in the mission itself,
                // otherwise the new one is inserted through the adapter after home.
                if (_mission.get(1) instanceof TakeoffMissionCommand) {
                    _mission.set(1, takeoff);
                } else {
                    _missionAdapter.insert(takeoff, 1);
                }
            }

            if (vehicleType.isPlane()) {
                List<TakeoffMissionCommand> takeoffMissionCommands = new ArrayList<>();
                takeoffMissionCommands.add(takeoff);
                Blog.d(TAG, "Take off is " + takeoff);
                // The single command is wrapped with the wind direction held by the base class, so
                // the wind direction must be set before this for it to apply.
                TakeOffSequence takeOffSequence = new TakeOffSequence(takeoffMissionCommands, _windDirection);
                if (_mission.get(1) instanceof TakeOffSequence) {
                    _mission.set(1, takeOffSequence);
                } else {
                    _missionAdapter.insert(takeOffSequence, 1);
                }
            }

        }


        // Before the map is set up, the zoom is deferred and mapSetupComplete performs it later.
        if (isMapSetUp) {
            zoomToTakeOff(vehicleType);
            waitingForMap = false;
        } else {
            waitingForMap = true;
        }
    }


    public void removeTakeOff() {
        // Remembers whichever take-off type sits at index 1 so addTakeOff can reinsert it.
        if (_mission.get(1) instanceof TakeOffSequence) {
            _removedTakeOffSequence = (TakeOffSequence) _mission.get(1);
        }

        if (_mission.get(1) instanceof TakeoffMissionCommand) {
            _removedTakeOff = (TakeoffMissionCommand) _mission.get(1);
        }

        // Index 1 is removed whatever it holds.
        _missionAdapter.remove(1);
    }


    public void activeTakeOff() {
        _missionOverlay.setTool(MissionMapFragment.Tool.TAKEOFF);
    }

    public void setMapToDrone() {
        _missionOverlay.setMapToDrone(_map);
    }

    public void setVehicleType() {
        // GENERIC is used when there is no drone or it reports no type; the chosen type is then
        // pushed to every survey item.
        UserDrone.VehicleType vehicleType = UserDrone.VehicleType.GENERIC;
        UserDrone drone = DroneManager.getDrone();
        if (drone != null && drone.getVehicleType() != null) {
            vehicleType = drone.getVehicleType();
        }
        for (MissionItem item : _mission) {
            if (item instanceof SurveyMissionItem) {
                ((SurveyMissionItem) item).setVehicleType(vehicleType);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        _map.updateTileSettings();
        _mapPositioner.restorePosition();

        // Only overlays not already on the map are enabled and added, so repeated start and stop
        // cycles do not add duplicates.
        for (Overlay overlay : _overlays) {
            if (!_map.containsOverlay(overlay)) {
                overlay.onEnable();
                _map.addOverlay(overlay);
            }
        }

        // The listener slot is static and single, and onStop clears it unconditionally, so events
        // only reach this page while it is started.
        PreflightEvents.setTakeOffListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PreflightEvents.setTakeOffListener(null);
    }

    @Override
    public void onMissionSet(Mission mission) {
        // The mission must be set first, because addTakeOff reads its first located item and
        // writes index 1.
        setMission(mission);
        addTakeOff(_droneType);
        setVehicleType();
    }

    @Override
    public void onWindDirectionSet(float windDirection) {
        setWindDirection(windDirection);
        ((PreFlightActivity) getActivity()).onGetWindDirectionForTakeOff();
    }

    @Override
    public void onSetCamera(CameraModel camera) {
        setCamera(camera);
    }

       @Override
    public void onAddTakeOff(float takeoffAlt, float pitch) {
        addTakeOff(takeoffAlt,pitch, _droneType);
    }

    @Override
    public void onRemoveTakeOff() {
        removeTakeOff();
    }


    @Override
    public void onCreatingTakeOffDialog() {
        ((PreFlightActivity)getActivity()).createTakeOffDialog(UnitUtil.mToFt(_takeoffAltitude),_pitch);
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

        // Keys must match those read back in onCreateView.
        outState.putFloat("take off alt", _takeoffAltitude);
        outState.putFloat("_pitch", _pitch);

        if (_removedTakeOff != null)
            outState.putParcelable(TAG_REMOVED_TAKE_OFF, _removedTakeOff);

        // Shares its key with the command above, so if both are set the sequence overwrites the
        // command.
        if (_removedTakeOffSequence != null)
            outState.putParcelable(TAG_REMOVED_TAKE_OFF, _removedTakeOffSequence);

        // Restored by setTakeOffNewItems when the view is recreated.
        outState.putParcelableArrayList(NEW_ITEMS_TAKEOFF, _missionOverlay.getTakeOffNewItems());
    }

    @Override
    public void onSetWeather(String weather) {
            setWeatherStyle(weather);
    }

    @Override
    public void onSetMapStyle(String mapStyle) {
        setMapStyle(mapStyle);
    }

    @Override
    public void onSetAirportRings(boolean isOn) {
        _airspaceOverlay.setEnabled(isOn);
    }

    @Override
    public void onMultiSelectCancel() {
        multiSelectCancel();
    }

    @Override
    public void onMultiSelectDelete() {
        multiSelectDelete();
    }

    @Override
    public void onMultiSelectAll() {
        multiSelectAll();
    }

    @Override
    public void mapSetupComplete(MapView map) {
        // Later addTakeOff calls zoom immediately; a pending zoom runs here only once the drone
        // type is known.
        isMapSetUp = true;

        if (waitingForMap && _droneType != null) {
            zoomToTakeOff(_droneType);
        }

    }
}
