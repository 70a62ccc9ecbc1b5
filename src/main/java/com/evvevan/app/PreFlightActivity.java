/*
 * Runs the pre-flight wizard as ViewPager pages: wind direction, airspeed calibration (skipped for
 * copters), take-off and landing, then uploads the mission. The activity owns the mission and the
 * vehicle type, which it rebuilds from the intent or from saved state. It reaches the pages only
 * through the static listener slots in PreflightEvents, and the pages call back into its public
 * methods. Back and Next move between steps through stepBefore and stepAfter. Back on the wind
 * page cancels, and Next on the landing page starts the upload. The progress, success and error
 * callbacks of DroneEventBus change the screen only while _isUploading is set.
 */
package com.evvevan.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.util.Blog;
import com.evvevan.app.view.mission.MissionAdapter;
import com.evvevan.app.view.mission.wizard.LandingDialogFragment;
import com.evvevan.app.view.mission.wizard.TakeoffDialogFragment;
import com.evvevan.app.view.preFlight.MotorTestFragment;
import com.evvevan.app.view.preFlight.PreFlightPagerAdapter;
import com.evvevan.app.view.preFlight.PreflightEvents;

import java.util.ArrayList;

/**
 * Pre-flight steps before a mission goes to the drone: wind direction, airspeed calibration,
 * take-off and landing. The pages are reached through the PreflightEvents listeners. The last step
 * uploads the mission and returns RESULT_OK once the drone has it.
 */
