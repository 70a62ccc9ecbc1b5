/*
 * Hosts the mission-control screen: a map with airport, mission, drone, merged-airspace,
 * TfrOverlay and mission-wizard overlays, plus an alert drawer, a toolbar with a popup menu, a
 * flight-control strip and an altitude slider. The constructor inflates the layout, binds the
 * views and builds the overlays. The owner must then forward onStart, onResume, onPause, onStop
 * and onDestroy, which add or remove this view on DroneEventBus and relay the call to each
 * overlay. Drone events arrive through onDroneEvent and the mission callbacks, which update the
 * overlays, the toolbar, the window flags and the SD-card dialog. Expanding and collapsing the
 * panel is delegated to a MissionControlOpenListener supplied from outside.
 */
package com.evvevan.app.view.missionmenu.missioncontrol;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evvevan.app.App;
import com.evvevan.app.BotBoxOverflowActivity;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.alert.AlertAdapter;
import com.evvevan.app.alert.AlertManager;
import com.evvevan.app.model.MultiCastDelegate;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.model.equip.Drone;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.status.StorageStatus;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.DebugUtil;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.view.ActivityLifecycle;
import com.evvevan.app.view.EvvevanSnackbar;
import com.evvevan.app.view.map.AirportOverlay;
import com.evvevan.app.view.map.DroneOverlay;
import com.evvevan.app.view.map.MapPositioner;
import com.evvevan.app.view.map.MergedAirspaceOverlay;
import com.evvevan.app.view.map.MissionOverlay;
import com.evvevan.app.view.map.Overlay;
import com.evvevan.app.view.map.TfrOverlay;
import com.evvevan.app.view.mission.wizard.LandingDialogFragment;
import com.evvevan.app.view.mission.wizard.MissionWizardBarView;
import com.evvevan.app.view.mission.wizard.MissionWizardOverlay;
import com.evvevan.app.view.mission.wizard.TakeoffDialogFragment;
import com.evvevan.app.view.missionmenu.missioncontrol.missionviews.EditAltitudeMissionControl;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.EditAltitudeSliderModule;

import java.util.ArrayList;
import java.util.List;

public class MissionControlView extends LinearLayout implements DroneEventBus.Listener, DroneEventBus.MissionListener, TakeoffDialogFragment.Listener, LandingDialogFragment.Listener, DroneFlightControlView.FlightControlListener, EditAltitudeSliderModule.AltitudeControlListener {
    private static final int LOGIN_REQUEST = 0;
    private static final String TAG = MissionControlView.class.getSimpleName();

    private List<ActivityLifecycle> _features = new ArrayList<>(5);       // lifecycle objects for each feature
    private List<Overlay> _overlays = new ArrayList<>(4);                 // map overlays for each feature
    private AlertManager _alertManager;
    private MissionWizardOverlay _wizardOverlay;
    private MapPositioner _mapPositioner;
    private MissionOverlay _missionOverlay;
    /**
     * Owner of the expand/collapse state. It is null until setOpenListener is called, and every
     * use below checks it for null first.
     */
    MissionControlOpenListener openListener;
    private DroneOverlay _droneOverlay;
    private MergedAirspaceOverlay airspace;
    /**
     * Holds the SD-card dialog built for the current connection. While it is non-null, no further
     * dialog is built; a disconnect resets it so the check runs again on the next connection.
     */
    private AlertDialog storageAlert;

    public void setOpenListener(MissionControlOpenListener lis) {
        openListener = lis;
    }

    @InjectView(R.id.map)
    protected MapView _map;

    @InjectView(R.id.ivExpand)
    ImageView ivExpand;

    @InjectView(R.id.tvMissionName)
    TextView tvMissionName;

    @InjectView(R.id.tvDroneName)
    TextView tvDroneName;

    @InjectView(R.id.ivAlert)
    ImageView ivAlert;

    @InjectView(R.id.ivSubMenu)
    ImageView ivSubMenu;

