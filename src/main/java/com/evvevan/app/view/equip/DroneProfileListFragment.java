/*
 * Shows the saved drone profiles in a list and opens a detail dialog for the tapped one. Database
 * changes to Drone and Connection rows are watched from onCreate to onDestroy; they are posted to
 * the thread that created the fragment and refresh the adapter. Between onStart and onStop the
 * fragment also listens on DroneEventBus. There, an XRD reporting an older BotBox OS triggers an
 * update request, once per fragment, to the listener set through setBotboxUpdateCheckListener.
 */
package com.evvevan.app.view.equip;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.evvevan.app.R;
import com.evvevan.app.model.botboxUpdate.BotboxUpdateCheckListener;
import com.evvevan.app.model.botboxUpdate.BotboxVersion;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.model.equip.Drone;
import com.evvevan.app.model.status.SoftwareStatus;
import com.evvevan.app.util.Blog;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.sql.language.SQLCondition;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.Model;

public class DroneProfileListFragment extends Fragment
    implements FlowContentObserver.OnModelStateChangedListener, DroneProfileAdapter.FragmentManagerListener, DroneEventBus.Listener,
    DroneEventBus.XrdListener {

    private static final String BOTBOX_OS_VERSION_2_0 = "botboxos-2.0.0.0";
    @InjectView(R.id.drone_profile_list) protected ListView _profileList;

    private DroneProfileAdapter _profileListAdapter;
    private final String TAG = getClass().getSimpleName();
    /**
     * Registered in onCreate and unregistered in onDestroy, so content changes are observed only
     * while the fragment exists.
     */
    private final FlowContentObserver _observer = new FlowContentObserver();
    /**
     * Created with the constructing thread's Looper, so posted refreshes run there rather than on
     * the thread that reports the database change.
     */
    private final Handler _handler = new Handler();
    private String VERSION_2_0 = "2.0.0.0";
    /**
     * Set once an update request has been sent. While it is non-null, onXrdEvent returns early, so
     * the request is made at most once per fragment instance.
     */
    private String versionAvailableInChannel;
    private BotboxUpdateCheckListener botboxUpdateCheckListener;

    /**
     * Must be set before XRD events arrive; without a listener, onXrdEvent ignores them and the
     * latch stays unset.
     */
    public void setBotboxUpdateCheckListener(BotboxUpdateCheckListener listener) {
        Blog.d(TAG, "set update check listener");
        this.botboxUpdateCheckListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _observer.registerForContentChanges(getContext(), Drone.class);
        _observer.registerForContentChanges(getContext(), Connection.class);
        _observer.addModelChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _observer.removeModelChangeListener(this);
        _observer.unregisterForContentChanges(getContext());
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_drone_profile_list, container, false);
        ButterKnife.inject(this, layout);

        _profileListAdapter = new DroneProfileAdapter(getContext(), this);
        _profileList.setAdapter(_profileListAdapter);

        return layout;
    }

    @OnItemClick(R.id.drone_profile_list)
    protected void onDroneClick(AdapterView<?> parent, View view, int pos, long id) {
        DroneProfileDetailFragment f = new DroneProfileDetailFragment();
        Bundle bun = new Bundle();
        // The adapter's row id is passed as the drone id under the edit dialog's key, so it is
        // treated as the Drone's database id.
        bun.putLong(DroneProfileEditFragment.DRONE_KEY, id);
        f.setArguments(bun);
        f.show(getFragmentManager(), "details");
    }

    @Override
    public void onModelStateChanged(@Nullable Class<? extends Model> table, BaseModel.Action action, SQLCondition[] primaryKeyValues) {
        // Runs for every change to either table. The refresh is deferred to the handler and
        // skipped when _profileList is null, such as before onCreateView.
        _handler.post(new Runnable() {
            @Override public void run() {
                if (_profileList == null) {
                    return;
                }
                // Rebuilds the adapter if it is missing, so refresh below always has one to work
                // on.
                if (_profileListAdapter == null) {
                    _profileListAdapter = new DroneProfileAdapter(getContext(), DroneProfileListFragment.this);
                    _profileList.setAdapter(_profileListAdapter);
                }
                _profileListAdapter.refresh();
            }
        });
    }

    @Override
    public void onDroneEvent(UserDrone connectedUserDrone, DroneEventBus.Event event) {
    }

    /**
     * An XRD reporting an OS older than botboxos-2.0.0.0 asks the listener, once, for the update
     * to 2.0.0.0.
     */
    @Override
    public void onXrdEvent(Xrd xrd, DroneEventBus.Event event) {
        SoftwareStatus software = xrd.getSoftwareStatus();
        // Strips the version suffix to get the prefix: 16 characters minus 7 leaves "botboxos-".
        String prefix = BOTBOX_OS_VERSION_2_0.substring(0, BOTBOX_OS_VERSION_2_0.length() - VERSION_2_0.length());
        if (versionAvailableInChannel != null || botboxUpdateCheckListener == null || software == null
                || software.os_version == null || !software.os_version.startsWith(prefix)) {
            return;
        }
        BotboxVersion running = BotboxVersion.parse(software.os_version.substring(prefix.length()));
        if (BotboxVersion.compareVersion(running, BotboxVersion.parse(VERSION_2_0))) {
            // Latches before notifying, so a repeat event during the callback does not send a
            // second request.
            versionAvailableInChannel = VERSION_2_0;
            botboxUpdateCheckListener.onBotboxUpdateRequired(getString(R.string.xrd_update_required_title),
                    getString(R.string.xrd_update_required_msg, software.os_version, BOTBOX_OS_VERSION_2_0), VERSION_2_0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bus holds these listeners only while the fragment is started, so events that arrive
        // while it is stopped are not seen.
        DroneEventBus.addConnectionListener(this);
        DroneEventBus.addXrdListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        DroneEventBus.removeConnectionListener(this);
        DroneEventBus.removeXrdListener(this);
    }
}
