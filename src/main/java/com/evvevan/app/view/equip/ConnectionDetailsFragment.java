/*
 * Full-screen dialog that shows one stored Connection, chosen by the id in its arguments, with a
 * toolbar to edit, delete or close it. onCreate subscribes to content changes on the Connection
 * table and onDestroy unsubscribes. onCreateView binds the views, loads the connection and fills
 * them in. When a change arrives for this connection's id, onModelStateChanged posts refresh to
 * the handler, which reloads the row and either redraws or dismisses if the row is gone.
 */
package com.evvevan.app.view.equip;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.mavlink.DroneConnectionType;
import com.evvevan.app.model.UserLogin;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.model.equip.Drone;
import com.evvevan.app.util.Blog;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.sql.language.SQLCondition;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.List;

@SuppressWarnings("unused")
public class ConnectionDetailsFragment extends DialogFragment implements FlowContentObserver.OnModelStateChangedListener, UserLogin.Listener {

    public static final String CONNECTION_KEY = "connectionId";

    /**
     * Invalid connection ID used when attempting to access bundle extras.
     * Is not a valid connection ID as per the DB.
     */
    private static final int INVALID_CONNECTION = -1;

    private String TAG = ConnectionDetailsFragment.class.getSimpleName();

    /**
     * The current row, replaced on each refresh; null when the arguments hold no id or the row no
     * longer exists.
     */
    private Connection _connection;
    private final FlowContentObserver _observer = new FlowContentObserver();
    /**
     * Bound to the looper of the thread that constructs the fragment; refresh is posted there.
     */
    private final Handler _handler = new Handler();

    @InjectView(R.id.xrd_action_bar)
    protected Toolbar toolbar;

    // Visibility of these should be globally mutex
    @InjectView(R.id.xrd_view)
    protected LinearLayout _xrdView;
    @InjectView(R.id.usb_view)
    protected RelativeLayout _usbView;
    @InjectView(R.id.network_view)
    protected RelativeLayout _networkView;

