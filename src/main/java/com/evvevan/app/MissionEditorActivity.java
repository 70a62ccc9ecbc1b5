/*
 * Runs a mission editor that builds or restores a Mission and wraps it in a MissionAdapter shared
 * with the map fragment and planner menu. The user edits it, saves it to a database record or a
 * JSON document, uploads it through a preflight screen, or replaces it with a download from the
 * connected drone. onCreate picks the mission source before super.onCreate and view injection, and
 * setUpMission afterwards sets the tools for the mission type. Unsaved edits are found by
 * comparing the mission's hashCode with a baseline taken at start, restored after recreation and
 * reset on save. Drone transfer callbacks arrive between onStart and onStop, and the adapter's
 * multi-selection drives the multi-select toolbar and strip.
 */
package com.evvevan.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.model.UserLocation;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.equip.MissionRecord;
import com.evvevan.app.model.equip.MissionType;
import com.evvevan.app.model.mission.LandingSequence;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.MissionItem;
import com.evvevan.app.model.mission.command.LocationMissionCommand;
import com.evvevan.app.model.mission.command.TakeoffMissionCommand;
import com.evvevan.app.model.mission.json.MissionFile;
import com.evvevan.app.model.mission.survey.SurveyMissionItem;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.SphericalUtil;
import com.evvevan.app.util.safe.SafeAccess;
import com.evvevan.app.util.simple.SimpleTextWatcher;
import com.evvevan.app.view.EvvevanSnackbar;
import com.evvevan.app.view.mission.MissionAdapter;
import com.evvevan.app.view.mission.MissionMapFragment;
import com.evvevan.app.view.mission.wizard.LandingDialogFragment;
import com.evvevan.app.view.mission.wizard.TakeoffDialogFragment;
import com.evvevan.app.view.missionmenu.MissionMenuItem;
import com.evvevan.app.view.missionmenu.missioneditor.MissionPlannerMenuView;
import com.evvevan.app.view.missionmenu.missioneditor.missionviews.PointItemAdapter;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MissionEditorActivity extends AppCompatActivity implements DroneEventBus.MissionListener, TakeoffDialogFragment.Listener, LandingDialogFragment.Listener, View.OnClickListener, MissionAdapter.MultiSelectListener, PointItemAdapter.SubMissionClickListener {
    public static final String SELECTED_POSITION_KEY = "selectedPosition";
    public static final String EXTRA_LOAD_MISSION_ID = "com.evvevan.app.LOAD_MISSION_ID";


    /**
     * Request codes that onActivityResult uses to tell a document picked for loading from one
     * created for saving. They must differ from PreFlightActivity.PREFLIGHT_REQUEST_CODE, which is
     * checked first and would otherwise catch them.
     */
    private static final int LOAD_REQUEST_CODE = 42;
    private static final int SAVE_REQUEST_CODE = 43;
    public static final String MISSION_KEY = "mission";
    public static final String ACTIVE_TOOL_KEY = "activeTool";

    /**
     * Intent extra and saved-state key for the flag marking the edited mission as a copy of the
     * drone's mission; the same flag hides the save menu item.
     */
    public static final String MISSION_IS_DRONE = "isdronemission";
    /**
     * Argument key under which the takeoff snackbar action hands the default altitude to
     * TakeoffDialogFragment.
     */
    public static final String DEFAULT_ALT_TAKE_OFF = "Default Altitude takeoff";
    /**
     * Distance in metres that onCreateLandingMission moves the landing point away from the last
     * location command.
     */
    private static final float DEFAULT_HOME_TO_LAND_DIST_M = 100;


    private static final String TAG = MissionEditorActivity.class.getSimpleName();
    private static final String KEY_INITIAL_MISSION_HASH = "INITIAL_MISSION_HASHCODE";

    /**
     * Holds MissionType.toInt(), which is read back with MissionType.values()[...], so toInt must
     * match the enum's ordinal for a type to survive the round trip.
     */
    static String MISSION_TYPE_ARG = "mission_type";
    public static final String MISSION_IGNORE_HOME_ITEM = "ignorehomeitem";

    /**
     * Result code set after a successful save, so the caller can tell a save from a cancel
     * (RESULT_CANCELED) or a finished preflight (RESULT_OK).
     */
    public static final int CHANGE_EVENT_OCCURRED = 107;

    /**
     * Replaced only by setMission, together with _missionAdapter, so the adapter always wraps this
     * same object.
     */
    private Mission _mission;
    private MissionAdapter _missionAdapter;
    /**
     * Record the mission was loaded from; null for a new mission until save creates one.
     */
    private MissionRecord _missionRecord;

    @InjectView(R.id.rlWaypoint)
    RelativeLayout rlWaypoint;

    @InjectView(R.id.rlSurvey)
    RelativeLayout rlSurvey;

    @InjectView(R.id.action_bar_main_activity)
    protected Toolbar _actionToolBar;

    @InjectView(R.id.action_bar_multi_select)
    protected Toolbar multiSelectToolBar;

    @InjectView(R.id.tvPlaceSurvey)
    TextView tvPlaceSurvey;

    @InjectView(R.id.llCustomMenu)
    LinearLayout llCustomMenu;

    @InjectView(R.id.rvMultiSelect)
    RecyclerView rvMultiSelect;

    @InjectView(R.id.flMultiSelect)
    FrameLayout flMultiSelect;

    @InjectView(R.id.flPlaceSurvey)
    FrameLayout flPlaceSurvey;

    @InjectView(R.id.flPlaceSurveyCenter)
    FrameLayout flPlaceSurveyCenter;

    @InjectView(R.id.fabLocate)
    FloatingActionButton fabLocate;

    /**
     * This modifier belongs to the llMain field declared below.
     */
    protected

    @InjectView(R.id.llMain)
    LinearLayout llMain;

    @InjectView(R.id.mission_title)
    EditText missionTitle;

    @InjectView(R.id.vMissionPlannerMenu)
    MissionPlannerMenuView vMissionPlannerMenu;

    @InjectView(R.id.flMap)
    FrameLayout flMap;

    /**
     * Save action, hidden in onCreateOptionsMenu when editing a copy of the drone's mission.
     */
    MenuItem saveMissionItem;

    LinearLayoutManager mMultiLayoutManager;
    /**
     * Horizontal strip listing the multi-selected sub-items; onMultiSelectChanged refills it, and
     * a click on an entry deselects that entry.
     */
    PointItemAdapter mMultiAdapter;


    /**
     * Tool highlighted in the custom menu, kept in step with the map fragment's active tool; Nav
     * and Loiter highlight neither button.
     */
    private enum CustomMissionTool{
        Nav,
        Waypoint,
        Loiter,
        Survey
    }

    private MissionMapFragment _mapFragment;
    private ProgressDialog _progressDialog;

    boolean isDroneMission;
    /**
     * Whether the multi-select views were last shown or hidden, so they are animated only when the
     * count moves between zero and non-zero.
     */
    boolean multiSelectShown;

    /**
     * Mission hashCode at the last point it counted as unchanged; doesMissionHaveChanges compares
     * against it.
     */
    private int initialMissionHash;

    private static float DEFAULT_HEADING = 0;

    /**
     * Null until setUpMission or a button click sets it; null highlights neither button in
     * setUpCustomMenu.
     */
    CustomMissionTool customMissionTool;

    public MissionType getMissionType() {
        return missionType;
    }

    MissionType missionType;

    /**
     * Opens the editor on a copy of the drone's mission; if no drone or drone mission exists when
     * onCreate runs, it falls back to a new empty custom mission. FLAG_ACTIVITY_CLEAR_TOP brings
     * an existing editor instance forward and finishes the activities above it.
     */
    public static Intent getNewIntentDrone(Context context) {
        Intent i = new Intent(context, MissionEditorActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(MISSION_IS_DRONE, true);
        return i;
    }

    /**
     * Passes the type as its int form; onCreate turns it back into the enum and starts an empty
     * mission of that type.
     */
    public static Intent getNewIntentMissionType(Context context, MissionType missionType) {
        Intent i = new Intent(context, MissionEditorActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(MISSION_TYPE_ARG, missionType.toInt());
        return i;
    }

    /**
     * Only the record id travels in the intent, and onCreate reloads the record by id on first
     * creation and again after recreation.
     */
    public static Intent getNewIntentSavedMission(final Context context, final MissionRecord record) {
        final Intent intent = new Intent(context, MissionEditorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_LOAD_MISSION_ID, record.id);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Mission state is set before super.onCreate and setContentView, so the view fields are
        // still null when setMission runs; the adapter reaches the planner menu further down.
        isDroneMission = false;
        final Bundle extras = getIntent().getExtras();

        // On first creation the source is chosen in priority order: a stored record id, then a
        // mission type, then the drone's mission when the drone extra is set and a mission exists,
        // otherwise a new empty custom mission.
        if (savedInstanceState == null) {
            final UserDrone drone = DroneManager.getDrone();
            if ((extras != null) && extras.containsKey(EXTRA_LOAD_MISSION_ID)) {
                final long missionId = extras.getLong(EXTRA_LOAD_MISSION_ID);
                _missionRecord = MissionRecord.selectById(missionId);
                setMission(_missionRecord.getMission());
                // The adapter only exists once setMission has built it, so this selection has to
                // come after that call.
                _missionAdapter.selectLastSubMenuItem();
                // Records saved without a type open as custom missions.
                missionType = _missionRecord.missionType != null ? _missionRecord.missionType : MissionType.CUSTOM;
                // Only record-based and typed missions set this; drone copies and blank missions
                // keep the false default, and setUpMission passes the value to the map.
                ignoreHomeItem = true;

            }else if(extras != null && extras.containsKey(MISSION_TYPE_ARG)) {
                newMission();
                missionType = MissionType.values()[getIntent().getIntExtra(MISSION_TYPE_ARG, 0)];
                ignoreHomeItem = true;
            } else if ((drone != null) && (drone.getMission() != null) && (getIntent().getBooleanExtra(MISSION_IS_DRONE, false))) {
                // The editor works on the mission's deepCopy, not on the drone's Mission object
                // itself.
                setMissionCopy(drone.getMission());
                missionType = MissionType.CUSTOM;
                isDroneMission = true;
            } else {
                newMission();
                missionType = MissionType.CUSTOM;
            }


        } else {
            // Reloading the record here lets a later save reuse this record object instead of
            // creating a new MissionRecord.
            if ((extras != null) && extras.containsKey(EXTRA_LOAD_MISSION_ID)) {
                final long id = extras.getLong(EXTRA_LOAD_MISSION_ID);
                _missionRecord = MissionRecord.selectById(id);
            }
            restoreInstanceState(savedInstanceState);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_planner);
        // Fills the @InjectView fields, so any use of those views must come after this call.
        ButterKnife.inject(this);

        setSupportActionBar(_actionToolBar);

        final ActionBar actionBar = getSupportActionBar();

        if (_actionToolBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            _actionToolBar.setNavigationIcon(R.drawable.ic_action_close);
            _actionToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With unsaved edits the close icon opens the discard prompt; without them it
                    // finishes with RESULT_CANCELED.
                    if (doesMissionHaveChanges()) {
                        promptSaveChanges();
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                }
            });
        }

        multiSelectToolBar.setNavigationIcon(R.drawable.ab_back);
        multiSelectToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiSelectCancel();
            }
        });

        multiSelectToolBar.inflateMenu(R.menu.multi_select);
        multiSelectToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_delete:
                        multiSelectDelete();
                        break;
                    case R.id.action_select_all:
                        multiSelectAll();
                        break;
                }

                // Returning false leaves the click unconsumed after the chosen action has already
                // run.
                return false;
            }
        });


        if (actionBar != null)
            actionBar.setDisplayShowTitleEnabled(true);

        // One non-cancelable horizontal dialog serves drone downloads. onMissionProgress updates
        // it, and onMissionReceived takes it being visible as the sign that this screen asked for
        // the download.
        _progressDialog = new ProgressDialog(this);
        _progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        _progressDialog.setCancelable(false);

        // The adapter built during mission setup reaches the planner menu here, because
        // vMissionPlannerMenu was still null when setMission ran.
        vMissionPlannerMenu.setMissionAdapter(_missionAdapter);

        fabLocate.setOnClickListener(this);

        tvPlaceSurvey.setOnClickListener(this);
        rlWaypoint.setOnClickListener(this);
        rlSurvey.setOnClickListener(this);

        // Runs after injection because it shows or hides the injected views for the mission type.
        setUpMission(savedInstanceState);


        flPlaceSurvey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps it from reaching the views behind the survey
                // placement overlay.
                return true;
            }//disable this touch event

        });


        mMultiLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        rvMultiSelect.setLayoutManager(mMultiLayoutManager);

        // Starts with an empty list; onMultiSelectChanged supplies the selected items.
        mMultiAdapter = new PointItemAdapter(new ArrayList<MissionMenuItem.MissionItemSubMenu>(), null, true);
        rvMultiSelect.setAdapter(mMultiAdapter);

        mMultiAdapter.setSubMissionClickListener(this);

        // On first creation the freshly loaded mission is the baseline. After recreation the
        // baseline comes from the saved state, so edits made before a rotation still count as
        // changes.
        if(savedInstanceState == null)
            initialMissionHash = _mission.hashCode();
        else {
            // Toolbar visibility is restored directly, then the adapter emits its multi-select
            // change again for the listener registered in setMission.
            int multiSelectVisibility = !savedInstanceState.getBoolean(KEY_MULTI_SELECT_VISIBILITY) ? View.GONE : View.VISIBLE;
            multiSelectToolBar.setVisibility(multiSelectVisibility);
            _missionAdapter.emitMultiSelectChange();
        }

        displayMissionTitle(savedInstanceState, _missionRecord);
    }

    /**
     * Show the record's name in the title and attach focus, click and text change listeners to it
     */
    private void displayMissionTitle (@Nullable final Bundle savedInstanceState, @Nullable final MissionRecord record) {
        // Only on first creation; after recreation the EditText restores its own text, and setting
        // it here would overwrite what the user typed.
        if (savedInstanceState == null) {
            if (record != null && record.name != null) {
                missionTitle.setText(record.name);
                // Puts the cursor after the name but hides it until the title gains focus.
                missionTitle.setSelection(record.name.length());
                missionTitle.setCursorVisible(false);
            }
        }

        missionTitle.setOnFocusChangeListener(titleFocusListener);
        missionTitle.setOnClickListener(titleClickListener);

        missionTitle.addTextChangedListener(titleTextWatcher);
    }

    /**
     * While the title is focused the window stops resizing for the keyboard and the cursor shows;
     * without focus the window resizes again.
     */
    private final View.OnFocusChangeListener titleFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            missionTitle.setCursorVisible(hasFocus);
            getWindow().setSoftInputMode(hasFocus ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    };

    /**
     * Repeats the same soft-input choice when the title is clicked, keyed on whether it already
     * has focus.
     */
    private final View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            getWindow().setSoftInputMode(v.hasFocus() ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    };

    private final TextWatcher titleTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }
    };

    private final View.OnClickListener discardMissionListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };

    private final View.OnClickListener saveMissionListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both dialogs are dismissed so neither stays attached to the window of the finishing
        // activity.
        if (_progressDialog != null) {
            _progressDialog.dismiss();
        }
        if (saveProgressDialog != null) {
            saveProgressDialog.dismiss();
        }

        // Detaches the three title listeners attached in displayMissionTitle.
        missionTitle.setOnFocusChangeListener(null);
        missionTitle.setOnClickListener(null);
        missionTitle.removeTextChangedListener(titleTextWatcher);
    }

    private static final String KEY_SELECTED_ITEMS = "SELECTED_MISSION_ITEMS";
    private static final String KEY_MULTI_SELECT_VISIBILITY = "MULTI_SELECT_VISIBILITY";
    /**
     * Writes every value that restoreInstanceState and onCreate read back. putParcelableArrayList
     * only accepts the mission because Mission is an ArrayList of Parcelable items.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putParcelableArrayList(MISSION_KEY, _mission);
        savedInstanceState.putSerializable(KEY_SELECTED_ITEMS, _missionAdapter.getMultiSelectedItems());
        savedInstanceState.putInt(SELECTED_POSITION_KEY, _missionAdapter.getSelectedPosition());
        savedInstanceState.putInt(MISSION_TYPE_ARG, missionType.toInt());
        // Stored as getValue() but read back with Tool.values()[...] in setUpMission, so getValue
        // has to equal the tool's ordinal.
        savedInstanceState.putInt(ACTIVE_TOOL_KEY, _mapFragment.getActiveTool().getValue());
        savedInstanceState.putBoolean(MISSION_IS_DRONE, isDroneMission);
        savedInstanceState.putInt(KEY_INITIAL_MISSION_HASH, initialMissionHash);

        savedInstanceState.putBoolean(MISSION_IGNORE_HOME_ITEM, ignoreHomeItem);

        // Saved from the toolbar's actual visibility rather than from multiSelectShown.
        savedInstanceState.putBoolean(KEY_MULTI_SELECT_VISIBILITY, multiSelectToolBar.getVisibility() == View.VISIBLE);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        ArrayList<MissionItem> items = savedInstanceState.getParcelableArrayList(MISSION_KEY);
        ArrayList<MissionAdapter.MultiSelectItem> selectedItems = SafeAccess.getSerializable(savedInstanceState.getSerializable(KEY_SELECTED_ITEMS));


        // A parcelled home comes back as a plain waypoint, so the first item is made home again.
        Mission restoredMission = new Mission();
        for (MissionItem item : items) {
            restoredMission.addItemOrHome(item);
        }
        // The saved multi-selection goes into the new adapter as it is built.
        setMission(restoredMission, selectedItems);

        final int pos = savedInstanceState.getInt(SELECTED_POSITION_KEY);
        // The saved position is used only when it is inside the adapter's range. With 3 items,
        // positions 0 to 2 are selected again, and -1 or 3 are ignored.
        if (pos >= 0 && _missionAdapter != null && pos < _missionAdapter.getCount())
            _missionAdapter.select(pos);

        // Restores the type, the drone flag, the change baseline and the home-item flag saved in
        // onSaveInstanceState.
        missionType = MissionType.values()[savedInstanceState.getInt(MISSION_TYPE_ARG, 0)];
        isDroneMission = savedInstanceState.getBoolean(MISSION_IS_DRONE,false);
        initialMissionHash = savedInstanceState.getInt(KEY_INITIAL_MISSION_HASH);
        ignoreHomeItem = savedInstanceState.getBoolean(MISSION_IGNORE_HOME_ITEM);
    }



    @Override
    protected void onStart() {
        super.onStart();

        Blog.d(TAG, "onStart()");

        // Receive mission notifications from the drone.
        DroneEventBus.addMissionListener(this);

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stop receiving mission notifications from the drone.
        DroneEventBus.removeMissionListener(this);
    }

    @Override
    public void onBackPressed() {
        // With pending edits, back first closes the discard prompt if it is showing and otherwise
        // opens it; without edits it behaves as usual.
        if (!doesMissionHaveChanges()){
            super.onBackPressed();
        } else {
            if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
                saveProgressDialog.dismiss();
            } else {
                promptSaveChanges();
            }
        }
    }


    private boolean doesMissionHaveChanges() {
        // Change detection rests entirely on Mission.hashCode, so a change counts only if it
        // alters that hash.
        return initialMissionHash != _mission.hashCode();
    }

    /**
     * Discard prompt, built once by promptSaveChanges and shown again on later calls.
     */
    private AlertDialog saveProgressDialog;

    /**
     * Cancel only closes the dialog. The positive button finishes with RESULT_CANCELED, dropping
     * the edits, and nothing is saved here.
     */
    private void promptSaveChanges() {
        if (saveProgressDialog == null) {
            saveProgressDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.mission_state_save_title)
                    .setMessage(R.string.mission_state_save_message)
                    .setNegativeButton(getString(R.string.mission_state_save_cancel), null)
                    .setPositiveButton(getString(R.string.mission_state_save_discard), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    })
                    .create();
        }

        saveProgressDialog.show();
    }

    public void setMapFragment(MissionMapFragment fragment) {
        // Until this is set, setMission cannot give the adapter to the map.
        this._mapFragment = fragment;
    }

    public void newMission() {
        setMission(new Mission());
    }

    private void setMissionCopy(Mission mission) {
        // The editor holds the deep copy, so the passed mission object is not the one edited.
        setMission(mission.deepCopy());
    }

    /**
     * Each call builds a new MissionAdapter, so selection and listeners held by the old adapter
     * are dropped. selectedItems brings back a multi-selection, and null starts with none. The
     * adapter is pushed to the map fragment and planner menu only when they already exist.
     */
    private void setMission(Mission mission, @Nullable ArrayList<MissionAdapter.MultiSelectItem> selectedItems) {
        _mission = mission;
        _missionAdapter = new MissionAdapter(this, _mission,selectedItems);
        _missionAdapter.setMultiSelectListener(this);
        if (_mapFragment != null){
            _mapFragment.setAdapter(_missionAdapter);
        }

        if (vMissionPlannerMenu != null) {
            vMissionPlannerMenu.setMissionAdapter(_missionAdapter);
        }
    }

    /**
     * Same as the two-argument form, with no restored selection.
     */
    private void setMission(Mission mission) {
        _mission = mission;
        _missionAdapter = new MissionAdapter(this, _mission, null);
        _missionAdapter.setMultiSelectListener(this);

        if (_mapFragment != null) {
            _mapFragment.setAdapter(_missionAdapter);
        }

        if (vMissionPlannerMenu != null) {
            vMissionPlannerMenu.setMissionAdapter(_missionAdapter);
        }
    }

    public MissionAdapter getMissionAdapter() {
        return _missionAdapter;
    }

    public Mission getMission() {
        return _mission;
    }

    public void connect(MenuItem item) {
        // If a connection already exists...
        if ((DroneManager.getDrone() != null) && (DroneManager.getDrone().hasConnection())) {
            // Disconnect
            DroneManager.disconnect();
        } else {
            // Connect
            DroneManager.connect();
        }
    }

    public void saveMap(MenuItem item) {
        if (_mapFragment != null) {
            _mapFragment.saveMap();
        }
    }

    public void loadFile(MenuItem item) {
        // Any document type may be picked; the result is read in onActivityResult under
        // LOAD_REQUEST_CODE.
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), LOAD_REQUEST_CODE);
    }

    public void saveFile(MenuItem item) {
        // Creates a JSON document that onActivityResult fills with the current mission under
        // SAVE_REQUEST_CODE.
        startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("application/json"), SAVE_REQUEST_CODE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mission_planner, menu);
        saveMissionItem = menu.findItem(R.id.action_save_mission);
        saveMissionItem.setVisible(!isDroneMission);
        return true;
    }

    public void save(final MenuItem item) {
        // Missions of size 0 or 1 are refused, so at least two items are needed to save.
        if (_mission == null  || _mission.size() <= 1 ) {
            App.toast("You can not save an empty mission");
            return;
        }


        if (_missionRecord == null) {
            _missionRecord = new MissionRecord();
        }

        String desiredTitle =  missionTitle.getText().toString();
        if (TextUtils.isEmpty(desiredTitle)) {
            // An empty title falls back to the field's hint text.
            desiredTitle = missionTitle.getHint().toString();
        }

        _missionRecord.name = desiredTitle;
        _missionRecord.missionType = missionType;
        _missionRecord.setMission(_mission);
        _missionRecord.newSite = true;
        _missionRecord.save();

        initialMissionHash = _mission.hashCode(); //after saving reset initial mission hash so user can exit activity smoothly
        Toast.makeText(this, "Mission Saved", Toast.LENGTH_SHORT).show();

        // Finishing right after saving returns CHANGE_EVENT_OCCURRED to the caller.
        setResult(CHANGE_EVENT_OCCURRED);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        Blog.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ", " + resultData);
        // The preflight result is checked before anything else and needs no data; only its
        // RESULT_OK closes the editor with RESULT_OK.
        if (requestCode == PreFlightActivity.PREFLIGHT_REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK){
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (resultCode == Activity.RESULT_OK && resultData != null) {
            final Uri uri = resultData.getData();

            switch (requestCode) {
                case LOAD_REQUEST_CODE:
                    try {
                        final InputStream stream = getContentResolver().openInputStream(uri);
                        final Mission mission = MissionFile.readStream(stream);
                        // The loaded mission replaces the edited one with a new adapter, and
                        // initialMissionHash is left as it was.
                        setMission(mission);

                        if(_mapFragment != null) {
                            _mapFragment.savePosition();
                        }
                    } catch (FileNotFoundException error) {
                        Blog.e(TAG, "Error opening file from provider", error);
                    }
                    break;

                case SAVE_REQUEST_CODE:
                    try {
                        final OutputStream stream = getContentResolver().openOutputStream(uri);
                        // Writes the mission as it stands now, whether or not it has been saved to
                        // a record.
                        MissionFile.writeStream(_mission, stream);
                    } catch (FileNotFoundException error) {
                        Blog.e(TAG, "Error opening file from provider", error);
                    }
                    break;
            }
        }
    }

    @Override
    public void onMissionReceived(Mission mission) {
        // Only a download asked for here (its progress dialog showing) replaces the mission being edited.
        if (_progressDialog != null && _progressDialog.isShowing()) {
            _progressDialog.hide();
            setMissionCopy(mission);
        }
    }

    @Override
    public void onMissionProgress(int step, int stepCount) {
        Blog.d(TAG, "Transfer " + step + " of " + stepCount + " complete.");

        // Each event carries both the step and the total, so the dialog's maximum follows the
        // drone's count after starting at 0 of 1 in download.
        if ((_progressDialog != null)) {
            _progressDialog.setProgress(step);
            _progressDialog.setMax(stepCount);
        }
    }

    @Override
    public void onMissionError(final String msg) {
        // Hides the dialog and reports the message; the mission being edited is left unchanged.
        if (_progressDialog != null) {
            _progressDialog.hide();
        }

        App.toast("Mission Error: " + msg);
    }

    public void upload(MenuItem item) {
        upload();
    }

    public void download(final MenuItem item) {
        final UserDrone drone = DroneManager.getDrone();
        // A download starts only while a drone is connected and no mission transfer is running;
        // otherwise a toast explains which check failed.
        if ((drone != null) && (drone.isConnected())) {
            if (drone.isMissionIdle()) {
                Blog.d(TAG, "Downloading mission from drone...");
                _progressDialog.setMessage("Downloading mission from drone");
                _progressDialog.setMax(1);
                _progressDialog.setProgress(0);
                // Showing the dialog is what lets onMissionReceived accept the incoming mission.
                _progressDialog.show();

                drone.downloadMission();
            } else {
                App.toast("Unable to download mission. Mission transaction already in progress.");
            }
        } else {
            App.toast("Unable to download mission. Not connected to drone.");
        }
    }

    public void upload () {
        final UserDrone drone = DroneManager.getDrone();
        // Checks in order a non-empty mission, a connection, an idle mission channel and a known
        // vehicle type, with one toast per failed check. Unlike save, a single item is enough. On
        // success the preflight screen receives the mission and type, and its RESULT_OK later
        // closes this editor.
        if ((_mission != null) && (_mission.size() > 0)) {
            // Do we have a connection?
            if ((drone != null) && (drone.isConnected())) {
                // Are we performing a mission transfer operation?
                if (drone.isMissionIdle()) {
                    // Display preflight dialog
                    final UserDrone.VehicleType type = drone.getVehicleType();
                    if (type != null) {
                        Intent preflightIntent = PreFlightActivity.getPreflightIntent(this, _mission, type);
                        startActivityForResult(preflightIntent, PreFlightActivity.PREFLIGHT_REQUEST_CODE);
                    } else {
                        App.toast(App.Resources.getString(R.string.error_fail_get_drone_info));
                    }
                } else {
                    App.toast(App.Resources.getString(R.string.error_msg_transaction_in_progress));
                }
            } else {
                App.toast(App.Resources.getString(R.string.error_msg_no_connection));
            }
        } else {
            App.toast(App.Resources.getString(R.string.error_msg_no_mission_upload));
        }
    }

    @Override
    public void onMissionSent(Mission mission) {
    }

    public void clear(MenuItem item) {
        // Instruct the drone to clear its current mission
        UserDrone drone = DroneManager.getDrone();
        // Acts on the drone only; the mission being edited here is untouched.
        if (drone != null) {
            drone.setModeAndClearMission();
        }
    }

    @Override
    public void onMissionCleared() {
    }

    /**
     * True for missions opened from a record or a mission type; setUpMission passes it to the map
     * and it survives recreation.
     */
    boolean ignoreHomeItem = false;

    private void showTakeoffSnackBar() {

        // The action opens TakeoffDialogFragment with the default altitude from
        // getDefaultAltitudeForTakeoff; this activity implements its Listener.
        EvvevanSnackbar.make(flMap, "You must have a takeoff Command", EvvevanSnackbar.LENGTH_LONG, EvvevanSnackbar.Direction.Top).setAction("Add Takeoff", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = getFragmentManager();

                final Bundle args = new Bundle();
                args.putFloat(DEFAULT_ALT_TAKE_OFF, getDefaultAltitudeForTakeoff());
                TakeoffDialogFragment fragment = new TakeoffDialogFragment();
                fragment.setArguments(args);

                fragment.show(fragmentManager, "Takeoff");
            }
        }).show();

    }

    private void showLandingSnackBar() {

        // The action opens LandingDialogFragment with the default altitude from
        // getDefaultAltitudeForLanding under the key "altitude".
        EvvevanSnackbar.make(flMap, "You must have a land Command", EvvevanSnackbar.LENGTH_LONG, EvvevanSnackbar.Direction.Top).setAction("Add Landing", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                FragmentManager fragmentManager = getFragmentManager();

                final Bundle args = new Bundle();
                args.putFloat("altitude", getDefaultAltitudeForLanding());
                LandingDialogFragment fragment = new LandingDialogFragment();
                fragment.setArguments(args);

                fragment.show(fragmentManager, "Landing");
            }
        }).show();
    }

    @Override
    public void onAddTakeoffToMission(float takeoffAlt, float pitch, float loiterAlt, float loiterRadius) {
        TakeoffMissionCommand cmd = new TakeoffMissionCommand(takeoffAlt, pitch);
        cmd.setAltInFt(takeoffAlt);
        // Takeoff is inserted at index 1, right after the first item; takeoffAlt goes to the
        // constructor and again to setAltInFt.
        _missionAdapter.insert(cmd, 1);
    }

    @Override
    public void onCreateLandingMission(float initAlt, float initRadius, float finalAlt, float touchdownAlt) {
        Mission localMission = _missionAdapter.getMission();

        LocationMissionCommand lastMissionCommand = null;
        // Scans from the end for the last LocationMissionCommand, for example the waypoint at
        // index 4 in a five-item mission that ends with one.
        for (int i = localMission.size() - 1; i >= 0; i--) {
            if (localMission.get(i) instanceof LocationMissionCommand) {
                lastMissionCommand = (LocationMissionCommand) localMission.get(i);
                break;
            }
        }

        // The landing point lies DEFAULT_HOME_TO_LAND_DIST_M (100 m) from that command along
        // DEFAULT_HEADING, and the whole landing sequence is appended at the end of the mission.
        ILatLng landLocation = SphericalUtil.computeOffset(lastMissionCommand, DEFAULT_HOME_TO_LAND_DIST_M, DEFAULT_HEADING);
        LandingSequence landSequence = new LandingSequence(landLocation, initRadius, initAlt, finalAlt, touchdownAlt);
        _missionAdapter.add(landSequence);
    }

    public float getDefaultAltitudeForTakeoff() {
        float altitude = 0;

        if (_mission != null){
            // Starts at index 1, skipping the first item, and takes the feet altitude of the first
            // location command found. For [item0, location at 50 ft, location at 80 ft] it returns
            // 50; with no location command it returns 0.
            for (int i = 1; i < _mission.size(); i++){
                if (_mission.get(i) instanceof LocationMissionCommand) {
                    altitude = ((LocationMissionCommand) _mission.get(i)).getAltInFt();
                    break;
                }
            }
        }
        return  altitude;
    }

    public float getDefaultAltitudeForLanding() {
        float altitude = 0;
        if (_mission != null){
            // Walks backward but stops before index 1, so indexes 0 and 1 are never checked; size
            // 4 looks only at indexes 3 and 2. Returns getAltitude of the last location command
            // found, or 0.
            for (int i = _mission.size() - 1; i > 1; i--){
                if (_mission.get(i) instanceof LocationMissionCommand) {
                    return (float) ((LocationMissionCommand) _mission.get(i)).getAltitude();
                }
            }
        }
        return  altitude;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.rlWaypoint:

                // The waypoint and survey buttons toggle. Pressing the active one returns the map
                // to NAV, pressing the other switches to its tool, and either way the highlight is
                // redrawn.
                if (customMissionTool == CustomMissionTool.Waypoint){
                    customMissionTool = CustomMissionTool.Nav;
                    _mapFragment.setActiveTool(MissionMapFragment.Tool.NAV);
                } else {
                    customMissionTool = CustomMissionTool.Waypoint;
                    _mapFragment.setActiveTool(MissionMapFragment.Tool.CUSTOM_WAYPOINT);
                }

                setUpCustomMenu();
                break;
            case R.id.rlSurvey:

                if (customMissionTool == CustomMissionTool.Survey){
                    customMissionTool = CustomMissionTool.Nav;
                    _mapFragment.setActiveTool(MissionMapFragment.Tool.NAV);
                }else {
                    customMissionTool = CustomMissionTool.Survey;
                    _mapFragment.setActiveTool(MissionMapFragment.Tool.CUSTOM_SURVEY);
                }

                setUpCustomMenu();

                break;

            case R.id.fabLocate:{
                final UserLocation location = UserLocation.instance;
                // Centres the map on the user only when a valid position exists; otherwise a toast
                // reports none.
                if (location!= null && location.isValid()) {
                    final double userLat = location.getLatitude();
                    final double userLon = location.getLongitude();
                    _mapFragment.getMapView().setCenter(new LatLng(userLat, userLon));
                } else {
                    Toast.makeText(this, "No User Position", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.tvPlaceSurvey:
                // Placing a survey discards the current mission for a new empty one and asks the
                // map for a survey at its centre. It then hides both placement overlays and
                // switches to survey editing.
                newMission();
                _mapFragment.createNewCenterSurvey();
                flPlaceSurvey.setVisibility(View.GONE);
                flPlaceSurveyCenter.setVisibility(View.GONE);
                _mapFragment.setActiveTool(MissionMapFragment.Tool.MODIFY_SURVEY);
                break;
        }
    }

    private void setUpMission(final Bundle savedInstanceState) {
        // Falls back to CUSTOM when no type has been set.
        if (missionType == null){
            missionType = MissionType.CUSTOM;
        }

        // Passed only when the map fragment is already set at this point.
        if (_mapFragment != null){
            _mapFragment.setIgnoreHomeItem(ignoreHomeItem);
        }

        switch (missionType){
            case SURVEY:
                // A survey mission that already holds a SurveyMissionItem goes straight to survey
                // editing and returns without touching the placement overlays; otherwise the
                // overlays are shown so the user can place one.
                for (int i = 0; i < getMission().size(); i++){
                        if (getMission().get(i) instanceof  SurveyMissionItem){
                            _mapFragment.setActiveTool(MissionMapFragment.Tool.MODIFY_SURVEY);
                            return;
                        }
                }
                flPlaceSurvey.setVisibility(View.VISIBLE);
                flPlaceSurveyCenter.setVisibility(View.VISIBLE);

                break;
            case CUSTOM:
                llCustomMenu.setVisibility(View.VISIBLE);
                if (savedInstanceState != null){
                    // Restores the saved map tool. Tools without a case below leave
                    // customMissionTool null, so no button is highlighted.
                    _mapFragment.setActiveTool(MissionMapFragment.Tool.values()[savedInstanceState.getInt(ACTIVE_TOOL_KEY)]);
                    switch (_mapFragment.getActiveTool()){
                        case CUSTOM_WAYPOINT:
                            customMissionTool = CustomMissionTool.Waypoint;
                            break;
                        case CUSTOM_LOITER:
                            customMissionTool = CustomMissionTool.Loiter;
                            break;
                        case CUSTOM_SURVEY:
                            customMissionTool = CustomMissionTool.Survey;
                            break;
                    }
                }else {
                    // A new custom mission starts with the waypoint tool active and highlighted.
                    _mapFragment.setActiveTool(MissionMapFragment.Tool.CUSTOM_WAYPOINT);
                    customMissionTool = CustomMissionTool.Waypoint;
                }
                setUpCustomMenu();
                break;
        }
    }



    private void setUpCustomMenu() {
        // Highlights at most one of the two buttons in orange; any other tool value leaves both
        // transparent.
        rlWaypoint.setBackgroundColor(customMissionTool == CustomMissionTool.Waypoint ? getResources().getColor(R.color.evvevan_orange) : Color.TRANSPARENT);
        rlSurvey.setBackgroundColor(customMissionTool == CustomMissionTool.Survey ? getResources().getColor(R.color.evvevan_orange) : Color.TRANSPARENT);
    }

    @Override
    public void onMultiSelectChanged(int totalSelected) {

        // The views appear when the count rises from zero and disappear when it drops back to
        // zero. multiSelectShown keeps repeated counts such as 2 then 3 from restarting the
        // animation.
        if (totalSelected == 0) {
            if (multiSelectShown) {
                hideMultiSelect();
            }
        } else if (!multiSelectShown) {
            showMultiSelect();
        }

        // The toolbar title shows the count, and the strip is refilled from the adapter's selected
        // sub-items.
        multiSelectToolBar.setTitle("" + totalSelected);

        mMultiAdapter.updatePoints(_missionAdapter != null ? _missionAdapter.getSubMenuMultiMissionItems() : null, null);
    }

    @Override
    public void onSubMissionClicked(MissionMenuItem.MissionItemSubMenu subMenuItem) {
        // A tap in the strip removes that item from the adapter's multi-selection.
        _missionAdapter.deselectMultiItem(subMenuItem);
    }


    @Override
    public boolean onSubItemSwap(int fromPosition, int toPosition) {
        // Every swap request is accepted, and nothing is reordered here.
        return true;
    }


    /**
     * The toolbar actions only forward to the adapter, which owns the selection.
     */
    private void multiSelectCancel() {
        _missionAdapter.onCancelMultiSelect();
    }

    private void multiSelectDelete() {
        _missionAdapter.onDeleteMultiSelect();
    }

    private void multiSelectAll() {
        _missionAdapter.onSelectAllMultiSelect();
    }

    private void hideMultiSelect() {
        // The flag clears at once, but each view becomes GONE only when its 200 ms fade-out ends;
        // any animation still attached is cleared before the fade starts.
        multiSelectShown = false;

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                multiSelectToolBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        multiSelectToolBar.clearAnimation();
        multiSelectToolBar.startAnimation(alphaAnimation);

        AlphaAnimation alphaAnimationList = new AlphaAnimation(1, 0);
        alphaAnimationList.setDuration(200);
        alphaAnimationList.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flMultiSelect.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        flMultiSelect.clearAnimation();
        flMultiSelect.startAnimation(alphaAnimationList);
    }

    private void showMultiSelect(){

        // The toolbar is made visible before the fade-in and again when it starts, and both views
        // fade in over 200 ms.
        multiSelectToolBar.setVisibility(View.VISIBLE);

        multiSelectShown = true;

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                multiSelectToolBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        multiSelectToolBar.clearAnimation();
        multiSelectToolBar.startAnimation(alphaAnimation);

        // The planner menu is force-closed while the multi-select views appear.
        vMissionPlannerMenu.forceClose();

        AlphaAnimation alphaAnimationList = new AlphaAnimation(0, 1);
        alphaAnimationList.setDuration(200);
        alphaAnimationList.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                flMultiSelect.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        flMultiSelect.clearAnimation();
        flMultiSelect.startAnimation(alphaAnimationList);

    }
}
