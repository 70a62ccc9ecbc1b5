/*
 * Dialog for creating or editing one connection, of type USB, TCP, UDP or BOTBOX. onCreate reads
 * the type and connection id from the arguments and either loads the stored row or builds a new
 * one, and onCreateView fills the form from it. Saved state restores the chosen baud rate and
 * network type. On save, a BOTBOX connection is first registered or renamed on the server and
 * stored only once the reply succeeds. The other types are checked locally and stored at once.
 * Every successful path ends in saveAndDismiss.
 */
package com.evvevan.app.view.equip;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evvevan.app.App;
import com.evvevan.app.MainActivity;
import com.evvevan.app.R;
import com.evvevan.app.mavlink.BaudRate;
import com.evvevan.app.mavlink.DroneConnectionType;
import com.evvevan.app.model.UserLogin;
import com.evvevan.app.model.account.Botbox;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.net.EvvevanApiConnection;
import com.evvevan.app.util.Blog;
import com.evvevan.app.view.NavigationDrawerView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.net.HttpURLConnection;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConnectionEditFragment extends DialogFragment {
    /**
     * Argument key for the stored connection's row id; ConnectionListFragment uses it too when it
     * opens the details dialog.
     */
    public static final String CONNECTION_KEY = "connectionId";
    public static final String TYPE_KEY = "ConnectionType";
    public static final String BAUD_KEY = "Baud";
    public static final int DEFAULT_BAUD = BaudRate.DEFAULT.toInt();
    /**
     * Sentinel meaning no id was given, which makes loadOrCreateConnection build a new connection
     * instead of querying.
     */
    private static final int INVALID_CONNECTION = -1;

    private String TAG = ConnectionEditFragment.class.getSimpleName();
    @InjectView(R.id.add_xrd_action_bar)
    protected Toolbar _toolbar;
    @InjectView(R.id.connection_name)
    protected EditText _name;
    @InjectView(R.id.usb_view)
    protected RelativeLayout _usbView;
    @InjectView(R.id.network_view)
    protected RelativeLayout _networkView;
    @InjectView(R.id.tcp_connection_setup)
    public NetworkConnectionSetupView networkConnectionSetup;
    @InjectView(R.id.usb_serial_speed)
    protected TextView _usbBaud;
    @InjectView(R.id.botbox_connection_setup)
    protected View botBoxConnectionSetup;
    @InjectView(R.id.xrd_id)
    protected EditText _xrdId;
    /**
     * Type taken from the arguments; it decides which panels are visible and how save proceeds,
     * even when the stored connection's own type differs.
     */
    private DroneConnectionType _connectionType;
    private BaudRate _selectedBaudRate;
    private Connection _connection;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Evvevan);
        // The type must be read before loadOrCreateConnection, because a new Connection is built
        // from _connectionType.
        _connectionType = DroneConnectionType.fromInt(getArguments().getInt(TYPE_KEY));
        _connection = loadOrCreateConnection();

        // A null here means an id was given but selectById found no row; the dialog closes at
        // once, and onCreateView returns no layout for it.
        if (_connection == null) {
            Blog.w(TAG, "Invalid connection ID");
            App.toast("Invalid connection ID");
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (_connection == null) return null;
        View layout = inflater.inflate(R.layout.fragment_add_xrd, container, false);
        ButterKnife.inject(this, layout);

        _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // After recreation the user's unsaved choices win, and each key falls back to the stored
        // connection's value when it was not saved.
        if (savedInstanceState != null) {
            _selectedBaudRate = BaudRate.fromInt(savedInstanceState.getInt(BAUD_KEY, _connection.baudRate));
            networkConnectionSetup.setConnectionType(DroneConnectionType.fromInt(savedInstanceState.getInt(TYPE_KEY, _connection.type.toInt())));
        } else {
            _selectedBaudRate = BaudRate.fromInt(_connection.baudRate);
            networkConnectionSetup.setConnectionType(_connection.type);
        }

        updateConnectionViews();
        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are written only when present, which is why onCreateView reads them with
        // fallbacks.
        if (_selectedBaudRate != null) {
            outState.putInt(BAUD_KEY, _selectedBaudRate.toInt());
        }

        DroneConnectionType type = networkConnectionSetup.getConnectionType();
        if (type != null) {
            outState.putInt(TYPE_KEY, type.toInt());
        }
    }

    /**
     * Visibility follows _connectionType, but the field values come from _connection.type. For a
     * TCP connection the network panel shows host, port and timeout. For UDP no host is set, and
     * BOTBOX fills no fields at all.
     */
    private void updateConnectionViews() {
        _name.setText(_connection.name);

        _usbView.setVisibility(_connectionType == DroneConnectionType.USB ? View.VISIBLE : View.GONE);
        _networkView.setVisibility(_connectionType == DroneConnectionType.TCP || _connectionType == DroneConnectionType.UDP ? View.VISIBLE : View.GONE);
        // The bot box registration panel appears only for a BOTBOX connection that has no stored
        // row yet; an existing bot box can only be renamed.
        botBoxConnectionSetup.setVisibility(_connectionType == DroneConnectionType.BOTBOX && isNewConnection() ? View.VISIBLE : View.GONE);

        switch (_connection.type) {
            case USB:
                _usbBaud.setText(_selectedBaudRate.toString());
                break;

            case TCP:
                networkConnectionSetup.setHost(_connection.host);
                networkConnectionSetup.setPort(_connection.port);
                networkConnectionSetup.setTimeout(_connection.timeout);
                break;

            case UDP:
                networkConnectionSetup.setPort(_connection.port);
                networkConnectionSetup.setTimeout(_connection.timeout);
                break;
        }
    }

    private Connection loadOrCreateConnection() {
        long connectionId;
        Bundle args = getArguments();

        if (args == null) {
            connectionId = INVALID_CONNECTION;
        } else {
            connectionId = args.getLong(CONNECTION_KEY, INVALID_CONNECTION);
        }

        // Missing arguments or a missing id both give a fresh unsaved connection of the requested
        // type; any other id is looked up and may come back null.
        return connectionId == INVALID_CONNECTION ? new Connection(_connectionType) : Connection.selectById(connectionId);
    }

    private boolean isNewConnection() {
        return !_connection.exists();
    }

    @OnClick(R.id.scan_qr)
    protected void OnScanQRClicked() {
        // The scanner is started from the activity, and its result comes back as an activity
        // result intent.
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setPrompt("Scan the QR code for your XRD");
        integrator.setCameraId(0);  // Use a specific camera of the device
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result intent is treated as a scan result, and its contents replace the
        // hardware id field.
        if (data != null) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            String hardwareId = result.getContents();
            _xrdId.setText(hardwareId);
            App.toast("Scan successful");
        }
    }

    @OnClick(R.id.save)
    protected void onSaveClicked() {
        // An empty name blocks every save path and shows an error on the name field.
        if (_name.getText().length() == 0) {
            _name.setError("Please enter a name");
        } else {
            // A BOTBOX connection needs the server before anything is stored: a new one is
            // registered and an existing one is renamed. Every other type is validated and stored
            // locally.
            switch (_connectionType) {
                case BOTBOX:
                    if (isNewConnection()) {
                        register(_connectionType);
                    } else {
                        updateXrd(_name.getText().toString());
                    }
                    break;
                default:
                    saveOtherConnections();
                    break;
            }
        }
    }

    private void register(DroneConnectionType connectionType) {
        if (_xrdId.getText().length() <= 0) {
            App.toast("Please scan QR or enter an XRD id");
        } else {
            Botbox botbox = new Botbox();
            // Dashes are stripped before sending, so a typed "AB-12-CD" is registered as "AB12CD".
            String hardwareId = _xrdId.getText().toString().replace("-", "");
            botbox.setHardwareId(hardwareId);
            botbox.setName(_name.getText().toString());

            EvvevanApiConnection.BotBox.RegisterBotbox(
                    UserLogin.getUserId(),
                    botbox, new Callback<Botbox>() {
                        @Override
                        public void success(Botbox cr, Response response) {
                            App.toast("XRD Registered");
                            // The server's returned bot box is copied into the connection before
                            // it is stored, so the local row matches what the server recorded.
                            _connection.setBotBox(cr);
                            saveAndDismiss();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A reply with an HTTP status is mapped to a specific message: 401
                            // asks the user to log in, 400 means already registered by this user,
                            // 403 means another user's XRD, and 404 means an invalid code. A
                            // failure with no response at all gets the generic message.
                            Response cause = error.getResponse();
                            if (cause != null) {
                                if (cause.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                    App.toast("Please login to register XRDs");
                                } else if (cause.getStatus() == HttpURLConnection.HTTP_BAD_REQUEST) {
                                    App.toast("You have already registered this XRD");
                                } else if (cause.getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                                    App.toast("Another user has registered this XRD");
                                } else if (cause.getStatus() == HttpURLConnection.HTTP_NOT_FOUND) {
                                    App.toast("This is an invalid code");
                                } else {
                                    App.toast("Unexpected Error");
                                }
                            } else {
                                App.toast("That XRD is already active, you've entered the wrong ID, or other issue");
                            }

                        }
                    });
        }
    }

    private void updateXrd(String name) {
        // Only the name is sent in the update; the server bot box is addressed by the connection's
        // stored botBoxId.
        Botbox botbox = new Botbox();
        botbox.setName(name);

        EvvevanApiConnection.BotBox.updateSpecificBotbox(_connection.botBoxId, botbox, new Callback<Botbox>() {
            @Override
            public void success(Botbox botbox, Response response) {
                _connection.setBotBox(botbox);
                saveAndDismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                App.toast("Editing failed, please try again");
            }
        });
    }

    private void saveOtherConnections() {
        // The name is copied first, so it is kept on the connection even when network validation
        // fails below; it is stored only once a save succeeds.
        _connection.name = _name.getText().toString();
        switch (_connectionType) {
            case USB:
                if (_selectedBaudRate != null) {
                    // If no baud rate was chosen, the connection keeps its previous USB speed, and
                    // it is still saved.
                    _connection.setUsb(_selectedBaudRate);
                }
                saveAndDismiss();
                break;

            case TCP:
            case UDP:
                // The network panel's own type decides between TCP and UDP, so the user can switch
                // the protocol inside the panel. Only the first missing value gets an error, and a
                // port or timeout of 0 counts as missing.
                switch (networkConnectionSetup.getConnectionType()) {
                    case TCP:
                        if (networkConnectionSetup.getHost() == null) {
                            networkConnectionSetup.setHostError("Please enter a host name or IP address");
                        } else if (networkConnectionSetup.getPort() == 0) {
                            networkConnectionSetup.setPortError("Please enter port number");
                        } else if (networkConnectionSetup.getTimeout() == 0) {
                            networkConnectionSetup.setTimeoutError("Please enter timeout");
                        } else {
                            _connection.setTcp(networkConnectionSetup.getHost(), networkConnectionSetup.getPort(), networkConnectionSetup.getTimeout());
                            saveAndDismiss();
                        }
                        break;

                    case UDP:
                        if (networkConnectionSetup.getPort() == 0) {
                            networkConnectionSetup.setPortError("Please enter port number");
                        } else if (networkConnectionSetup.getTimeout() == 0) {
                            networkConnectionSetup.setTimeoutError("Please enter timeout");
                        } else {
                            _connection.setUdp(networkConnectionSetup.getPort(), networkConnectionSetup.getTimeout());
                            saveAndDismiss();
                        }
                        break;

                }
                break;
        }
    }

    /**
     * The connection is saved before the dialog closes, so the connection devices tab is selected
     * with the change already stored. A server reply can arrive after the dialog was closed or
     * its activity stopped or recreated: the change is then still stored, and the dialog closes
     * only while it is still added.
     */
    private void saveAndDismiss() {
        _connection.save();
        if (!isAdded()) return;
        setActivityTab();
        dismissAllowingStateLoss();
    }

    private void setActivityTab() {
        try {
            ((MainActivity) getActivity()).onTabSelected(NavigationDrawerView.NavigationTab.ConnectionDevices);
        } catch (Exception e) {
            // Any failure to switch the tab, such as an activity that is not a MainActivity, is
            // only logged, so the dialog still closes afterwards.
            Blog.e("Error changing tab position of activity.", e);
        }
    }

    @OnClick(R.id.usb_view)
    protected void onUsbClicked() {
        // Labels follow enum order, so an index in baudRateNames is also the ordinal; that lets
        // the current rate be preselected by ordinal and a click be mapped back by index.
        final BaudRate[] baudRates = BaudRate.values();
        final String[] baudRateNames = new String[baudRates.length];

        for (int i = 0; i < baudRates.length; ++i) {
            baudRateNames[i] = baudRates[i].toString() + (baudRates[i] == BaudRate.DEFAULT ? " (default)" : "");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("USB serial speed");
        builder.setSingleChoiceItems(baudRateNames, _selectedBaudRate.ordinal(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice only updates the form; it reaches the connection only when save is
                // pressed.
                _selectedBaudRate = baudRates[which];
                _usbBaud.setText(_selectedBaudRate.toString());
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
