/*
 * Lists the stored Drone rows from a cursor list, one row per drone, with a button whose action
 * depends on the live connection. A row counts as connected when DroneManager holds a drone with a
 * connection and the preferred drone's id matches the row. That row gets the focused icon state, a
 * green name and a disconnect button. Every other row offers connect: while some drone is
 * connected a tap opens DisconnectConnectDroneDialog, otherwise the drone is made the preferred
 * profile and DroneManager.connect is called. refresh re-queries the rows and redraws the list.
 */
package com.evvevan.app.view.equip;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.equip.Drone;
import com.evvevan.app.view.dialog.DisconnectConnectDroneDialog;
import com.raizlabs.android.dbflow.list.FlowCursorList;

public class DroneProfileAdapter extends BaseAdapter {

    /**
     * Supplies the FragmentManager used to show the disconnect-then-connect dialog; without one,
     * that button does nothing.
     */
    public interface FragmentManagerListener {
        FragmentManager getFragmentManager();
    }

    FragmentManagerListener fragmentManagerListener;

    private static final int[] DRAWABLE_STATE_DEFAULT = new int[0];
    /**
     * Icon drawable state used for the connected row; the empty array returns the icon to its
     * plain state.
     */
    private static final int[] DRAWABLE_STATE_CONNECTED = new int[] { android.R.attr.state_focused };
    private static final int TEXT_COLOR_CONNECTED = App.Resources.getColor(R.color.evvevan_green);

    /**
     * The row layout's own name color, read once in the constructor, so recycled rows can be
     * returned to it after they were shown as connected.
     */
    private final int TEXT_COLOR_DEFAULT;
    private final LayoutInflater _inflater;
    private final FlowCursorList<Drone> _droneList;

    private String TAG = DroneProfileAdapter.class.getSimpleName();


    public DroneProfileAdapter(Context context, FragmentManagerListener fragmentManagerListener) {
        _inflater = LayoutInflater.from(context);
        _droneList = new FlowCursorList<>(false, Drone.class);
        // The model cache is sized from the row count at construction, with a floor of 1, so an
        // empty table still gets a cache of size 1 instead of 0.
        _droneList.setCacheModels(true, Math.max(1, _droneList.getCount()));
        // A throwaway row is inflated without a parent only to read its default text color.
        TextView connectionName = (TextView)newView(null).findViewById(R.id.drone_profile_name);
        TEXT_COLOR_DEFAULT = connectionName.getCurrentTextColor();
        this.fragmentManagerListener = fragmentManagerListener;
    }

    public void refresh() {
        _droneList.refresh();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _droneList.getCount();
    }

    @Override
    public Drone getItem(int position) {
        return _droneList.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the drones' database ids, not list positions.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are accepted because bindView resets the text, colors, background and
        // click listener on every call, so no state is left over from another drone.
        final View view = convertView == null ? newView(parent) : convertView;
        bindView(view, position);
        return view;
    }

    private View newView(ViewGroup parent) {
        return _inflater.inflate(R.layout.view_drone_list, parent, false);
    }

    private void bindView(View view, int position) {
        final Drone drone = getItem(position);
        final TextView profileName = (TextView)view.findViewById(R.id.drone_profile_name);
        final TextView connTypeView = (TextView)view.findViewById(R.id.drone_profile_connection_type);
        final ImageView icon = (ImageView)view.findViewById(R.id.drone_profile_icon);
        final Button connect = (Button)view.findViewById(R.id.drone_profile_connect);

        profileName.setText(drone.name);
        connTypeView.setText(drone.connection != null ? drone.connection.name : "No Connection");

        // Checked separately for each row, so rows show the current connection only when getView
        // runs again, for example after refresh.
        boolean connected = isConnected(drone.id);

        icon.setImageState(connected ? DRAWABLE_STATE_CONNECTED : DRAWABLE_STATE_DEFAULT, false);
        profileName.setTextColor(connected ? TEXT_COLOR_CONNECTED : TEXT_COLOR_DEFAULT);
        if(connected){
            connect.setText(R.string.drone_profile_status_disconnect);
            connect.setBackgroundResource(R.drawable.btn_disconnect);
            connect.setTextColor(connect.getResources().getColor(R.color.evvevan_white));
            connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DroneManager.disconnect();
                }
            });
        } else {
            // Some drone is already connected, but not this one, so the tap goes through a dialog
            // instead of connecting directly.
            if(DroneManager.getDrone() != null && DroneManager.getDrone().hasConnection()){
                connect.setText(R.string.drone_profile_status_connect);
                connect.setBackgroundResource(R.drawable.btn_connect);
                connect.setTextColor(connect.getResources().getColor(R.color.evvevan_green));
                connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(fragmentManagerListener != null) {
                            DisconnectConnectDroneDialog disconnectConnectDroneDialog = DisconnectConnectDroneDialog.getNewInstance(drone.id, drone.name);
                            disconnectConnectDroneDialog.show(fragmentManagerListener.getFragmentManager(), "disconnect_connect_drone");
                        }
                    }
                });

            } else {
                connect.setText(R.string.drone_profile_status_connect);
                connect.setBackgroundResource(R.drawable.btn_connect);
                connect.setTextColor(connect.getResources().getColor(R.color.evvevan_green));
                connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The drone's id is stored under the drone profile preference before
                        // connect is called.
                        App.UserSettings.setString(R.string.pref_key_drone_profile, drone.id);
                        DroneManager.connect();
                    }
                });
            }
        }

    }

    /**
     * For example, with a connected drone in DroneManager and a preferred drone of id 5, only the
     * row with id 5 is true. With no drone, or a drone without a connection, every row is false.
     */
    private static boolean isConnected(long droneId) {
        boolean result = false;

        UserDrone userDrone = DroneManager.getDrone();
        if (userDrone != null && userDrone.hasConnection()) {
            Drone drone = Drone.selectPrefDrone();
            if (drone != null && drone.id == droneId) {
                result = true;
            }
        }

        return result;
    }


}
