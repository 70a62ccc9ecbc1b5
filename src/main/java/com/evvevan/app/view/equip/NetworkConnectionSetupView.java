/*
 * Edits a network drone connection: protocol, host, port and timeout. Tapping the protocol row
 * opens a TCP/UDP picker whose choice sets the type, shows the host field only for TCP and writes
 * that protocol's default port. Callers read values back through the getters, which turn empty
 * fields into null or 0, and show validation messages through the error setters. Views are bound
 * in the constructors, so every method may use them.
 */
package com.evvevan.app.view.equip;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evvevan.app.R;
import com.evvevan.app.mavlink.DroneConnectionType;

public class NetworkConnectionSetupView extends FrameLayout {

    /**
     * Kept parallel with NETWORK_CONNECTION_NAMES: a picker row's index selects the type at the
     * same index, so the two arrays must keep the same order.
     */
    private static final DroneConnectionType[] NETWORK_CONNECTION_TYPES = {
            DroneConnectionType.TCP,
            DroneConnectionType.UDP
    };

    private static final String[] NETWORK_CONNECTION_NAMES = {
            DroneConnectionType.TCP.toString(),
            DroneConnectionType.UDP.toString()
    };

    /**
     * Null until setConnectionType is called; until then the picker opens with TCP checked.
     */
    private DroneConnectionType _connectionType;

    @InjectView(R.id.host) protected TextInputLayout hostLayout;
    @InjectView(R.id.port) protected TextInputLayout portLayout;
    @InjectView(R.id.timeout) protected TextInputLayout timeoutLayout;
    @InjectView(R.id.protocol) protected TextView protocol;

    @InjectView(R.id.tcp_connection_setup_host) EditText remoteHostTextView;
    @InjectView(R.id.tcp_connection_setup_port) EditText remotePortTextView;
    @InjectView(R.id.tcp_connection_setup_timeout) EditText connectionTimeout;

    public NetworkConnectionSetupView(Context context) {
        super(context);
        initialize(context);
    }

    public NetworkConnectionSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_connection_setup_net, this);
        ButterKnife.inject(this);
    }

    public DroneConnectionType getConnectionType() {
        return _connectionType;
    }

    /**
     * Requires a non-null type, since its toString() fills the protocol label; only TCP keeps the
     * host row visible.
     */
    public void setConnectionType(DroneConnectionType connectionType) {
        _connectionType = connectionType;
        protocol.setText(_connectionType.toString());
        hostLayout.setVisibility(_connectionType == DroneConnectionType.TCP ? VISIBLE : GONE);
    }

    @OnClick(R.id.protocol_layout)
    protected void onProtocolClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Network Protocol");
        // Picking UDP, for example: item 1 selects DroneConnectionType.UDP, the host row is hidden
        // and the port field becomes 14550, overwriting any port the user typed.
        builder.setSingleChoiceItems(NETWORK_CONNECTION_NAMES, getConnectionTypeIndex(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                setConnectionType(NETWORK_CONNECTION_TYPES[item]);
                setDefaultPort();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private int getConnectionTypeIndex() {
        // Any type other than UDP, including null, maps to row 0, the TCP row.
        return _connectionType == DroneConnectionType.UDP ? 1 : 0;
    }

    private void setDefaultPort() {
        setPort(_connectionType == DroneConnectionType.UDP ? 14550 : 5762);
    }

    public String getHost() {
        // Empty text means no host, so callers get null rather than an empty string.
        return remoteHostTextView.getText().length() == 0 ? null : remoteHostTextView.getText().toString();
    }

    public void setHost(String address) {
        remoteHostTextView.setText(address);
    }

    public int getPort() {
        // Empty text gives 0; any other text must be a decimal int, otherwise Integer.valueOf
        // throws NumberFormatException ("14550" gives 14550, "abc" throws).
        return remotePortTextView.getText().length() == 0 ? 0 : Integer.valueOf(remotePortTextView.getText().toString());
    }

    public void setPort(int port) {
        remotePortTextView.setText(String.valueOf(port));
    }

    /**
     * Same rules as getPort: empty gives 0 and non-numeric text throws.
     */
    public int getTimeout() {
        return connectionTimeout.getText().length() == 0 ? 0 : Integer.valueOf(connectionTimeout.getText().toString());
    }

    public void setTimeout(int timeout) {
        connectionTimeout.setText(String.valueOf(timeout));
    }

    /**
     * Passing null clears the message shown on the TextInputLayout.
     */
    public void setHostError(String message) {
        hostLayout.setError(message);
    }

    public void setPortError(String message) {
        portLayout.setError(message);
    }

    public void setTimeoutError(String message) {
        timeoutLayout.setError(message);
    }
}
