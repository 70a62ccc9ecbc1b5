/*
 * Shared base for the pre-flight map dialogs, holding the mission, its adapter and editor overlay,
 * the map overlays and the wind direction as public fields that subclasses fill in. setMission
 * rebuilds the adapter around a new mission and hands it to the overlay, so the overlay must
 * already exist. Camera, wind and multi-select calls act on whatever mission and adapter are
 * current.
 */
package com.evvevan.app.view.preFlight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.evvevan.app.PreFlightActivity;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.equip.CameraModel;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.model.mission.survey.SurveyMissionItem;
import com.evvevan.app.view.map.DroneOverlay;
import com.evvevan.app.view.map.MapPositioner;
import com.evvevan.app.view.map.MergedAirspaceOverlay;
import com.evvevan.app.view.map.Overlay;
import com.evvevan.app.view.mission.MissionAdapter;
import com.evvevan.app.view.mission.PreFlightMissionEditorOverlay;

import java.util.ArrayList;
import java.util.List;

public class PreFlightMapFragment extends DialogFragment {
    public MapPositioner _mapPositioner;
    public MissionAdapter _missionAdapter;
    public PreFlightMissionEditorOverlay _missionOverlay;
    public DroneOverlay _droneOverlay;
    public MergedAirspaceOverlay _airspaceOverlay;
    public UserDrone.VehicleType _droneType;
    public Mission _mission;
    public float _windDirection;
    /**
     * Filled by subclasses, which attach each entry to the map themselves.
     */
    public List<Overlay> _overlays = new ArrayList<>();

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.Theme_Evvevan_Dark);
        UserDrone drone = DroneManager.getDrone();
        // Captured once at creation; later drone changes are seen only through currentVehicleType.
        if (drone != null) _droneType = drone.getVehicleType();
    }

    /**
     * The current drone's type, or without a drone the type that the pre-flight was started with.
     */
    protected UserDrone.VehicleType currentVehicleType() {
        UserDrone drone = DroneManager.getDrone();
        if (drone != null && drone.getVehicleType() != null) {
            return drone.getVehicleType();
        }
        return ((PreFlightActivity) getActivity()).getVehicleType();
    }

    public void setMission(Mission mission) {
        _mission = mission;

        for(MissionItem item : _mission) {
            // Survey items get the stored wind direction truncated to whole degrees, e.g. 45.7
            // becomes 45, so the wind must be set before the mission.
            if(item instanceof SurveyMissionItem) ((SurveyMissionItem)item).setWindDirection((int)_windDirection);
        }
        _missionAdapter = new MissionAdapter(getContext(), _mission, null);
        // The context is cast to PreFlightActivity, which receives multi-select events.
        _missionAdapter.setMultiSelectListener(((PreFlightActivity)getContext()));

        _missionOverlay.setAdapter(_missionAdapter);
        _missionOverlay.setMission(_mission);
    }

    public void setWindDirection(float windDirection) {
        // Items already in the mission keep their old wind value until setMission runs again.
        _windDirection = windDirection;
    }

    public void setCamera(CameraModel camera){
        // Needs a mission set first; only survey items take the camera.
        for(MissionItem item : _mission) {
            if(item instanceof SurveyMissionItem) ((SurveyMissionItem)item).setCamera(camera);
        }
    }

    public void multiSelectCancel(){
        _missionAdapter.onCancelMultiSelect();
    }
    public void multiSelectDelete(){
        _missionAdapter.onDeleteMultiSelect();
    }
    public void multiSelectAll(){
        _missionAdapter.onSelectAllMultiSelect();
    }

}
