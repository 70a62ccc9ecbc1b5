/*
 * Shows a saved mission on a map and lets the user start uploading it to the connected drone.
 * onCreate injects the views, attaches a mission overlay, loads the record whose ID is given in
 * the intent, and finishes at once if no record is found. The map position is restored in onStart
 * and saved in onPause, and once the map reports its size it zooms to the mission. Upload checks
 * the mission and the drone, sends a site ID, and opens the preflight screen; results from
 * preflight or the editor either close this screen with OK or reload the record.
 */
package com.evvevan.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.drone.Xrd;
import com.evvevan.app.model.equip.MissionRecord;
import com.evvevan.app.util.Blog;
import com.evvevan.app.view.map.MapPositioner;
import com.evvevan.app.view.map.MissionOverlay;

import java.util.UUID;

public class MissionPreviewActivity extends AppCompatActivity implements MapView.MapSizeSetListener {

    private static final String TAG = MissionPreviewActivity.class.getSimpleName();
    private MapPositioner _mapPositioner;
    private MissionOverlay _missionOverlay;

    /** Pass mission ID here for loading. */
    public static final String EXTRA_LOAD_MISSION_ID = "com.evvevan.app.LOAD_MISSION_ID";

    @InjectView(R.id.action_bar) protected Toolbar _actionToolbar;
    @InjectView(R.id.map) protected MapView _map;
    private MissionRecord _missionRecord;
    /**
     * Stays 0 when the extra is missing; it is kept so that onActivityResult can reload the same
     * record after an edit.
     */
    private long missionId = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_preview);

        ButterKnife.inject(this);

        _mapPositioner = new MapPositioner(_map);
        _missionOverlay = new MissionOverlay(_map, null);
        _missionOverlay.setIgnoreHomeItem(true);
        _map.addOverlay(_missionOverlay);

        Bundle extras = getIntent().getExtras();
        // Without the extra, _missionRecord stays null, and the check below finishes the activity.
        if (extras != null && extras.containsKey(EXTRA_LOAD_MISSION_ID)) {
            missionId = extras.getLong(EXTRA_LOAD_MISSION_ID);
            _missionRecord = fetchRecord(missionId);
        }

        if (_missionRecord == null) {
            App.toast("Invalid mission ID");
            Blog.w(TAG, "Invalid mission ID: " + missionId);
            finish();
            // Returning here skips the toolbar, mission display and map listener setup for a
            // record that does not exist.
            return;
        }

        setSupportActionBar(_actionToolbar);
        if (_actionToolbar != null) {
            _actionToolbar.setTitle(R.string.title_activity_mission_preview);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            _actionToolbar.setNavigationIcon(R.drawable.ab_back);

            // Up navigation reports RESULT_CANCELED to the caller and closes the screen.
            _actionToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });

        }

        presentMissionData(_missionRecord);

        // Registered last, so mapSetupComplete only fires once the record is loaded and shown.
        _map.addMapSizeChangeListener(this);
    }

    private MissionRecord fetchRecord(long missionId) {
        return MissionRecord.selectById(missionId);
    }

    private void presentMissionData(@NonNull MissionRecord record) {
        _missionOverlay.setMission(record.getMission());
        _actionToolbar.setSubtitle(record.name);
    }

    @Override
    protected void onStart() {
        super.onStart();
        _mapPositioner.restorePosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _map.updateTileSettings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        _mapPositioner.savePosition();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mission_preview, menu);
        return true;
    }

    @OnClick(R.id.mission_preview_upload)
    public void upload(View view) {
        // The checks run in order: a non-empty mission, then a connected drone, then an idle
        // mission state. The first one that fails shows its toast and stops.
        UserDrone drone = DroneManager.getDrone();
        if (_missionRecord == null
                || _missionRecord.getMission() == null
                || _missionRecord.getMission().size() <= 0) {
            App.toast(App.Resources.getString(R.string.error_msg_no_mission_upload));
            return;
        }

        if (drone == null || !drone.isConnected()) {
            App.toast(App.Resources.getString(R.string.error_msg_no_connection));
            return;
        }

        if (!drone.isMissionIdle()) {
            App.toast(App.Resources.getString(R.string.error_msg_transaction_in_progress));
            return;
        }

        Xrd xrd = drone.getXrd();
        if (xrd != null) {
            // Give the mission a site ID if it has none, then send it to the drone.
            if (_missionRecord.siteID == null) {
                _missionRecord.siteID = UUID.randomUUID().toString();
                _missionRecord.save();
            }
            xrd.sendSiteID(_missionRecord.siteID);
        }

        final UserDrone.VehicleType vehicleType = drone.getVehicleType();
        if (vehicleType != null) {
            // Uses the preflight request code, so the result comes back through the first branch
            // of onActivityResult.
            Intent intent = PreFlightActivity.getPreflightIntent(this, _missionRecord.getMission(), vehicleType);
            startActivityForResult(intent, PreFlightActivity.PREFLIGHT_REQUEST_CODE);
        } else
            App.toast(App.Resources.getString(R.string.error_fail_get_drone_info));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        Blog.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ", " + resultData);

        // Preflight and editor results share this handling: RESULT_OK passes OK to the caller and
        // closes the screen.
        if (requestCode == PreFlightActivity.PREFLIGHT_REQUEST_CODE
                || requestCode == MainActivity.MISSION_PLANNER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }

            // mission was edited and saved; reload it
            if (resultCode == 107) {
                // Reloads by the ID saved in onCreate, so the edited mission replaces the shown
                // one.
                _missionRecord = fetchRecord(missionId);
                presentMissionData(_missionRecord);
            }
        }

    }

    /**
     * Opens the editor on the current record with the mission planner request code, so its result
     * is handled by onActivityResult.
     */
    public void edit(MenuItem item) {
        startActivityForResult(
                MissionEditorActivity.getNewIntentSavedMission(this, _missionRecord),
                MainActivity.MISSION_PLANNER_REQUEST_CODE);
    }

    @Override
    public void mapSetupComplete(MapView m) {
        // _mapPositioner is null if onCreate has not run yet; otherwise the map is fitted to the
        // loaded mission.
        if (_mapPositioner != null)
            _mapPositioner.zoomToMission(_missionRecord.getMission());
    }
}