    // Network info
    @InjectView(R.id.usb_serial_speed)
    protected TextView usbSerial;
    @InjectView(R.id.protocol)
    protected TextView protocol;
    @InjectView(R.id.hostname_label)
    protected View hostnameLabel; // Only show in TCP mode (no hostname in UDP)
    @InjectView(R.id.hostname)
    protected TextView hostname;
    @InjectView(R.id.port_num)
    protected TextView portNum;
    @InjectView(R.id.timeout)
    protected TextView timeout;
    // XRD info
    @InjectView(R.id.xrd_storage_progressbar)
    protected ProgressBar _xrdProgressBar;
    @InjectView(R.id.xrd_storage)
    protected TextView _xrdStorage;
    @InjectView(R.id.xrd_storage_loading_progressbar)
    protected ProgressBar _xrdLoadingProgressbar;
    @InjectView(R.id.xrd_id)
    protected TextView _xrdId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.Theme_Evvevan);

        // Registered here and unregistered in onDestroy, so change callbacks arrive for the whole
        // fragment lifetime.
        _observer.registerForContentChanges(getContext(), Connection.class);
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
        View layout = inflater.inflate(R.layout.fragment_xrd_details, container, false);
        ButterKnife.inject(this, layout);

        // Loaded in onCreateView rather than onCreate, so each new view shows the row as it is
        // now.
        _connection = loadConnection();

        if (_connection == null) {
            App.toast("Invalid connection");
            // With no row the views stay unfilled and the dialog dismisses itself; the layout is
            // still returned.
            dismiss();
        }
        else {
            toolbar.setTitle(_connection.name);

            toolbar.inflateMenu(R.menu.connection_device);
            // The second menu item is retitled by type. For BOTBOX a tap on delete is consumed
            // without removing anything.
            if (_connection.type == DroneConnectionType.BOTBOX) {
                toolbar.getMenu().getItem(1).setTitle("Clear Storage");
            } else {
                toolbar.getMenu().getItem(1).setTitle("Delete");
            }
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.edit:
                            ConnectionEditFragment addXRDFragment = new ConnectionEditFragment();
                            Bundle args = new Bundle();
                            // The edit fragment gets the type as an int and this connection's id
                            // under the same CONNECTION_KEY that loadConnection reads.
                            args.putInt("ConnectionType", _connection.type.toInt());
                            args.putLong(CONNECTION_KEY, _connection.id);
                            addXRDFragment.setArguments(args);
                            addXRDFragment.show(getFragmentManager(), "edit connection");
                            break;
                        case R.id.delete:
                            if (_connection.type == DroneConnectionType.BOTBOX) { // delete only disabled if connection is xrd type
                                // TODO: xrd remove all from sd card
                                return true;
                            }
                            // Drones that point at this connection are unlinked and saved first,
                            // so none keeps a reference to the deleted row.
                            List<Drone> drones = Drone.selectByConnectionId(_connection.id);
                            for (Drone drone : drones) {
                                drone.connection = null;
                                drone.save();
                            }
                            // Dismisses straight after deleting, since nothing is left to show.
                            _connection.delete();
                            dismiss();
                            break;
                        default:
                            // Items not handled here return false so the toolbar does not treat
                            // them as consumed.
                            return false;
                    }
                    return true;
                }
            });
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            updateConnectionViews();
        }

        return layout;
    }

    private void updateConnectionViews() {
        // Each case hides the other two sections, so one section is visible for each of the four
        // handled types. For example, UDP shows the network section with protocol text "UDP" and
        // hides the hostname and its label, while TCP shows both.
        switch (_connection.type) {
            case USB:
                _xrdView.setVisibility(View.GONE);
                _networkView.setVisibility(View.GONE);
                _usbView.setVisibility(View.VISIBLE);

                usbSerial.setText(String.valueOf(_connection.baudRate));

                // TODO: fill in USB info.
                break;
            case UDP:
            case TCP:
                _xrdView.setVisibility(View.GONE);
                _usbView.setVisibility(View.GONE);
                _networkView.setVisibility(View.VISIBLE);

                protocol.setText(_connection.type.name());
                hostnameLabel.setVisibility(_connection.type == DroneConnectionType.TCP ? View.VISIBLE : View.GONE);
                hostname.setVisibility(_connection.type == DroneConnectionType.TCP ? View.VISIBLE : View.GONE);
                hostname.setText(String.valueOf(_connection.host));
                portNum.setText(String.valueOf(_connection.port));
                timeout.setText(String.valueOf(_connection.timeout));
                break;
            case BOTBOX:
                _usbView.setVisibility(View.GONE);
                _networkView.setVisibility(View.GONE);
                _xrdView.setVisibility(View.VISIBLE);

                _xrdId.setText(String.valueOf(_connection.hardwareId));
                // TODO: fill in XRD info.
                break;
        }
    }

    public Connection loadConnection() {
        Bundle args = getArguments();
        // A missing bundle or a missing key both fall back to INVALID_CONNECTION, which returns
        // null without querying.
        long connectionId = args == null ? INVALID_CONNECTION : args.getLong(CONNECTION_KEY, INVALID_CONNECTION);
        return connectionId == INVALID_CONNECTION ? null : Connection.selectById(connectionId);
    }

    /**
     * Runs on _handler after a matching change. A null reload means the row is gone, so the dialog
     * closes; otherwise the title and sections are redrawn.
     */
    public void refresh() {
        _connection = loadConnection();
        if (_connection == null) {
            Blog.i(TAG, "Connection deleted; auto-dismissing.");
            dismiss();
        }
        else {
            toolbar.setTitle(_connection.name);
            updateConnectionViews();
        }
    }

    @Override
    public void onUserUpdated(UserLogin user) { }

    @Override
    public void onModelStateChanged(@Nullable Class<? extends Model> table, BaseModel.Action action, SQLCondition[] primaryKeyValues) {
        // Read once into a local so the loop compares against one snapshot of the row.
        Connection connection = _connection;
        if (connection == null) {
            return;
        }
        // Each condition's value is cast to String and parsed as the id. The first match posts one
        // refresh and stops, so several matching keys still cause a single reload.
        for (SQLCondition pkv : primaryKeyValues) {
            // TODO: What type is this value?
            if (Long.valueOf((String) pkv.value()) == connection.id) {
                // Posted rather than called directly, so refresh, which touches views, runs on the
                // handler's thread.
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
}