    @InjectView(R.id.mission_wizard_bar)
    protected MissionWizardBarView _wizardBar;

    @InjectView(R.id.mission_progress)
    protected ProgressBar _missionProgress;

    @InjectView(R.id.alert_recycler)
    protected RecyclerView _alertRecycler;

    @InjectView(R.id.alert_drawer)
    protected DrawerLayout _alertDrawer;

    @InjectView(R.id.fl_alert_content)
    FrameLayout flAlertContent;

    @InjectView(R.id.vDroneFlightControlView)
    DroneFlightControlView vDroneFlightControlView;

    @InjectView(R.id.vLaunchView)
    View vLaunchView;

    @InjectView(R.id.fabHome)
    FloatingActionButton fabHome;

    @InjectView(R.id.editAltitudeMissionControl)
    EditAltitudeMissionControl editAltitudeMissionControl;

    @InjectView(R.id.flEditAltitudeMissionControl)
    FrameLayout flEditAltitudeMissionControl;

    public MissionControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation must come before inject, because inject looks the fields up among the inflated
        // children. The overlays built below then need the bound _map.
        LayoutInflater.from(context).inflate(R.layout.view_mission_control, this);
        ButterKnife.inject(this);

        _mapPositioner = new MapPositioner(_map);

        // Each overlay goes into both lists. _features receives the lifecycle calls and _overlays
        // is attached to the map, so every overlay class added here serves as both.
        AirportOverlay airportOverlay = new AirportOverlay(_map);
        _features.add(airportOverlay);
        _overlays.add(airportOverlay);

        _missionOverlay = new MissionOverlay(_map, null);
        _features.add(_missionOverlay);
        _overlays.add(_missionOverlay);

        _droneOverlay = new DroneOverlay(_map);
        _features.add(_droneOverlay);
        _overlays.add(_droneOverlay);

        airspace = new MergedAirspaceOverlay(_map);
        _features.add(airspace);
        _overlays.add(airspace);

        TfrOverlay tfrOverlay = new TfrOverlay(_map);
        _features.add(tfrOverlay);
        _overlays.add(tfrOverlay);

        // Only the wizard overlay gets the wizard bar, and it is kept in a field because the
        // takeoff and landing callbacks build missions through it.
        _wizardOverlay = new MissionWizardOverlay(_map, _wizardBar);
        _features.add(_wizardOverlay);
        _overlays.add(_wizardOverlay);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        _alertRecycler.setLayoutManager(llm);

        if(_alertManager == null)
            _alertManager = new AlertManager(_alertRecycler, flAlertContent, getContext());

        vDroneFlightControlView.setFlightControlListener(this);

