/*
 * Shows one drone profile, loaded by the id in the arguments, and keeps it in step with database
 * changes and with the drone connection state. onCreate loads the profile and registers a
 * FlowContentObserver on the Drone table. A change whose primary key matches this profile posts
 * refresh through the handler, which reloads and redraws the profile or dismisses the dialog if it
 * is gone. Between onAttach and onDetach the fragment listens on DroneEventBus, and connection
 * events rebuild the connect button. The toolbar menu opens the edit dialog or deletes the
 * profile.
 */
package com.evvevan.app.view.equip;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.model.equip.Drone;
import com.evvevan.app.util.Blog;
import com.evvevan.app.view.dialog.DisconnectConnectDroneDialog;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.sql.language.SQLCondition;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.Model;

public class DroneProfileDetailFragment extends DialogFragment implements FlowContentObserver.OnModelStateChangedListener, DroneEventBus.Listener {

    public static final String DRONE_KEY = "droneId";

    /**
     * Sentinel id meaning the arguments carried no drone id.
     */
    private static final int INVALID_DRONE = -1;
    private final FlowContentObserver _observer = new FlowContentObserver();
    /**
     * The handler is tied to the looper of the thread that constructs the fragment, and model
     * change callbacks post refresh through it.
     */
    private final Handler _handler = new Handler();
    private Drone _droneProfile;
    private String TAG = DroneProfileDetailFragment.class.getSimpleName();

    @InjectView(R.id.drone_profile_action_bar)
    protected Toolbar toolbar;

    @InjectView(R.id.connection_device_layout)
    protected View _connectionDeviceLayout;
    @InjectView(R.id.xrd_layout)
    protected RelativeLayout _xrdLayout;
    @InjectView(R.id.new_connection_layout)
    protected RelativeLayout _newConnectionLayout;
    @InjectView(R.id.usb_layout)
    protected RelativeLayout _usbLayout;
    @InjectView(R.id.network_layout)
    protected RelativeLayout _networkLayout;
    @InjectView(R.id.xrd_name)
    protected TextView _xrdName;
    @InjectView(R.id.connection_device)
    protected TextView _connectionDeviceLabel;
    @InjectView(R.id.max_decent_rate)
    protected TextView _MaxDecentRate;
    @InjectView(R.id.takeoff_pitch)
    protected TextView _takeoffPitch;
    @InjectView(R.id.drone_profile_connect)
    Button _connect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_Evvevan);

        // load current DroneProfile.
        _droneProfile = loadProfile();
        // After dismiss, onCreate still goes on and registers the observer, so the unregister in
        // onDestroy always has a matching registration; onCreateView then returns null.
        if (_droneProfile == null) {
            Blog.w(TAG, "Invalid drone ID");
            App.toast("Invalid drone ID");
            dismiss();
        }

        _observer.registerForContentChanges(getContext(), Drone.class);
        _observer.addModelChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _observer.removeModelChangeListener(this);
        _observer.unregisterForContentChanges(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No profile means no view is inflated and no fields are injected.
        if (_droneProfile == null) {
            return null;
        }
        View layout = inflater.inflate(R.layout.fragment_drone_profile_details, container, false);
        // Must run before the toolbar and the update methods below touch the injected views.
        ButterKnife.inject(this, layout);

        toolbar.setTitle(_droneProfile.name);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.inflateMenu(R.menu.connection_device);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case (R.id.edit): {
                        DroneProfileEditFragment fragment = new DroneProfileEditFragment();
                        Bundle args = new Bundle();

                        // The edit dialog receives the same id under the same DRONE_KEY, so it
                        // loads the same profile.
                        args.putLong(DRONE_KEY, _droneProfile.id);
                        fragment.setArguments(args);
                        fragment.show(getFragmentManager(), "edit");
                        return true;
                    }
                    case (R.id.delete): {
                        if (_droneProfile != null) {
                            // The observer also reports this delete, and any refresh it triggers
                            // would find no profile and dismiss again.
                            _droneProfile.delete();
                        }
                        dismiss();
                        return true;
                    }
                    default: {
                        // Returning false leaves unknown items unhandled.
                        return false;
                    }
                }
            }
        });
        updateTakeoffPitch();
        updateMaxDecentRate();
        updateConnectionVisibility();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setUpDroneConnection();
        return layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DroneEventBus.addConnectionListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DroneEventBus.removeConnectionListener(this);
    }

    /**
     * True only when the manager holds a drone with a live connection and the selected preferred
     * drone has this id. For example, if drone 7 is connected and the preferred drone is 7,
     * profile 7 gets true and profile 3 gets false.
     */
    private static boolean isConnected(long droneId) {
        UserDrone drone = DroneManager.getDrone();
        if (drone != null && drone.hasConnection()) {
            Drone selectedPrefDrone = Drone.selectPrefDrone();
            if (selectedPrefDrone != null && selectedPrefDrone.id == droneId) {
                return true;
            }
        }
        return false;
    }

    private void updateConnectionVisibility() {
        Connection conn = _droneProfile.connection;

        // With no connection the placeholder layout is shown, but it is not clickable.
        if (conn == null) {
            _connectionDeviceLayout.setVisibility(View.GONE);
            _newConnectionLayout.setVisibility(View.VISIBLE);
            _newConnectionLayout.setClickable(false);
        } else {
            _connectionDeviceLayout.setVisibility(View.VISIBLE);
            _newConnectionLayout.setVisibility(View.GONE);

            switch (conn.type) {

                // TCP and UDP share the network layout.
                case TCP:
                case UDP:
                    _networkLayout.setVisibility(View.VISIBLE);
                    _usbLayout.setVisibility(View.GONE);
                    _xrdLayout.setVisibility(View.GONE);
                    break;
                case USB:
                    _usbLayout.setVisibility(View.VISIBLE);
                    _networkLayout.setVisibility(View.GONE);
                    _xrdLayout.setVisibility(View.GONE);
                    break;
                case BOTBOX:
                    _networkLayout.setVisibility(View.GONE);
                    _usbLayout.setVisibility(View.GONE);
                    _xrdLayout.setVisibility(View.VISIBLE);
                    _xrdName.setText(conn.name);
                    break;
                // Any other type falls back to the no-connection layout; the sub-layouts keep
                // whatever visibility they had before.
                default:
                    _newConnectionLayout.setVisibility(View.VISIBLE);
                    _connectionDeviceLayout.setVisibility(View.GONE);
            }
        }
    }

    private Drone loadProfile() {
        Bundle args = getArguments();
        // Missing arguments and a missing key both give -1, and then no database query is made.
        long droneId = (args == null) ? INVALID_DRONE : args.getLong(DRONE_KEY, INVALID_DRONE);
        return (droneId == INVALID_DRONE) ? null : Drone.selectById(droneId);
    }

    /**
     * Update view when profile is changed, or model state changed.
     */
    private void refresh() {
        // reload current DroneProfile
        _droneProfile = loadProfile();
        if (_droneProfile == null) {
            Blog.i(TAG, "Drone deleted; auto-dismissing.");
            dismiss();
        } else {
            toolbar.setTitle(_droneProfile.name);
            updateConnectionVisibility();
            updateMaxDecentRate();
            updateTakeoffPitch();
        }
    }

    private void updateMaxDecentRate() {
        // For example, a rate of 50 is shown as 50%.
        String max = String.valueOf(_droneProfile.landDecentRateMax) + "%";
        _MaxDecentRate.setText(max);
    }

    private void updateTakeoffPitch() {
        // The suffix is the degree sign, so 15 is shown as 15°.
        String max = String.valueOf(_droneProfile.takeOffPitchDegrees) + "\u00B0";
        _takeoffPitch.setText(max);
    }
