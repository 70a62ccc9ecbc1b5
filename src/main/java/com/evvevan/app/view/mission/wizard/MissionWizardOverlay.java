/*
 * Lets the user build a mission on the map before it goes to the drone: either a takeoff followed
 * by a loiter, or a home point followed by a draggable landing sequence. addTakeoffToMission and
 * createLandingMission store the pending mission in the overlay, and the wizard bar is visible
 * whenever one is stored. The bar's upload click reaches onUploadWizardMission, which sends the
 * mission through uploadMission. onScroll and onTouchEvent share the tracked pointer id and the
 * dragged item. The pending mission and group indexes survive recreation through
 * onSaveInstanceState and onCreate.
 */
package com.evvevan.app.view.mission.wizard;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.evvevan.app.App;
import com.evvevan.app.MapView;
import com.evvevan.app.model.UserLocation;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.mission.LandingSequence;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.model.mission.command.HomeMissionCommand;
import com.evvevan.app.model.mission.command.LoiterUnlimMissionCommand;
import com.evvevan.app.model.mission.command.TakeoffMissionCommand;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.SphericalUtil;
import com.evvevan.app.view.map.MissionOverlay;
import com.evvevan.app.view.mission.MissionMapFragment;

import java.util.ArrayList;

public class MissionWizardOverlay extends MissionOverlay
        implements MissionWizardBarView.Listener, DroneEventBus.MissionListener {

    private final static String TAG = MissionWizardOverlay.class.getSimpleName();

    private static final float DEFAULT_HOME_TO_LAND_DIST_M = 100;

    public static final String MISSION_KEY = "wizardMission";
    public static final String GROUP_KEY = "wizardMissionGroup";

    private final MissionWizardBarView _wizardBar;

    public MissionWizardOverlay(MapView mapView, MissionWizardBarView wizardBar) {
        super(mapView, null);
        _wizardBar = wizardBar;
        // The overlay becomes the bar's listener, so upload clicks arrive in
        // onUploadWizardMission.
        _wizardBar.setListener(this);
    }
    public void setTool(MissionMapFragment.Tool tool) { _tool = tool; }

    // Associates group of mission items (eg. landing sequence)
    private int[] _missionGroupIndexes = null;

    private static final int DEFAULT_LOC_DIST = 100; // meters
    private static float DEFAULT_HEADING = 0;// TODO get drone NED heading.

    /**
     * Id of the pointer the current drag belongs to, or -1 when no gesture is tracked. onScroll
     * sets it and onTouchEvent resets it when that pointer is released.
     */
    private int _activeDragPointerId = -1;
    /**
     * Item receiving drag updates for the tracked pointer; null when no item has accepted the
     * gesture.
     */
    private MissionItem _activeDragItem = null;

    /**
     * Selects which items may be dragged. Only LANDING enables dragging, and createLandingMission
     * sets it.
     */
    private MissionMapFragment.Tool _tool = MissionMapFragment.Tool.NOTHING;

    // Handle mission item drag in wizard mode
    @Override
    public boolean onScroll(
            MotionEvent firstEvent, MotionEvent currentEvent,
            float distanceX, float distanceY,
            MapView mapView) {

        boolean result = false;

        int pointerIndex = firstEvent.getActionIndex();
        int pointerId = firstEvent.getPointerId(pointerIndex);
        // A pointer id not yet tracked marks the start of a gesture, so the item to drag is chosen
        // only at that point and reused for later scroll events.
        if (_activeDragPointerId != pointerId) {
            Blog.d(TAG, "onScroll() new pointerId: " + pointerId);
            _activeDragPointerId = pointerId;

            for (MissionItem item : getMission()) {
                // Under any tool other than LANDING, no item is offered the drag and the event
                // stays unhandled.
                switch (_tool) {
                    case LANDING:
                        if (item instanceof LandingSequence) {
                            // Each LandingSequence decides for itself whether the touch hits it;
                            // one that accepts becomes the item that later scroll events go to.
                            result = item.onDrag(firstEvent, currentEvent, pointerIndex, mapView);
                            if (result) {
                                _activeDragItem = item;
                            }
                        }
                        break;
                }
            }
        } else if (_activeDragItem != null) {
            // With the same pointer as before, the chosen item keeps receiving the drag without
            // searching the mission again.
            result = _activeDragItem.onDrag(firstEvent, currentEvent, pointerIndex, mapView);
        }

        // Invalidate if event handled.
        if (result) mapView.invalidate();

        return result;
    }

    @Override
    public boolean onFling(
            MotionEvent pEvent1, MotionEvent pEvent2,
            float pVelocityX, float pVelocityY,
            MapView pMapView) {

        boolean result = true;
        // Always consume flings
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        int pointerIndex;
        int pointerId;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerIndex = event.getActionIndex();
                pointerId = event.getPointerId(pointerIndex);
                // Only the release of the pointer that started the drag ends it; lifting other
                // fingers leaves the drag running.
                if (_activeDragPointerId == pointerId) {
                    // Resetting to -1 makes the next onScroll treat its pointer as a new gesture.
                    _activeDragPointerId = -1;

                    // End the active drag, if any
                    if (_activeDragItem != null) {
                        // The item is told the drag ended before the reference to it is cleared.
                        _activeDragItem.onDrop(event, mapView);
                        _activeDragItem = null;
                    }
                }
                break;
        }
        // Returns false in every case, so the touch is reported as not consumed.
        return false;
    }

    public void addTakeoffToMission(float takeoffAlt, float pitch, float loiterAlt, float loiterRadius) {
        UserDrone drone = DroneManager.getDrone();
        if (drone != null) {
            // The drone's mission is deep-copied, so the edits below are made on the copy rather
            // than on the drone's instance.
            Mission mission = drone.getMission();
            if (mission == null)
                mission = new Mission();
            else
                mission = mission.deepCopy();

            ILatLng homeLocation;
            // Index 0 is kept as the home item. An empty mission gets one from the drone's last
            // reported location, else from the user's location when valid, else from the map
            // center.
            if (mission.size() < 1) {
                // There is no home, create one
                homeLocation = drone.getLastReportedLocation();

                if (homeLocation == null) {
                    if (UserLocation.instance.isValid()) homeLocation = UserLocation.instance;
                    else                                 homeLocation = _mapView.getCenter();
                }

                HomeMissionCommand homeCmd = new HomeMissionCommand(homeLocation);
                mission.add(homeCmd);
            }

            // Get home item
            homeLocation = (ILatLng) mission.get(0);

            // Add takeoff
            TakeoffMissionCommand cmd = new TakeoffMissionCommand(takeoffAlt, pitch);
            cmd.setAltInFt(takeoffAlt);
            cmd.setAutoContinue(true);              // always continue to loiter instruction
            cmd.setFrame(MissionCommand.Frame.GLOBAL_RELATIVE_ALT);
            // Takeoff goes at index 1, right after home, shifting any existing items back by one.
            mission.add(1, cmd);


            // For example, an empty mission becomes home plus takeoff, size 2, so a loiter is
            // appended and the three items wait on the bar for upload. A mission with home and
            // three waypoints reaches size 5 with the takeoff and is uploaded straight away.
            if (mission.size() <= 2) { // only home and takeoff
                // Add initial loiter after takeoff
                ILatLng loiterLocation = SphericalUtil.computeOffset(
                        homeLocation,
                        DEFAULT_HOME_TO_LAND_DIST_M,
                        drone.getLastReportedHeading());
                // The loiter centre lies 100 m, DEFAULT_HOME_TO_LAND_DIST_M, from home along the
                // drone's last reported heading.
                LoiterUnlimMissionCommand loiterCmd = new LoiterUnlimMissionCommand(loiterLocation);
                loiterCmd.setRadiusInFt(loiterRadius);
                loiterCmd.setAltInFt(loiterAlt);                        // REVIEW *should be ground rel*
                loiterCmd.setFrame(MissionCommand.Frame.GLOBAL_RELATIVE_ALT);  // REVIEW *should be ground rel*
                mission.add            (loiterCmd);

                setMission(mission);

                // The new mission has no grouped items. updateBarVisibility shows the bar because
                // a mission is now stored.
                clearGroup();
                updateBarVisibility();
            } else {
                // Mission already has more items than home and takeoff. Upload mission immediately.
                uploadMission(mission);
            }
        }
    }

    public void createLandingMission(float initAlt, float initRadius, float finalAlt, float touchdownAlt) {
        UserDrone drone = DroneManager.getDrone();
        if (drone != null) {
            Mission currentMission = drone.getMission();
            // A fresh mission is built, so only the home position is taken from the drone's
            // current mission and its other items are left out.
            Mission mission = new Mission();

            ILatLng homeLocation;
            // The first item of the drone's mission serves as home when present; otherwise the
            // user's location when valid, else the map center.
            if (currentMission != null && currentMission.size() > 0) {
                // Already have home item
                homeLocation = (ILatLng) currentMission.get(0);

            } else {
                // Need a home item
                if (UserLocation.instance.isValid()) homeLocation = UserLocation.instance;
                else                                 homeLocation = _mapView.getCenter();
            }

            HomeMissionCommand homeCmd = new HomeMissionCommand(homeLocation);
            mission.add(homeCmd);

            // Touchdown is placed 100 m from home on heading DEFAULT_HEADING, which is 0.
            ILatLng touchdownLocation=
                    SphericalUtil.computeOffset(homeLocation, DEFAULT_HOME_TO_LAND_DIST_M, DEFAULT_HEADING);

            // Add landing sequence offset from home item
            LandingSequence landingSeq =
                    new LandingSequence(touchdownLocation,initRadius,initAlt,finalAlt,touchdownAlt);
            mission.add(landingSeq);

            // The landing mission is not uploaded here; it waits behind the now visible bar, and
            // the LANDING tool lets the user drag it first.
            setMission(mission);
            updateBarVisibility();

            // Start handling gestures
            setTool(MissionMapFragment.Tool.LANDING);
        }
    }

    @Override
    public void onUploadWizardMission() {
        // The listener is registered before the upload so that onMissionSent reaches this overlay;
        // the overlay unregisters itself there.
        DroneEventBus.addMissionListener (this);

        uploadMission(getMission());
    }

    private void uploadMission(Mission mission) {

        UserDrone drone = DroneManager.getDrone();
        // A null mission is refused before the drone is checked.
        if (mission == null) {
            App.toast("Unable to upload mission. No mission.");
            return;
        }
        // Upload needs a connected drone with no mission transaction running. Otherwise only a
        // toast is shown and the pending mission stays.
        if (drone != null && drone.isConnected()) {
            if (drone.isMissionIdle()) {
                Blog.d(TAG, "Uploading mission to drone...");
                drone.uploadMission(mission);
                // When upload done, mission listener onMissionSent called

                setMission(null);   // avoid reuploading the same thing.
                // Once the mission is handed to the drone, the pending copy is cleared, so
                // isEnabled turns false and the bar hides.
                clearGroup();
                updateBarVisibility();
            } else
                App.toast("Unable to upload mission. Mission transaction already in progress.");
        } else
            App.toast("Unable to upload mission. Not connected to drone.");
    }

    /**
     * Stores the indexes of mission items that belong together; onSaveInstanceState saves them
     * with the mission.
     */
    private void setGroup(int ... indexes) {
        _missionGroupIndexes = indexes;
    }

    // Remove group association (keeps items)
    private void clearGroup() {
        _missionGroupIndexes = null;
    }

    @Override
    public boolean isEnabled() {
        boolean re = super.isEnabled();
        // The overlay counts as enabled only while a pending mission exists, and that is what
        // drives the bar's visibility.
        re = re && getMission() != null;
        return re;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The saved list is rebuilt into a new Mission; group indexes are restored only when a
            // mission was saved.
            ArrayList<MissionCommand> items = savedInstanceState.getParcelableArrayList(MISSION_KEY);
            if (items != null) {
                Mission mission = new Mission();
                mission.addAll(items);
                setMission(mission);

                _missionGroupIndexes = savedInstanceState.getIntArray(GROUP_KEY);
            }
        }
        // This runs even without saved state, so the bar matches the restored or empty mission.
        updateBarVisibility();
    }

    @Override
    public void onSaveInstanceState(Bundle instanceState) {

        // With no pending mission, null is stored, and onCreate then skips the restore.
        instanceState.putParcelableArrayList(MISSION_KEY, getMission());
        // Group indexes are written only when set, so GROUP_KEY is absent after clearGroup.
        if (_missionGroupIndexes != null) {
            instanceState.putIntArray(GROUP_KEY, _missionGroupIndexes);
        }
    }

    @Override
    public void onEnable()  { updateBarVisibility(); }

    @Override
    public void onDisable() { updateBarVisibility(); }

    @Override
    public void onStart()   { Blog.d(TAG, "onStart"); }

    @Override
    public void onStop()    { Blog.d(TAG, "onStop"); }

    private void updateBarVisibility() {
        _wizardBar.setVisibility(isEnabled() ? View.VISIBLE : View.GONE);
    }

    public void disableWizardBar() {
        // Hides the bar without clearing the mission; a later updateBarVisibility call, such as
        // from onEnable, can show it again.
        _wizardBar.setVisibility(View.GONE);
    }


    // DroneEventBus.MissionListener

    @Override
    public void onMissionReceived(Mission mission) {

    }

    @Override
    public void onMissionSent(Mission mission) {
        Blog.d(TAG, "upload done");
        // After a completed upload the drone is pointed at item 0, and this overlay stops
        // listening until onUploadWizardMission registers it again.
        DroneManager.getDrone().setCurrentMissionItem(0);
        DroneEventBus.removeMissionListener(this);
    }

    @Override
    public void onMissionCleared() {

    }

    @Override
    public void onMissionProgress(int completed, int total) {
    }

    @Override
    public void onMissionError(String errorMsg) {

    }
}