public class PreFlightActivity extends AppCompatActivity implements MissionAdapter.MultiSelectListener,
        TakeoffDialogFragment.Listener, LandingDialogFragment.Listener, DroneEventBus.MissionListener {

    private static final String TAG = PreFlightActivity.class.getSimpleName();

    /**
     * The request code offered to callers that start this screen for a result; they get RESULT_OK
     * after a successful upload and RESULT_CANCELED from Back on the wind page.
     */
    public static final int PREFLIGHT_REQUEST_CODE = 301;

    /**
     * Intent extra keys; the mission key is reused in the saved-state bundle so that onCreate can
     * read either source the same way.
     */
    private static final String EXTRA_MISSION = "com.evvevan.app.PREFLIGHT_MISSION";
    private static final String EXTRA_VEHICLE_TYPE = "com.evvevan.app.PREFLIGHT_VEHICLE_TYPE";
    private static final String KEY_COMPASS_LOCKED = "compass locked";
    private static final String KEY_LANDING_SET = "landing set";

    /**
     * The working mission. Pages reach it through getMission and onMissionSet, and upload sends
     * this same object.
     */
    private Mission _mission;
    private UserDrone.VehicleType _vehicleType;
    /**
     * Drives the lock button's label and is saved across recreation.
     */
    private boolean _isCompassLocked;
    /**
     * Becomes true once the landing page has been handed the mission, so it is handed over only
     * once; it is saved across recreation.
     */
    private boolean _isLandingSet;
    /**
     * True only from the start of an upload until its first success or error callback; while it is
     * false, mission callbacks change nothing here.
     */
    private boolean _isUploading;

    private ViewPager _pager;
    private PreFlightPagerAdapter _pagerAdapter;
    private Toolbar _multiSelectToolBar;
    private Button _lockButton;
    private Button _nextButton;
    private ProgressDialog _progressDialog;

    public static Intent getPreflightIntent(Context context, Mission mission, UserDrone.VehicleType vehicleType) {
        Intent intent = new Intent(context, PreFlightActivity.class);
        // This compiles only because Mission is an ArrayList of Parcelable items; onCreate reads
        // it back as a MissionItem list and copies it into a new Mission.
        intent.putParcelableArrayListExtra(EXTRA_MISSION, mission);
        intent.putExtra(EXTRA_VEHICLE_TYPE, vehicleType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mission is read before the pages are restored, since they ask for it on recreation.
        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        // After recreation, the saved mission holds the edits made on the pages, which the intent
        // copy lacks.
        ArrayList<MissionItem> items = source.getParcelableArrayList(EXTRA_MISSION);
        _mission = new Mission();
        _mission.addAll(items);
        // The vehicle type is always read from the intent, which an activity keeps across
        // recreation, so it is not saved separately.
        _vehicleType = (UserDrone.VehicleType) getIntent().getSerializableExtra(EXTRA_VEHICLE_TYPE);
        if (savedInstanceState != null) {
            _isCompassLocked = savedInstanceState.getBoolean(KEY_COMPASS_LOCKED);
            _isLandingSet = savedInstanceState.getBoolean(KEY_LANDING_SET);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_flight);

        Toolbar actionToolBar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(actionToolBar);

        _multiSelectToolBar = (Toolbar) findViewById(R.id.action_bar_multi_select);
        _multiSelectToolBar.setNavigationIcon(R.drawable.ab_back);
        _multiSelectToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The multi-select bar acts on whichever map page is showing, as chosen by
                // getMapListener.
                PreflightEvents.MapListener listener = getMapListener();
                if (listener != null) listener.onMultiSelectCancel();
            }
        });
        _multiSelectToolBar.inflateMenu(R.menu.multi_select);
        _multiSelectToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                PreflightEvents.MapListener listener = getMapListener();
                // Returning false leaves the click unhandled when no page listener is registered.
                if (listener == null) return false;
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        listener.onMultiSelectDelete();
                        break;
                    case R.id.action_select_all:
                        listener.onMultiSelectAll();
                        break;
                }
                return true;
            }
        });

        _pagerAdapter = new PreFlightPagerAdapter(getSupportFragmentManager());
        _pager = (ViewPager) findViewById(R.id.pre_flight_pager);
        // All pages stay started, so each keeps its PreflightEvents slot filled.
        _pager.setOffscreenPageLimit(_pagerAdapter.getCount() - 1);
        _pager.setAdapter(_pagerAdapter);
        _pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onStepSelected(position);
            }
        });

        _lockButton = (Button) findViewById(R.id.pre_flight_lock);
        _lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the wind page for the opposite of the current lock state; _isCompassLocked
                // itself changes only through setCompassLocked.
                if (PreflightEvents._windDirectionListener != null)
                    PreflightEvents._windDirectionListener.onWindDirectionSet(!_isCompassLocked);
            }
        });
        findViewById(R.id.pre_flight_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        _nextButton = (Button) findViewById(R.id.pre_flight_next);
        _nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        _progressDialog = new ProgressDialog(this);
        _progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the dialog stays up during an upload until a mission callback or
        // onDestroy dismisses it.
        _progressDialog.setCancelable(false);

        // Reapplies the restored lock state to the button label, then sets the title, buttons and
        // menu for the page the pager restored.
        setCompassLocked(_isCompassLocked);
        updateStep(_pager.getCurrentItem());
        // Listens until destroyed, so an upload that ends while the screen is stopped still finishes it.
        DroneEventBus.addMissionListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DroneEventBus.removeMissionListener(this);
        // Dismissed here so that the dialog window does not outlive the activity.
        _progressDialog.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current mission, including page edits, so that recreation restores it instead
        // of the original intent copy.
        outState.putParcelableArrayList(EXTRA_MISSION, _mission);
        outState.putBoolean(KEY_COMPASS_LOCKED, _isCompassLocked);
        outState.putBoolean(KEY_LANDING_SET, _isLandingSet);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pre_flight, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int page = _pager.getCurrentItem();
        // Remove and airport rings apply to both map pages, while edit is limited further below.
        boolean onMap = page == PreFlightPagerAdapter.TAKE_OFF || page == PreFlightPagerAdapter.LAND;
        // The landing dialog builds a plane landing sequence; copters land with a plain command.
        menu.findItem(R.id.action_edit_pre_flight).setVisible(page == PreFlightPagerAdapter.TAKE_OFF
                || (page == PreFlightPagerAdapter.LAND && _vehicleType.isPlane()));
        menu.findItem(R.id.action_remove_pre_flight).setVisible(onMap);
        menu.findItem(R.id.action_airport_rings).setVisible(onMap);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int page = _pager.getCurrentItem();
        switch (item.getItemId()) {
            case R.id.action_edit_pre_flight:
                // Only the listener of the current page is called, even though the other map
                // page's slot may also be filled since every page stays started.
                if (page == PreFlightPagerAdapter.TAKE_OFF && PreflightEvents._takeOffListener != null)
                    PreflightEvents._takeOffListener.onCreatingTakeOffDialog();
                if (page == PreFlightPagerAdapter.LAND && PreflightEvents._landingListener != null)
                    PreflightEvents._landingListener.onCreatingLandingDialog();
                return true;
            case R.id.action_remove_pre_flight:
                if (page == PreFlightPagerAdapter.TAKE_OFF && PreflightEvents._takeOffListener != null)
                    PreflightEvents._takeOffListener.onRemoveTakeOff();
                if (page == PreFlightPagerAdapter.LAND && PreflightEvents._landingListener != null)
                    PreflightEvents._landingListener.onRemoveLanding();
                return true;
            case R.id.action_airport_rings:
                // The checked state is toggled by hand and lives only on the menu item, which is
                // not saved across recreation.
                item.setChecked(!item.isChecked());
                // Both map pages get the new setting, so switching pages shows the same rings
                // state.
                if (PreflightEvents._takeOffListener != null)
                    PreflightEvents._takeOffListener.onSetAirportRings(item.isChecked());
                if (PreflightEvents._landingListener != null)
                    PreflightEvents._landingListener.onSetAirportRings(item.isChecked());
                return true;
            case R.id.action_motor_test:
                // onPrepareOptionsMenu never hides this item, so the motor test can be opened from
                // any page.
                new MotorTestFragment().show(getSupportFragmentManager(), "motor test");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public UserDrone.VehicleType getVehicleType() {
        return _vehicleType;
    }

    public Mission getMission() {
        return _mission;
    }

    private PreflightEvents.MapListener getMapListener() {
        // LAND selects the landing page's listener; every other page, including the pages without
        // a map, gets the take-off listener.
        return _pager.getCurrentItem() == PreFlightPagerAdapter.LAND
                ? PreflightEvents._landingListener : PreflightEvents._takeOffListener;
    }

    /**
     * Copters have no airspeed sensor, so their steps skip the airspeed calibration page.
     */
    private int stepAfter(int page) {
        int next = page + 1;
        // For a copter, moving forward onto AIRSPEED_CALIBRATION jumps one page further; a plane
        // visits every index in turn.
        if (next == PreFlightPagerAdapter.AIRSPEED_CALIBRATION && _vehicleType.isCopter()) next++;
        return next;
    }

    private int stepBefore(int page) {
        int previous = page - 1;
        // This mirrors stepAfter, so a copter moving back onto AIRSPEED_CALIBRATION lands one page
        // earlier.
        if (previous == PreFlightPagerAdapter.AIRSPEED_CALIBRATION && _vehicleType.isCopter()) previous--;
        return previous;
    }

    private void next() {
        int page = _pager.getCurrentItem();
        // Leaving the wind page keeps the direction shown there.
        if (page == PreFlightPagerAdapter.WIND_DIRECTION && !_isCompassLocked
                && PreflightEvents._windDirectionListener != null) {
            PreflightEvents._windDirectionListener.onWindDirectionSet(true);
        }
        if (page == PreFlightPagerAdapter.LAND) {
            // The landing page is where the wizard ends: Next uploads here instead of moving the
            // pager.
            upload();
        } else {
            _pager.setCurrentItem(stepAfter(page));
        }
    }

    private void back() {
        int page = _pager.getCurrentItem();
        if (page == PreFlightPagerAdapter.WIND_DIRECTION) {
            // Back from the wind page leaves the wizard with RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
        } else {
            _pager.setCurrentItem(stepBefore(page));
        }
    }

    private void onStepSelected(int page) {
        updateStep(page);
        // Without the wind page's listener, neither map page is asked for a direction.
        if (PreflightEvents._windDirectionListener == null) return;
        // The wind page answers through setWindDirectionForTakeoff / setWindDirectionForLanding.
        if (page == PreFlightPagerAdapter.TAKE_OFF) {
            PreflightEvents._windDirectionListener.requestWindDirectionForTakeoff();
        } else if (page == PreFlightPagerAdapter.LAND) {
            PreflightEvents._windDirectionListener.requestWindDirectionForLanding();
        }
    }

    private void updateStep(int page) {
        setTitle(_pagerAdapter.getPageName(page));
        _lockButton.setVisibility(page == PreFlightPagerAdapter.WIND_DIRECTION ? View.VISIBLE : View.GONE);
        // The label tells the user that Next on the landing page uploads.
        _nextButton.setText(page == PreFlightPagerAdapter.LAND ? "Upload" : "Next");
        // Menu items depend on the page, so the menu is rebuilt through onPrepareOptionsMenu.
        supportInvalidateOptionsMenu();
    }

    public void setCompassLocked(boolean isLocked) {
        // Only the flag and the label change here; the wind page is told about locking through
        // onWindDirectionSet.
        _isCompassLocked = isLocked;
        _lockButton.setText(isLocked ? "Unlock" : "Lock");
    }

    public void setWindDirectionForTakeoff(float windDirection) {
        // Forwards the direction the wind page reports to the take-off page, if that page's
        // listener is registered.
        if (PreflightEvents._takeOffListener != null)
            PreflightEvents._takeOffListener.onWindDirectionSet(windDirection);
    }

    public void setWindDirectionForLanding(float windDirection) {
        if (PreflightEvents._landingListener != null)
            PreflightEvents._landingListener.onWindDirectionSet(windDirection);
    }

    /**
     * The take-off page replaces its take-off item each time, so a new wind direction rebuilds it.
     */
    public void onGetWindDirectionForTakeOff() {
        // Passes the activity's own Mission object, the same one that upload later sends.
        PreflightEvents._takeOffListener.onMissionSet(_mission);
    }

    /**
     * The landing page appends its landing, so it gets the mission once.
     */
    public void onGetWindDirectionForLanding() {
        // Because _isLandingSet survives recreation, a restored wizard whose landing was already
        // handed over does not append a second one.
        if (!_isLandingSet) {
            _isLandingSet = true;
            PreflightEvents._landingListener.onMissionSet(_mission);
        }
    }

    public void createTakeOffDialog(float takeoffAltFt, float pitch) {
        Bundle args = new Bundle();
        args.putFloat(TakeoffDialogFragment.DEFAULT_ALTITUDE, takeoffAltFt);
        args.putFloat(TakeoffDialogFragment.DEFAULT_PITCH, pitch);
        // The dialog reads the vehicle kind under this literal key, where true means copter.
        args.putBoolean("drone type", _vehicleType.isCopter());
        // The loiter fields are hidden, and onAddTakeoffToMission passes on only altitude and
        // pitch.
        args.putBoolean(TakeoffDialogFragment.SHOW_LOITER_KEY, false);
        TakeoffDialogFragment fragment = new TakeoffDialogFragment();
        fragment.setArguments(args);
        fragment.show(getFragmentManager(), "takeoff");
    }

    public void createLandingDialog(float entryAlt, float radius, float approachAlt, float touchDownAlt) {
        Bundle args = new Bundle();
        args.putFloat(LandingDialogFragment.DEFAULT_INITIAL_ALT, entryAlt);
        args.putFloat(LandingDialogFragment.DEFAULT_INITIAL_RADIUS, radius);
        args.putFloat(LandingDialogFragment.DEFAULT_FINAL_ALT, approachAlt);
        args.putFloat(LandingDialogFragment.DEFAULT_TOUCH_DOWN_ALT, touchDownAlt);
        LandingDialogFragment fragment = new LandingDialogFragment();
        fragment.setArguments(args);
        fragment.show(getFragmentManager(), "landing");
    }

    @Override
    public void onAddTakeoffToMission(float takeoffAlt, float pitch, float loiterAlt, float loiterRadius) {
        if (PreflightEvents._takeOffListener != null)
            PreflightEvents._takeOffListener.onAddTakeOff(takeoffAlt, pitch);
    }

    @Override
    public void onCreateLandingMission(float initAlt, float initRadius, float finalAlt, float touchdownAlt) {
        if (PreflightEvents._landingListener != null)
            PreflightEvents._landingListener.onAddLanding(initAlt, initRadius, finalAlt, touchdownAlt);
    }

    @Override
    public void onMultiSelectChanged(int totalSelected) {
        // The bar shows while any item is selected and uses the count as its title, for example
        // "3".
        _multiSelectToolBar.setVisibility(totalSelected > 0 ? View.VISIBLE : View.GONE);
        _multiSelectToolBar.setTitle("" + totalSelected);
    }

    private void upload() {
        UserDrone drone = DroneManager.getDrone();
        // Each refusal only shows a toast, leaving the wizard on the landing page so the user can
        // press Upload again.
        if (drone == null || !drone.isConnected()) {
            App.toast(App.Resources.getString(R.string.error_msg_no_connection));
        } else if (!drone.isMissionIdle()) {
            App.toast(App.Resources.getString(R.string.error_msg_transaction_in_progress));
        } else {
            // A motor test still running is stopped before the mission goes out.
            if (PreflightEvents._motorArmListener != null) PreflightEvents._motorArmListener.onDisarm();
            Blog.d(TAG, "Uploading mission to drone: " + _mission);
            // Set before the upload request, so callbacks caused by that request are accepted.
            _isUploading = true;
            _progressDialog.setMessage("Uploading mission to drone");
            // Starts from the mission size; onMissionProgress may replace the max with the total
            // the drone reports.
            _progressDialog.setMax(_mission.size());
            _progressDialog.setProgress(0);
            _progressDialog.show();
            drone.uploadMission(_mission);
        }
    }

    @Override
    public void onMissionSent(Mission mission) {
        // Callbacks that arrive while no upload from this screen is running are ignored.
        if (_isUploading) {
            _isUploading = false;
            _progressDialog.dismiss();
            // RESULT_OK tells the caller that the drone reported the mission as sent.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onMissionReceived(Mission mission) {
    }

    @Override
    public void onMissionError(String message) {
        if (_isUploading) {
            _isUploading = false;
            _progressDialog.dismiss();
            // The dialog closes and the wizard stays on the landing page, so Upload can be pressed
            // again.
            App.toast("Mission Error: " + message);
        }
    }

    @Override
    public void onMissionCleared() {
    }

    @Override
    public void onMissionProgress(int progress, int total) {
        if (_isUploading) {
            // The max is reset on each update in case the reported total differs from the mission
            // size set at the start.
            _progressDialog.setMax(total);
            _progressDialog.setProgress(progress);
        }
    }
}
