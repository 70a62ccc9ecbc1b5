/*
 * Shows saved missions as a grid of cards and keeps the grid current. onCreate registers a DBFlow
 * observer on MissionRecord, and each reported change posts a refresh of the adapter and a new
 * check of the empty-state layout. onDestroy unregisters the observer and closes the adapter's
 * cursor. Tapping a card opens the preview screen, and the card menu offers edit or delete;
 * screens are started through the host activity, so their results arrive there.
 */
package com.evvevan.app.view.equip.mission;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.MainActivity;
import com.evvevan.app.MissionEditorActivity;
import com.evvevan.app.MissionPreviewActivity;
import com.evvevan.app.R;
import com.evvevan.app.model.equip.MissionRecord;
import com.evvevan.app.view.widget.GridAutofitLayoutManager;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.sql.language.SQLCondition;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.Model;

/**
 * Fragment for displaying previously saved missions.  Allows menu actions such as edit or
 * delete to perform on each mission.
 */
public class SavedMissionsFragment extends Fragment
        implements FlowContentObserver.OnModelStateChangedListener, SavedMissionAdapter.ItemListener {

    /** Minimum width of a saved mission card (in dp) */
    public static final int MIN_CARD_WIDTH_DP = 150;

    @InjectView(R.id.savedMissionList)
    protected RecyclerView _missionList;

    private final FlowContentObserver _observer = new FlowContentObserver();
    private SavedMissionAdapter _missionAdapter;
    /**
     * Bound to the Looper of the thread that creates the fragment; change callbacks post through
     * it so adapter and view updates run on that thread.
     */
    private final Handler _handler = new Handler();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Register for changes to saved missions in the database
        _observer.registerForContentChanges(getContext(), MissionRecord.class);
        _observer.addModelChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //Unregister from database changes
        _observer.removeModelChangeListener(this);
        _observer.unregisterForContentChanges(getContext());
        // Releases the cursor held by the last adapter built in onCreateView.
        if (_missionAdapter != null) {
            _missionAdapter.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(
                R.layout.fragment_saved_missions, container, false);

        ButterKnife.inject(this, layout);
        // The adapter must exist before updateNoMission runs below, or the empty state is always
        // shown. A view made again replaces the adapter, so the old one's cursor is closed.
        if (_missionAdapter != null) {
            _missionAdapter.close();
        }
        _missionAdapter = new SavedMissionAdapter(getContext(), this);
        //Grid view to display the saved missions
        _missionList.setLayoutManager(new GridAutofitLayoutManager(getContext(), MIN_CARD_WIDTH_DP));
        _missionList.setAdapter(_missionAdapter);

        updateNoMission(layout);

        return layout;
    }

    @Override
    public void onItemClick(View view, MissionRecord item) {
        final Intent intent = new Intent(getActivity(), MissionPreviewActivity.class);
        // CLEAR_TOP reuses a preview activity already in the task and finishes the ones above it;
        // the record id travels in the LOAD_MISSION_ID extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.evvevan.app.LOAD_MISSION_ID", item.id);
        // Started from the activity, not the fragment, so the result with
        // MISSION_PREVIEW_REQUEST_CODE goes to the activity's onActivityResult.
        getActivity().startActivityForResult(intent,
                MainActivity.MISSION_PREVIEW_REQUEST_CODE);
    }

    @Override
    public void onMenuClick(final View view, final MissionRecord item) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                boolean handled = true;
                // Only edit and delete report the click as handled.
                switch (menuItem.getItemId()) {
                    case R.id.action_edit_mission:
                        editMission(item);
                        break;
                    case R.id.action_delete_mission:
                        deleteMission(item);
                        break;
                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
        });
        popupMenu.inflate(R.menu.saved_mission);
        popupMenu.show();
    }

    /** Open mission editor with the specified mission */
    private void editMission(final MissionRecord mission) {
        final Intent intent = new Intent(getActivity(), MissionEditorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.evvevan.app.LOAD_MISSION_ID", mission.id);
        getActivity().startActivityForResult(intent,
                MainActivity.MISSION_PLANNER_REQUEST_CODE);
    }

    /** Delete the specified mission */
    private void deleteMission(final MissionRecord mission) {
        // The list shows only rows with deleted false, and it is redrawn from onModelStateChanged,
        // not here.
        mission.delete(true);
    }

    @Override
    public void onModelStateChanged(@Nullable Class<? extends Model> table, BaseModel.Action action, SQLCondition[] primaryKeyValues) {
        // Update the missions list when the database changes
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _missionAdapter.refresh();
                // The view can be gone by the time the runnable runs, for example after
                // onDestroyView, and the empty-state check is skipped then.
                View layout = getView();
                if (layout != null) {
                    updateNoMission(layout);
                }
            }
        });
    }

    void updateNoMission(View layout) {
        // The empty layout is looked up first by noMissionLayout, and the stub id is tried only
        // when that is absent, which covers the stub both before and after it is shown.
        View noMissionsView = layout.findViewById(R.id.noMissionLayout);

        // Display no missions UI (which is a ViewStub) if no missions
        if (_missionAdapter == null || _missionAdapter.getItemCount() == 0) {
            if (noMissionsView == null) {
                noMissionsView = layout.findViewById(R.id.noMissionStub);
            }
            if (noMissionsView != null) {
                // Making a ViewStub visible inflates it the first time; both an empty adapter and
                // a missing adapter show this UI.
                noMissionsView.setVisibility(View.VISIBLE);
            }
        } else if (noMissionsView != null) {
            // With at least one mission, the empty UI is hidden if it exists; a stub that was
            // never shown stays uninflated.
            noMissionsView.setVisibility(View.GONE);
        }
    }
}
