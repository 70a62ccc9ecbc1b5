/*
 * Feeds a ListView with the stored Connection rows, read through a DBFlow cursor list, and marks
 * the row the current drone is using. getView reuses or inflates a row, and bindView fills in the
 * name, type label and icon. bindView then asks isConnected whether to tint the name green and put
 * the icon in its focused state. Call refresh after the table changes so the cursor is requeried
 * and the list redraws.
 */
package com.evvevan.app.view.equip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.model.equip.Drone;
import com.raizlabs.android.dbflow.list.FlowCursorList;

/**
 * Custom ListView adapter for the stored connections.
 */
public class ConnectionAdapter extends BaseAdapter {

    /**
     * Drawable state sets: empty for a normal row, and state_focused to pick the focused variant
     * of the icon drawable for the connected row.
     */
    private static final int[] DRAWABLE_STATE_DEFAULT = {};
    private static final int[] DRAWABLE_STATE_CONNECTED = { android.R.attr.state_focused };
    private static final int TEXT_COLOR_CONNECTED = App.Resources.getColor(R.color.evvevan_green);
    /**
     * Set in the constructor from a freshly inflated row, so the normal color follows the layout's
     * own text color.
     */
    private final int TEXT_COLOR_DEFAULT;

    private String TAG = ConnectionAdapter.class.getSimpleName();

    private final LayoutInflater _inflater;
    private final FlowCursorList<Connection> _connectionList;

    public ConnectionAdapter(Context context) {
        _inflater = LayoutInflater.from(context);
        _connectionList = new FlowCursorList<>(false, Connection.class);
        // Caches models up to the current row count. The floor of 1 keeps the cache size valid
        // when the table is empty.
        _connectionList.setCacheModels(true, Math.max(1, _connectionList.getCount()));

        // Inflates a throwaway row with no parent only to read its default text color.
        TextView connectionName = (TextView) newView(null).findViewById(R.id.connection_name);
        TEXT_COLOR_DEFAULT = connectionName.getCurrentTextColor();
    }

    /**
     * Requery first, then notify, so the ListView rebinds against the new cursor instead of stale
     * rows.
     */
    public void refresh() {
        _connectionList.refresh();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _connectionList.getCount();
    }

    @Override
    public Connection getItem(int position) {
        return _connectionList.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the database id, so an item's id follows its row rather than its position in the
        // list.
        return getItem(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows go through the same bindView as new ones, which sets the text, color and
        // icon state again.
        View view = convertView == null ? newView(parent) : convertView;
        bindView(view, position);
        return view;
    }

    private View newView(ViewGroup parent) {
        return _inflater.inflate(R.layout.view_xrd_list_item, parent, false);
    }

    private void bindView(View view, int position) {
        Connection connection = getItem(position);

        TextView connectionName = (TextView) view.findViewById(R.id.connection_name);
        connectionName.setText(connection.name);

        TextView connTypeView = (TextView) view.findViewById(R.id.connection_type);
        // For example, a TCP connection shows "TCP connection", built from the enum's toString.
        connTypeView.setText(connection.type.toString() + " connection");

        ImageView connectionIcon = (ImageView) view.findViewById(R.id.connection_icon);
        switch (connection.type) {
            case USB:
                connectionIcon.setImageResource(R.drawable.ic_list_usb);
                break;
            case BOTBOX:
                connectionIcon.setImageResource(R.drawable.ic_list_xrd);
                break;
            case TCP: case UDP:
                connectionIcon.setImageResource(R.drawable.ic_list_network);
                break;
        }

        // isConnected queries DroneManager and the database on every bind, so each visible row
        // costs one lookup.
        boolean connected = isConnected(connection.id);
        connectionIcon.setImageState(connected ? DRAWABLE_STATE_CONNECTED : DRAWABLE_STATE_DEFAULT, false);
        connectionName.setTextColor(connected ? TEXT_COLOR_CONNECTED : TEXT_COLOR_DEFAULT);
    }

    /**
     * Returns true if the specified connection is the currently-connected connection.
     */
    private static boolean isConnected(long connectionId) {
        boolean result = false;
        UserDrone userDrone = DroneManager.getDrone();
        if (userDrone != null && userDrone.hasConnection()) {
            Drone drone = Drone.selectPrefDrone();
            result = drone != null                  && drone.connection != null
                     && drone.connection.id == connectionId;
        }
        return result;
    }
}
