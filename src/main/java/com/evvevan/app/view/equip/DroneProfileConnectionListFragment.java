/*
 * Shows a full-screen dialog that lists connection devices. A tap on a row hands that row's id to
 * an edit fragment, which is found by a tag passed in the arguments, and then closes the dialog.
 * The toolbar's close icon dismisses the dialog without choosing anything.
 */
package com.evvevan.app.view.equip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.evvevan.app.R;

public class DroneProfileConnectionListFragment extends DialogFragment {

    @InjectView(R.id.connection_list) protected ListView _connectionList;
    @InjectView(R.id.connection_device_toolbar) protected Toolbar _toolbar;

    private ConnectionAdapter _connectionAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate so it is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.Theme_Evvevan);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_drone_profile_connection_list, container, false);
        // Injection has to run before _toolbar and _connectionList are used below, because those
        // fields stay null until then.
        ButterKnife.inject(this, layout);

        _toolbar.setNavigationIcon(R.drawable.ic_action_close);
        _toolbar.setTitle("Connection Devices");

        _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The row id that onConnectionClick receives comes from this adapter.
        _connectionAdapter = new ConnectionAdapter(getContext());
        _connectionList.setAdapter(_connectionAdapter);
        return layout;
    }

    @OnItemClick(R.id.connection_list)
    protected void onConnectionClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the adapter's row id rather than the list position.
        setConnection(id);
        dismiss();
    }

    public void setConnection(long connectionId) {
        // The caller must put the edit fragment's tag in the arguments under this key.
        String tag = getArguments().getString("AddEditDroneProfileFragmentTag");
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        // If no fragment has that tag, the choice is dropped without notice; if one does, it is
        // cast to DroneProfileEditFragment.
        if (fragment != null) {
            ((DroneProfileEditFragment)fragment).setConnection(connectionId);
        }
    }
}