        // On every drawer slide, the listener re-reads from the shared adapter whether any alert
        // is active and refreshes the alert icon.
        _alertDrawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                updateAlertButton(AlertManager.alertAdapter.anyActiveAlerts());
            }
        });

        editAltitudeMissionControl.setAltitudeListener(this);

        setUpToolbar();

    }

    /**
     * Restores the saved camera before the overlays start; onPause saves it.
     */
    public void onStart() {
        Blog.i(TAG, "onStart()");

        _map.updateTileSettings();
        _mapPositioner.restorePosition();

        DroneEventBus.addConnectionListener(this);
        DroneEventBus.addMissionListener(this);

        // Overlays are attached before their own onStart runs. enableInitialFeatures skips any
        // overlay the map already holds, so repeated starts never attach one twice.
        enableInitialFeatures();

        for(ActivityLifecycle feature: _features) {
            feature.onStart();
        }
    }

    private void enableInitialFeatures(){
        for(Overlay overlay: _overlays) {
            if (!_map.containsOverlay(overlay)) {
                overlay.onEnable();
                _map.addOverlay(overlay);
            }
        }
    }


    public void onResume() {
        Blog.i(TAG, "onResume()");

        _map.updateTileSettings();

        UserDrone drone = DroneManager.getDrone();

        // Shows the drone's current mission at once, or clears the overlay when there is no drone,
        // rather than waiting for a mission event.
        _missionOverlay.setMission(drone == null ? null : drone.getMission());

        for(ActivityLifecycle feature: _features) {
            feature.onResume();
        }

        DroneEventBus.addConnectionListener(this);
        DroneEventBus.addStatusListener(this);
        DroneEventBus.addMissionListener(this);

        // Replays a STATUS event to bring the toolbar, window flags and controls in line with the
        // present drone state. Unlike CONNECTION, STATUS neither pans the map nor downloads the
        // mission.
        onDroneEvent(drone, DroneEventBus.Event.STATUS);
    }

    public void onPause() {
        Blog.i(TAG, "onPause()");

        _mapPositioner.savePosition();

        for(ActivityLifecycle feature: _features)
            feature.onPause();

        // Removes the status listener added in onResume together with the others. onStop removes
        // the connection and mission listeners again, as the counterpart of onStart.
        DroneEventBus.removeConnectionListener(this);
        DroneEventBus.removeMissionListener(this);
        DroneEventBus.removeStatusListener(this);

        _alertManager = null;
    }

    public void onStop() {
        Blog.i(TAG, "onStop()");

        DroneEventBus.removeConnectionListener(this);
        DroneEventBus.removeMissionListener(this);

        for(ActivityLifecycle feature: _features)
            feature.onStop();
    }

    /**
     * Overlays are disabled before the features are destroyed. The alert action leaves the shared
     * static list, which would otherwise keep this view and its activity.
     */
    public void onDestroy() {
        Blog.i(TAG, "onDestroy()");

        AlertAdapter.activeAlerts.remove(_activeAlertsAction);

        for(Overlay overlay: _overlays)
            overlay.onDisable();

        for(ActivityLifecycle feature: _features) {
            if (feature != null)
                feature.onDestroy();
        }
    }

    /**
     * Requests the drone's mission only when a drone exists and reports its mission state as idle;
     * otherwise the call does nothing.
     */
    private static void downloadMission() {
        UserDrone drone = DroneManager.getDrone();
        if(drone != null && drone.isMissionIdle())
            drone.downloadMission();
    }

    /**
     * Shows the transfer bar until progress reaches total. For example, 3 of 10 sets max 10 and
     * progress 3 and shows the bar; 10 of 10 hides it, and so does 0 of 0.
     */
    @Override public void onMissionProgress(int progress, int total) {
        if(progress != total) {
            _missionProgress.setMax(total);
            _missionProgress.setProgress(progress);
            _missionProgress.setVisibility(VISIBLE);
        } else
            _missionProgress.setVisibility(GONE);
    }

    /**
     * For a received mission, draws it, fits the camera to both mission and drone, and hides the
     * transfer bar.
     */
    @Override
    public void onMissionReceived(Mission mission) {
        UserDrone drone = DroneManager.getDrone();

        _missionOverlay.setMission(mission);
        _mapPositioner.zoomToMissionAndDrone(mission, drone);
        _missionProgress.setVisibility(GONE);
    }

    @Override
    public void onMissionSent(Mission mission) {
        Blog.d(TAG, "upload done");

        UserDrone drone = DroneManager.getDrone();

        _missionOverlay.setMission(mission);
        _mapPositioner.zoomToMissionAndDrone(mission, drone);
        _missionProgress.setVisibility(GONE);
    }

    @Override
    public void onMissionCleared() {
        _missionOverlay.setMission(null);
        _missionProgress.setVisibility(GONE);

        App.toast("Mission cleared on drone.");

        Blog.d(TAG, "Drone mission cleared. ");
    }

    /**
     * Any error ends the transfer, so the bar is hidden as well as the message being shown.
     */
    @Override
    public void onMissionError(String errorMsg) {
        App.toast("Mission Error: " + errorMsg);
        _missionProgress.setVisibility(GONE);
    }

    /**
     * Lets the wizard overlay append takeoff items to its mission. The camera is fitted only when
     * both a drone and a wizard mission exist.
     */
    @Override
    public void onAddTakeoffToMission(float takeoffAlt, float pitch, float loiterAlt, float loiterRadius) {
        _wizardOverlay.addTakeoffToMission(takeoffAlt, pitch, loiterAlt, loiterRadius);

        UserDrone drone = DroneManager.getDrone();
        Mission mission = _wizardOverlay.getMission();

        if(drone != null && mission != null)
            _mapPositioner.zoomToMissionAndDrone(mission, drone);
    }

    @Override
    public void onCreateLandingMission(float initAlt, float initRadius, float finalAlt, float touchdownAlt) {
        _wizardOverlay.createLandingMission(initAlt, initRadius, finalAlt, touchdownAlt);

        UserDrone drone = DroneManager.getDrone();
        Mission mission = _wizardOverlay.getMission();

        if(drone != null && mission != null)
            _mapPositioner.zoomToMissionAndDrone(mission, drone);
    }

    /**
     * Toggles the alert drawer: opens it when closed and closes it when open.
     */
    public void expandAlerts() {
        if (!_alertDrawer.isDrawerOpen(_alertRecycler)) {
            _alertDrawer.openDrawer(_alertRecycler);
        } else {
            _alertDrawer.closeDrawer(_alertRecycler);
        }
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        // There are three cases. No drone or a disconnected drone clears both missions, the wizard
        // bar and the screen flags; a connected drone sets the flags; any other connection state
        // leaves the overlays and flags as they were.
        if (drone == null || drone.getConnectionState() == UserDrone.ConnectionState.DISCONNECTED) {
            _missionOverlay.setMission(null);
            _wizardOverlay.setMission(null);
            _wizardOverlay.disableWizardBar();
            ((AppCompatActivity)getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            ((AppCompatActivity)getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Resetting the dialog here lets the storage check run afresh on the next connection.
            storageAlert = null;
        } else if (drone.isConnected()) {
            // Only a CONNECTION event pans to the drone and fetches its mission.
            if (event == DroneEventBus.Event.CONNECTION) {
                _mapPositioner.panToDrone(drone);
                downloadMission();
            }
            // Called on every connected event, but it builds and shows a dialog at most once per
            // connection, because storageAlert stays set afterwards.
            showStorageAlert(drone);
            ((AppCompatActivity)getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            ((AppCompatActivity)getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }

        if (openListener != null) {
            // The panel is shown only when a drone exists and hasConnection is true, which is a
            // different test from the isConnected check above. The chevron then follows the
            // listener's expanded state.
            openListener.onMissionControlShowHide(!(drone == null || !drone.hasConnection()));
            ivExpand.setImageResource(openListener.getExpanded() ?
                    R.drawable.ic_expand_more_24dp :
                    R.drawable.ic_expand_less_24dp);
        }

        if(drone != null && drone.isConnected()) {
            // Shows the preferred drone's name, falling back to the literal "Drone" when no drone
            // is selected.
            Drone prefDrone = Drone.selectPrefDrone();

            if (prefDrone != null){
                tvDroneName.setText(prefDrone.name);
            } else {
                tvDroneName.setText("Drone");
            }

            fabHome.setVisibility(View.VISIBLE);

            // The altitude slider is visible only in GUIDED mode and is refreshed from its
            // listener values each time it is shown.
            if(drone.getMode() == UserDrone.Mode.GUIDED) {
                flEditAltitudeMissionControl.setVisibility(View.VISIBLE);
                editAltitudeMissionControl.updateSliderWithListenerValues();
            } else
                flEditAltitudeMissionControl.setVisibility(View.GONE);

        } else {
            tvDroneName.setText("No Drone Connected");
            flEditAltitudeMissionControl.setVisibility(View.GONE);
            fabHome.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a dialog only for an UNMOUNTED or READONLY SD card. Any other state, or a missing Xrd
     * or storage status, leaves storageAlert null so the next event checks again.
     */
    private void showStorageAlert(UserDrone drone){
        if (storageAlert == null){
            Xrd xrd = drone.getXrd();
            if (xrd != null){
                StorageStatus storageStatus = xrd.getStorageStatus();
                if (storageStatus != null && storageStatus.sd_card_state != null){
                    StorageStatus.SdCardStatus sdCardStatus = storageStatus.sd_card_state;
                    if (sdCardStatus == StorageStatus.SdCardStatus.UNMOUNTED) {
                        storageAlert = new AlertDialog.Builder(getContext())
                                .setTitle(getContext().getString(R.string.mission_control_no_sd_dialog_title))
                                .setMessage(getContext().getString(R.string.mission_control_no_sd_dialog_message))
                                .setNegativeButton(getContext().getString(R.string.close), new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                    } else if (sdCardStatus == StorageStatus.SdCardStatus.READONLY){
                        storageAlert = new AlertDialog.Builder(getContext())
                                .setTitle(getContext().getString(R.string.mission_control_corrupt_sd_dialog_title))
                                .setMessage(getContext().getString(R.string.mission_control_corrupt_sd_dialog_message))
                                .setNegativeButton(getContext().getString(R.string.close), new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                    }
                }
            }
            // Shows only a freshly built dialog, since this block runs only when storageAlert was
            // null on entry.
            if (storageAlert != null){
                storageAlert.show();
            }
        }

    }


    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * getResources() already works here and these arrays exist before setUpToolbar runs.
     */
    private String[] MAP_STYLES = getResources().getStringArray(R.array.pref_map_style_titles);
    private String[] MAP_STYLE_VALUES = getResources().getStringArray(R.array.pref_map_style_values);
    private String[] WEATHER_STYLE_VALUES = getResources().getStringArray(R.array.pref_weather_map_style_values);
    /**
     * This requires the weather values array to hold at least two entries: index 0 is the off
     * style and index 1 the on style.
     */
    private String WEATHER_OFF = WEATHER_STYLE_VALUES[0];
    private String WEATHER_ON = WEATHER_STYLE_VALUES[1];
    /**
     * Both styles are read from settings once per view. The popup menu then updates only these
     * copies and the map.
     */
    private String mapStyle = App.UserSettings.getString(R.string.pref_key_map_style,R.string.pref_default_map_style);
    private String weatherStyle=App.UserSettings.getString(R.string.pref_key_weather_map_style,R.string.pref_default_weather_map_style);
    /**
     * The selected row of the map-style dialog, kept between dialogs; it starts at 0.
     */
    int index = 0;
    /**
     * Kept so that onDestroy can remove exactly this action from the shared list.
     */
    private MultiCastDelegate.Action<Boolean> _activeAlertsAction;
    /**
     * Registers an action on the shared static AlertAdapter.activeAlerts, so each call adds
     * another action. The constructor calls this once; onDestroy removes it.
     */
    public void setUpToolbar(){

        AlertAdapter.activeAlerts.add(_activeAlertsAction = new MultiCastDelegate.Action<Boolean>() {
            @Override
            public boolean invoke(Object o, Boolean args) {
                updateAlertButton(args);
                return false;
            }
        });

        tvMissionName.setText("Mission Control");

        // When called from the constructor, openListener is still null, so the icon starts as
        // ic_expand_less_24dp.
        ivExpand.setImageResource(openListener != null && openListener.getExpanded() ?
                                    R.drawable.ic_expand_more_24dp :
                                    R.drawable.ic_expand_less_24dp);

        ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view instanceof MenuItem) {
                    Log.d("Here", "Here");

                }

                // When the panel is expanded and the alert drawer is open, the drawer is closed
                // before the panel collapses. The icon is set after the toggle so that it reflects
                // the new state.
                if (openListener != null) {
                    if (openListener.getExpanded() && _alertDrawer.isDrawerOpen(_alertRecycler)) {
                        _alertDrawer.closeDrawer(_alertRecycler);
                    }

                    openListener.onMissionControlToggle();

                    ivExpand.setImageResource(openListener.getExpanded() ?
                            R.drawable.ic_expand_more_24dp :
                            R.drawable.ic_expand_less_24dp);
                }
            }
        });

        ivAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alerts open only while the panel is expanded; a click on a collapsed panel is
                // ignored.
                if (openListener != null && openListener.getExpanded()) {
                    expandAlerts();
                }
            }
        });

        ivSubMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new popup is built on every click. The weather item's tick is set from whether
                // weatherStyle contains the on value.
                PopupMenu popup = new PopupMenu(getContext(), ivSubMenu);
                popup.getMenuInflater().inflate(R.menu.mission_control, popup.getMenu());
                popup.getMenu().findItem(R.id.action_weather).setChecked(weatherStyle.contains(WEATHER_ON));
                popup.setOnMenuItemClickListener(menuItemListener);
                popup.show();
            }
        });

    }

    /**
     * Built during field initialization, before the constructor body, and shared by every popup.
     */
    private final PopupMenu.OnMenuItemClickListener menuItemListener = new PopupMenu.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item == null){
                Blog.d(TAG, "item not instantiated");
                return false;
            }

            switch (item.getItemId()) {
                case R.id.action_weather:
                    // Flips the tick and the map's weather layer together, and keeps weatherStyle
                    // in step for the next popup.
                    if (item.isChecked()){
                        item.setChecked(false);
                        _map.setWeatherStyle(WEATHER_OFF);
                        weatherStyle = WEATHER_OFF;
                    } else {
                        item.setChecked(true);
                        _map.setWeatherStyle(WEATHER_ON);
                        weatherStyle = WEATHER_ON;
                    }
                    return true;
                case R.id.action_map_style:
                    // Preselects the first style whose value contains mapStyle. With values {a, b,
                    // c} and mapStyle b, index becomes 1; when nothing matches, index keeps its
                    // last value.
                    for (int i=0 ; i< MAP_STYLE_VALUES.length; i++){
                        if (MAP_STYLE_VALUES[i].contains(mapStyle)){
                            index = i;
                            break;
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Map Style");
                    builder.setSingleChoiceItems(MAP_STYLES, index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The choice updates index, mapStyle and the map at once, so the next
                            // dialog opens on it.
                            index = which;
                            mapStyle = MAP_STYLE_VALUES[index];
                            _map.setMapStyle(mapStyle);
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return true;

                case R.id.action_emergency_landing:
                    UserDrone drone = DroneManager.getDrone();
                    if (drone != null){
                        // Planes get the landing dialog and copters only get a hint. The two
                        // checks are independent of each other.
                        if (drone.getVehicleType().isPlane()){
                            LandingDialogFragment landingDialogFragment = new LandingDialogFragment();
                            landingDialogFragment.show(((Activity)getContext()).getFragmentManager(), "land");
                        }
                        if (drone.getVehicleType().isCopter()){
                            App.toast("Press and hold pause to land");
                        }
                    }
                    return true;

                case R.id.action_clear_mission:
                    clearMissionOnDrone();
                    return true;

                case R.id.action_botbox_overflow:
                    getContext().startActivity(new Intent(getContext(), BotBoxOverflowActivity.class));
                    return true;

                default:
                    // Unknown ids go to the debug handler, which decides whether the click is
                    // consumed.
                    return DebugUtil.debugMenuItemSelected(item, (AppCompatActivity) getContext());
            }
        }
    };


    /**
     * Sets or clears state_active so that the icon's state-based drawable switches. The negated id
     * does not match state_active, so the drawable shows its non-active look.
     */
    private void updateAlertButton(Boolean args) {
        if (args) {
            ivAlert.setImageState(new int[]{android.R.attr.state_active}, true);
        }
        else {
            ivAlert.setImageState(new int[]{-android.R.attr.state_active}, true);
        }
    }

    /**
     * Returns true when the back press closed the alert drawer and was consumed here, and false to
     * let the caller handle it.
     */
    public boolean onBackPressed() {
        if(_alertDrawer.isDrawerOpen(_alertRecycler)) {
            _alertDrawer.closeDrawer(_alertRecycler);
            return true;
        }

        return false;
    }

    @Override
    public void onProgressChanged(boolean showProgress, float progress) {
        vLaunchView.setVisibility(showProgress ? VISIBLE : GONE);
        if(showProgress) {
            vLaunchView.setPivotX(0f);
            vLaunchView.setPivotY(0.5f);
            // Worked scale: progress 0 gives 0, 0.5 gives 0.1 + 0.45 = 0.55, and 1 gives 1.0, so
            // any positive progress starts at least 0.1 wide. The pivot X of 0 makes the bar grow
            // from its left edge.
            vLaunchView.setScaleX(progress == 0f ? 0f : 0.1f + 0.9f * progress);
            vLaunchView.setAlpha(0.4f);
        }
    }

    @Override
    public void onShowTempMessage(String message) {
        // Messages appear as a long snackbar at the top of the alert content frame.
        EvvevanSnackbar.make(flAlertContent, message, EvvevanSnackbar.LENGTH_LONG, EvvevanSnackbar.Direction.Top).show();
    }

    //region Control
    @OnClick({R.id.fabHome})
    public void onHomeClick() {
        UserDrone drone = DroneManager.getDrone();
        // Home is sent only to a connected drone; onDroneEvent also hides the button otherwise.
        if (drone != null && drone.isConnected())
            vDroneFlightControlView.home();
    }
    //endregion

    public void clearMissionOnDrone() {
        UserDrone drone = DroneManager.getDrone();
        // Changes the mode and clears the mission in a single call to the drone; with no drone
        // nothing happens.
        if (drone != null) {
            drone.setModeAndClearMission();
        }
    }

    @Override
    public float getTargetAltitude() {
        UserDrone drone = DroneManager.getDrone();

        // Reports the target in feet for the slider, converting the meter value from getTargetAlt.
        // Without a connected drone it returns 0.
        return drone != null && drone.hasConnection() ? (float)UnitUtil.mToFt(getTargetAlt(drone)) : 0f;
    }

    @Override
    public void setTargetAltitude(float altitudeFeet) {
        UserDrone drone = DroneManager.getDrone();

        // The slider works in feet while the drone is commanded in meters, and nothing is sent
        // without a connection.
        if(drone != null && drone.hasConnection())
            drone.goToAltitude(UnitUtil.ftToM(altitudeFeet));
    }

    @Override
    public float getCurrentAltitude() {
        UserDrone drone = DroneManager.getDrone();

        // Applies the same feet conversion to the live altitude, returning 0 without a connection.
        return drone != null && drone.hasConnection() ? (float)UnitUtil.mToFt(drone.getAltitude()) : 0;
    }

    private static float getTargetAlt(UserDrone drone) {
        ILatLng target = drone.getTarget();
        // Uses the altitude of the current target when one is set, and otherwise the relative
        // altitude, so a drone without a target reports where it is.
        return target == null ? drone.getRelativeAltitude() : (float)drone.getTarget().getAltitude();
    }

    /**
     * Performs the same steps as onCreateLandingMission, as a public method for callers outside
     * the dialog.
     */
    public void setLanding(float initAlt, float initRadius, float finalAlt, float touchdownAlt) {
        _wizardOverlay.createLandingMission(initAlt, initRadius, finalAlt, touchdownAlt);

        UserDrone drone = DroneManager.getDrone();
        Mission mission = _wizardOverlay.getMission();

        if(drone != null && mission != null)
            _mapPositioner.zoomToMissionAndDrone(mission, drone);
    }


    /**
     * Implemented by the owner of this view. Toggle and show/hide change the panel, and
     * getExpanded picks the chevron: ic_expand_more_24dp when expanded, ic_expand_less_24dp
     * otherwise.
     */
    public interface MissionControlOpenListener {
        void onMissionControlToggle();
        void onMissionControlShowHide(boolean show);
        boolean getExpanded();
    }

}
