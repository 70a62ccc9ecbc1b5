/*
 * Shows the stored connections in a list and keeps it current. An observer registered in onCreate
 * reports changes to the Connection table, and each report queues an adapter refresh on the
 * fragment's handler. Building the view fills the list from the local store. For a logged-in user
 * it also fetches the user's XRDs from the server and writes them into local Connection rows,
 * which in turn triggers those refreshes. Tapping a row opens a details dialog for that
 * connection's id.
 */
package com.evvevan.app.view.equip;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.evvevan.app.R;
import com.evvevan.app.model.UserLogin;
import com.evvevan.app.model.account.Botbox;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.net.EvvevanApiConnection;
import com.evvevan.app.util.Blog;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.sql.language.SQLCondition;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConnectionListFragment extends DialogFragment implements FlowContentObserver.OnModelStateChangedListener {
    private static final String TAG = ConnectionListFragment.class.getSimpleName();
    private static final String DETAIL_FRAGMENT_TAG = "Connection detail";

    @InjectView(R.id.connection_list)
    protected ListView _connectionList;

    private final FlowContentObserver _observer = new FlowContentObserver();
    /**
     * Created with the fragment, so the posted refreshes run on that thread's looper rather than
     * on the thread that reported the change.
     */
    private final Handler _handler = new Handler();
    private ConnectionAdapter _connectionAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Evvevan);
        // The observer lives from onCreate to onDestroy, longer than the view, so change reports
        // can arrive before the adapter exists or after the view is gone.
        _observer.registerForContentChanges(getContext(), Connection.class);
        _observer.addModelChangeListener(this);
    }

    @Override
    public void onDestroy() {
        _observer.removeModelChangeListener(this);
        _observer.unregisterForContentChanges(getContext());
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_xrd_list, container, false);
        ButterKnife.inject(this, layout);
        // A new adapter is made each time the view is built, and the observer's refreshes always
        // target the latest one.
        _connectionAdapter = new ConnectionAdapter(getContext());
        _connectionList.setAdapter(_connectionAdapter);
        syncBotBoxes();
        return layout;
    }

    @OnItemClick(R.id.connection_list)
    protected void onConnectionClick(AdapterView<?> parent, View view, int pos, long id) {
        ConnectionDetailsFragment fragment = new ConnectionDetailsFragment();
        Bundle args = new Bundle();
        // The item id is the connection's row id taken from the adapter, passed under the edit
        // fragment's key.
        args.putLong(ConnectionEditFragment.CONNECTION_KEY, id);
        fragment.setArguments(args);
        fragment.show(getFragmentManager(), DETAIL_FRAGMENT_TAG);
    }

    @Override
    public void onModelStateChanged(@Nullable Class<? extends Model> aClass, BaseModel.Action action, SQLCondition[] sqlConditions) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // The adapter is null until onCreateView runs, and a change report in that window
                // is simply dropped.
                if (null != _connectionAdapter) {
                    _connectionAdapter.refresh();
                }
            }
        });
    }

    private void syncBotBoxes() {
        if (UserLogin.isLoggedIn()) {
            // A failed fetch is only logged, and the list keeps showing whatever is stored
            // locally.
            EvvevanApiConnection.User.getBotBoxes(UserLogin.getUserId(), new Callback<List<Botbox>>() {
                @Override
                public void success(List<Botbox> botboxes, Response response) {
                    if (botboxes != null) {
                        for (Botbox botbox : botboxes) {
                            // Each server bot box updates its matching local row, or becomes a new
                            // Connection when none matches, so a repeated sync does not duplicate
                            // rows that selectByBotbox finds. Each save then fires the observer.
                            Connection localBotbox = Connection.selectByBotbox(botbox);
                            if (localBotbox == null) localBotbox = new Connection();
                            localBotbox.setBotBox(botbox);
                            localBotbox.save();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Blog.w(TAG, "Failed to get XRDs.");
                }
            });
        }
    }
}