// ------------------------------------------------------
// OnModelStateChangedListener implementations
// ------------------------------------------------------

    @Override
    public void onModelStateChanged(@Nullable Class<? extends Model> table, BaseModel.Action action, SQLCondition[] primaryKeyValues) {
        // if primary key matches our DroneProfile; update the view
        if (_droneProfile == null) {
            // Changes are ignored until a profile has been loaded.
            return;
        }
        for (SQLCondition pkv : primaryKeyValues) {
            // Each key value is read as a String holding an id. The first match posts a single
            // refresh and stops, so one callback causes at most one refresh.
            if (Long.valueOf((String)pkv.value()) == _droneProfile.id) {
                // refresh touches views, so it runs through the handler rather than inside the
                // observer callback.
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
                break;
            }
        }
    }

    private void setUpDroneConnection() {
        // Three cases: this profile connected gives a disconnect button; another drone connected
        // gives a connect button that opens a confirmation dialog; nothing connected gives a
        // connect button that connects directly.
        boolean isConnected = isConnected(_droneProfile.id);
        if (isConnected) {
            _connect.setText(R.string.drone_profile_status_disconnect);
            _connect.setBackgroundResource(R.drawable.btn_disconnect);
            _connect.setTextColor(_connect.getResources().getColor(R.color.evvevan_white));
            _connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DroneManager.disconnect();
                }
            });
        } else if (DroneManager.getDrone() != null && DroneManager.getDrone().hasConnection()) {
            _connect.setText(R.string.drone_profile_status_connect);
            _connect.setBackgroundResource(R.drawable.btn_connect);
            _connect.setTextColor(_connect.getResources().getColor(R.color.evvevan_green));
            _connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DisconnectConnectDroneDialog disconnectConnectDroneDialog = DisconnectConnectDroneDialog.getNewInstance(_droneProfile.id, _droneProfile.name);
                    disconnectConnectDroneDialog.show(getFragmentManager(), "disconnect_connect_drone");
                }
            });
        } else {
            _connect.setText(R.string.drone_profile_status_connect);
            _connect.setBackgroundResource(R.drawable.btn_connect);
            _connect.setTextColor(_connect.getResources().getColor(R.color.evvevan_green));
            _connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saves this profile's id under the drone-profile preference key before asking
                    // the manager to connect.
                    App.UserSettings.setString(R.string.pref_key_drone_profile, _droneProfile.id);
                    DroneManager.connect();
                }
            });
        }
    }

// -------------------------------------
// DroneEventListener implementations
// -------------------------------------

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        // Only connection events count, and only while the view exists and a profile is loaded,
        // because setUpDroneConnection uses both _connect and the profile.
        if (event == DroneEventBus.Event.CONNECTION && getView() != null && _droneProfile != null) {
            setUpDroneConnection();
        }
    }
}
