/*
 * Hosts the app's main screen: a drawer-driven pager of missions, drone profiles and connections,
 * a collapsible mission control panel at the bottom, a floating add button with a pop-up chooser,
 * and a bottom sheet offering an update. onCreate binds the views and sends a logged-out fresh
 * start to login. It also registers this activity as listener for the drawer, pager, navigation
 * and mission control, and the lifecycle callbacks then forward to the mission control view. The
 * panel's expanded flag is saved across recreation; when it is restored as collapsed, onResume
 * snaps the panel shut through forceClose. The pop-up chooser lives in popUpButtonSelector, which
 * closePopUp dismisses and nulls on navigation, paging and drawer events.
 */
package com.evvevan.app;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evvevan.app.mavlink.DroneConnectionType;
import com.evvevan.app.model.UserLogin;
import com.evvevan.app.model.botboxUpdate.BotboxUpdateCheckListener;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.equip.Drone;
import com.evvevan.app.model.equip.MissionType;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.DebugUtil;
import com.evvevan.app.util.simple.SimpleAnimatorListener;
import com.evvevan.app.util.simple.SimpleDrawerListener;
import com.evvevan.app.view.EvvevanEULA;
import com.evvevan.app.view.MainPagerAdapter;
import com.evvevan.app.view.NavigationDrawerView;
import com.evvevan.app.view.equip.ConnectionEditFragment;
import com.evvevan.app.view.equip.ConnectionListFragment;
import com.evvevan.app.view.equip.DroneProfileDetailFragment;
import com.evvevan.app.view.equip.DroneProfileEditFragment;
import com.evvevan.app.view.equip.ManualCameraWifiEntryDialogFragment;
import com.evvevan.app.view.mission.wizard.LandingDialogFragment;
import com.evvevan.app.view.mission.wizard.TakeoffDialogFragment;
import com.evvevan.app.view.missionmenu.missioncontrol.MissionControlView;
import com.evvevan.app.view.widget.PopUpButtonSelector;

@SuppressWarnings("WeakerAccess") public class MainActivity extends AppCompatActivity implements
	MissionControlView.MissionControlOpenListener,
	NavigationDrawerView.OnNavigationDrawerListener,
	ViewPager.OnPageChangeListener,
	LandingDialogFragment.Listener, TakeoffDialogFragment.Listener, BotboxUpdateCheckListener {

  private static final String BOTBOX_OS_VERSION = "botboxos-2.0.0.0";

  public static final String EXTRA_TAB_POSITION = "com.evvevan.app.TAB_POSITION";
  public static final String FRAGMENT_MANUAL_CAMERA_ENTRY = "manual entry";
  public static final String CAMERA_FILTER_TYPE = "camera_filter_type";

  private static ConnectionEditFragment addXRDFragment;
  private static final int LOGIN_REQUEST = 0;

  private static final String TAG = MainActivity.class.getSimpleName();
  public static final String MISSION_CONTROL_OPEN_STATE = "mission_control_state";

  /**
   * A RESULT_OK return for either the planner or the preview code makes onActivityResult expand
   * the mission control panel.
   */
  public static int MISSION_PLANNER_REQUEST_CODE = 101;
  public static int MISSION_PREVIEW_REQUEST_CODE = 103;
  public static int CAMERA_SETUP_REQUEST_CODE = 33;
  public static String CAMERA_NAME = "camera_name";
  public static String CAMERA_SSID = "camera_ssid";
  public static String CAMERA_PASSWORD = "camera_password";
  public static String CAMERA_SUB_TYPE = "camera_sub_type";

  @InjectView(R.id.action_bar_main) Toolbar _actionToolBar;
  @InjectView(R.id.main_layout) protected DrawerLayout _mainLayout;
  @InjectView(R.id.missionControlView) protected MissionControlView missionControlView;
  @InjectView(R.id.rlMainLayout) LinearLayout rlMainLayout;
  @InjectView(R.id.flMainLayout) FrameLayout flMainLayout;
  @InjectView(R.id.navigationDrawer) NavigationDrawerView navigationDrawer;
  @InjectView(R.id.mainPager) ViewPager mainPager;
  @InjectView(R.id.fabAdd) FloatingActionButton fabAdd;
  /**
   * onCreate takes its BottomSheetBehavior; showBotboxUpdate expands the sheet and both of its
   * buttons collapse it.
   */
  @InjectView(R.id.bottom_sheet_update) protected View bottmeSheet;
  @InjectView(R.id.xrd_update_title) protected TextView xrdUpdatTitle;
  @InjectView(R.id.xrd_update_msg) protected TextView xrdUpdateMsg;
  @InjectView(R.id.layout) protected CoordinatorLayout layout;

  public ConnectionListFragment xrdListFragment;
  private BottomSheetBehavior bottomSheetBehavior;
  /**
   * True while the panel rests at translationY 0; false when it is pushed down so only an
   * action-bar-high strip shows. It starts true to match the panel's position in the layout.
   */
  boolean missionControlViewIsExpanded = true;
  /**
   * Stops onMissionControlExpand from starting a second move while one is running; the animator
   * end listeners clear it.
   */
  boolean animatingMissionControl = false;

  /**
   * Set in onCreate when the saved state says the panel was collapsed. onResume then collapses the
   * panel without animation, and forceMissionControlClose clears the flag.
   */
  boolean forceClose;

  /**
   * Version from the last update notice; onUpdateClicked passes it to the update screen, so it
   * stays null until showBotboxUpdate has run.
   */
  private String version;

  MainPagerAdapter mainPagerAdapter;

  /**
   * Non-null while the add button's pop-up is shown; back handling and the add button test it to
   * choose between closing the pop-up and their other behaviour.
   */
  PopUpButtonSelector popUpButtonSelector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Binding has to follow setContentView, because the injector looks the ids up in the
		// inflated layout.
		ButterKnife.inject(this);

		// Force login before the app can be used.
		if (savedInstanceState == null && !UserLogin.isLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("com.evvevan.app.SPLASH", true);
			startActivityForResult(intent, LOGIN_REQUEST);
		} else if (savedInstanceState == null) {
			Intent intent = new Intent(this, SplashScreenActivity.class);
			startActivity(intent);
		}

    forceClose = false;
    // The saved flag defaults to false, so a bundle that lacks it also forces the panel closed.
    if (savedInstanceState != null) {
      forceClose = !savedInstanceState.getBoolean(MISSION_CONTROL_OPEN_STATE, false);
    }

		EvvevanEULA evvevanEULA = new EvvevanEULA(this);
		evvevanEULA.show();

    setSupportActionBar(_actionToolBar);
		if (_actionToolBar != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			_actionToolBar.setNavigationIcon(R.drawable.ic_menu);
      _actionToolBar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Opening the drawer from the toolbar icon also dismisses any open pop-up.
          _mainLayout.openDrawer(Gravity.START | Gravity.LEFT);
          closePopUp();

        }
      });
		}

    _mainLayout.setDrawerListener(drawerListener);
    missionControlView.setOpenListener(this);
    navigationDrawer.setNavListener(this);
    mainPager.addOnPageChangeListener(this);
    mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
    mainPager.setAdapter(mainPagerAdapter);
    mainPager.setCurrentItem(0);
    // Called directly so the toolbar title and pop-up state match page 0 without relying on the
    // pager to report the initial selection.
    onPageSelected(mainPager.getCurrentItem());
    // Needs bottmeSheet to be bound already; the update buttons later drive this behavior.
    bottomSheetBehavior = BottomSheetBehavior.from(bottmeSheet);

  }


  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // onCreate reads this back to decide whether the panel must be forced closed.
    outState.putBoolean(MISSION_CONTROL_OPEN_STATE, getExpanded());
  }

  @Override protected void onStart() {
    Blog.i(TAG, "onStart()");
    super.onStart();
    if (missionControlView != null) {
      missionControlView.onStart();
    }
  }

  @Override protected void onResume() {
    Blog.i(TAG, "onResume()");
    super.onResume();
    if (missionControlView != null) {
      missionControlView.onResume();
    }
    // The panel is shown only while DroneManager has a drone with a connection; a pending forced
    // close from restored state is applied after that.
    onMissionControlShowHide(DroneManager.getDrone() != null && DroneManager.getDrone().hasConnection());
    if (forceClose) {
      forceMissionControlClose();
    }
  }

  @Override protected void onPause() {
    Blog.i(TAG, "onPause()");
    super.onPause();
    // The drawer is closed on every pause, so it is not left open when the activity comes back.
    _mainLayout.closeDrawer(Gravity.START | Gravity.LEFT);
    if (missionControlView != null) {
      missionControlView.onPause();
    }
  }

  @Override protected void onStop() {
    Blog.i(TAG, "onStop()");
    super.onStop();
    if (missionControlView != null) {
      missionControlView.onStop();
    }
  }

  @Override protected void onDestroy() {
    Blog.i(TAG, "onDestroy()");
    super.onDestroy();
    mainPager.removeOnPageChangeListener(this);
    if (missionControlView != null) {
      missionControlView.onDestroy();
    }
  }


  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A successful return from the mission editor or preview expands the panel with animation.
    if ((requestCode == MISSION_PLANNER_REQUEST_CODE || requestCode == MISSION_PREVIEW_REQUEST_CODE)
      && resultCode == RESULT_OK) {
      onMissionControlExpand(true, true);
    }

    Blog.d(TAG, "Received Result: " + requestCode);
    // Whatever the request code, the result is forwarded to the connection editor shown under the
    // tag add_xrd, if that fragment is still attached.
    Fragment addXRDFragment = getSupportFragmentManager().findFragmentByTag("add_xrd");
    if (addXRDFragment != null) {
      addXRDFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    Blog.i(TAG, "onNewIntent(" + intent + ")");
    super.onNewIntent(intent);
  }

  public void login(MenuItem item) {
    // A logged-in user is logged out first; the login screen opens in either case, so this one
    // item serves for both logging in and logging out.
    if (UserLogin.isLoggedIn()) {
      UserLogin.clearLogin();
      App.toast("Logged out");
    }
    startActivity(new Intent(this, LoginActivity.class));
  }


  @Override public boolean onCreateOptionsMenu(Menu menu) {
    DebugUtil.inflateDebugMenu(menu, this);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The debug menu handler gets the first chance; items it does not handle fall through to the
    // default handling.
    return DebugUtil.debugMenuItemSelected(item, this) || super.onOptionsItemSelected(item);
  }

  private boolean isWrongInstance() {
    boolean wrong = false;
    if (!isTaskRoot()) {
      final Intent intent = getIntent();
      final String intentAction = intent.getAction();
      final boolean isMainAction =
        (intentAction != null && intentAction.equals(Intent.ACTION_MAIN));
      wrong = intent.hasCategory(Intent.CATEGORY_LAUNCHER) && isMainAction;
    }
    return wrong;
  }

  @Override public void onBackPressed() {
    // Back is consumed in this order: an open drawer, then the mission control view's own
    // handling, then collapsing an expanded panel, then closing an open pop-up. Only when none of
    // these applies does the default back handling run.
    if (_mainLayout.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
      _mainLayout.closeDrawer(Gravity.START | Gravity.LEFT);
    } else if (missionControlView != null && missionControlView.getVisibility() == View.VISIBLE) {
      if (!missionControlView.onBackPressed()) {
        if (missionControlViewIsExpanded) {
          onMissionControlToggle();
        } else {
          if (popUpButtonSelector != null) closePopUp();
          else super.onBackPressed();
        }
      }
    } else {
      if (popUpButtonSelector != null) closePopUp();
      else super.onBackPressed();
    }
  }

  @Override public void onTabSelected(NavigationDrawerView.NavigationTab tab) {
    // Connect opens drone details or the profiles page; the other tabs map to pager pages 0, 1 and
    // 2. Every selection then closes the pop-up and the drawer.
    switch (tab) {
      case Connect:
        connectToDrone();
        break;
      case Missions:
        mainPager.setCurrentItem(0);
        break;
      case DroneProfiles:
        mainPager.setCurrentItem(1);
        break;
      case ConnectionDevices:
        mainPager.setCurrentItem(2);
        break;
    }
    closePopUp();
    _mainLayout.closeDrawer(Gravity.START | Gravity.LEFT);
  }

  @Override public void onMissionControlToggle() {
    onMissionControlExpand(!missionControlViewIsExpanded, true);
  }

  /**
   * Returns true when the request was processed, even if the panel was already in the requested
   * state. It returns false while a move is running, while the panel is not visible, or before it
   * has a usable height. Expanding closes the pop-up first, even when the request is then
   * rejected.
   */
  private boolean onMissionControlExpand(boolean expand, boolean animate) {
    boolean result = false;
    if (expand) {
      closePopUp();
    }
    int animationDuration = 300;
    if (!(animatingMissionControl || missionControlView.getVisibility() != View.VISIBLE)) {
      animatingMissionControl = true;

      // Collapsing leaves an action-bar-high strip visible: a 400 px panel with a 56 px bar moves
      // down 344 px. A negative value, for example a height of 0 before layout, means nothing can
      // move yet.
      float animateDistance =
        missionControlView.getHeight() - getResources().getDimensionPixelSize(R.dimen.action_bar_height);
      if (animateDistance < 0) {
        animatingMissionControl = false;
        return false;
      }

      // Cancels any view animation attached to the panel before the property animator moves it.
      missionControlView.clearAnimation();

      if (missionControlViewIsExpanded && !expand) {
        ObjectAnimator mover = ObjectAnimator.ofFloat(missionControlView, "translationY", animateDistance);
        SimpleAnimatorListener listener = new SimpleAnimatorListener() {
          @Override public void onAnimationEnd(Animator animation) {
            animatingMissionControl = false;
          }
        };
        mover.addListener(listener);
        // With animate false the duration is 0, so the panel jumps straight to its target.
        mover.setDuration(animate ? animationDuration : 0);
        mover.start();

        missionControlViewIsExpanded = false;
      } else if (!missionControlViewIsExpanded && expand) {
        ObjectAnimator mover = ObjectAnimator.ofFloat(missionControlView, "translationY", 0);
        SimpleAnimatorListener listener = new SimpleAnimatorListener() {
          @Override public void onAnimationEnd(Animator animation) {
            animatingMissionControl = false;
          }
        };
        mover.addListener(listener);
        mover.setDuration(animate ? animationDuration : 0);
        mover.start();

        animatingMissionControl = false;
        missionControlViewIsExpanded = true;
      } else {
        animatingMissionControl = false;
      }

      result = true;
    }
    return result;
  }

  /**
   * Collapses the panel with no animation. While the panel has no usable height the distance is
   * negative, and the method reposts itself every 10 ms on a new Handler until layout provides
   * one. forceClose is cleared only once the move has actually started.
   */
  private void forceMissionControlClose() {
    float animateDistance =
      missionControlView.getHeight() - getResources().getDimensionPixelSize(R.dimen.action_bar_height);
    if (animateDistance < 0) {
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          forceMissionControlClose();
        }
      }, 10);
    } else {
      ObjectAnimator mover = ObjectAnimator.ofFloat(missionControlView, "translationY", animateDistance);
      SimpleAnimatorListener listener = new SimpleAnimatorListener() {
        @Override public void onAnimationEnd(Animator animation) {
          animatingMissionControl = false;
        }
      };
      mover.addListener(listener);
      mover.setDuration(0);
      mover.start();

      missionControlViewIsExpanded = false;
      forceClose = false;
    }
  }

  /**
   * Showing a hidden panel collapses it first, so it appears as a strip. The main content gets a
   * bottom margin of one action bar height so that strip does not cover it. Hiding removes the
   * margin and makes the panel INVISIBLE, which keeps its laid-out size.
   */
  @Override public void onMissionControlShowHide(boolean show) {
    if (show) {
      if (missionControlView.getVisibility() != View.VISIBLE) {
        onMissionControlExpand(false, false);
        // onMissionControlExpand refuses while the panel is not visible, so this forced close is
        // what actually moves it down.
        forceMissionControlClose();
      }
      FrameLayout.LayoutParams mainParams =
        (FrameLayout.LayoutParams) rlMainLayout.getLayoutParams();
      mainParams.bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
      rlMainLayout.setLayoutParams(mainParams);
      missionControlView.setVisibility(View.VISIBLE);
    } else {
      FrameLayout.LayoutParams mainParams =
        (FrameLayout.LayoutParams) rlMainLayout.getLayoutParams();
      mainParams.bottomMargin = 0;
      rlMainLayout.setLayoutParams(mainParams);
      missionControlView.setVisibility(View.INVISIBLE);
    }
  }

  @Override public boolean getExpanded() {
    return missionControlViewIsExpanded;
  }

  // Main View Page Scrolling
  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Any swipe between pages dismisses the pop-up, because its choices depend on the current
    // page.
    closePopUp();
  }

  @Override public void onPageSelected(int position) {
    ActionBar actBar = getSupportActionBar();
    if (actBar != null) actBar.setTitle(mainPagerAdapter.getPageTitle(position));
    closePopUp();
  }

  @Override public void onPageScrollStateChanged(int state) {
    // Unused
  }


  // Main Pagger Add Click
  @OnClick(R.id.fabAdd) protected void onFABAddClicked() {
    // A second tap closes the open pop-up. Otherwise the button turns 45 degrees around its centre
    // and holds that angle (fill after), and the pop-up offers new missions on page 0 or new
    // equipment on any other page. closePopUp turns the button back.
    if (popUpButtonSelector != null) {
      closePopUp();
    } else {
      RotateAnimation fabRotation = new RotateAnimation(0, 45,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      fabRotation.setFillAfter(true);
      fabRotation.setDuration(150);

      int buttons = mainPager.getCurrentItem();
      if (buttons == 0) {
        // Button ids, not array order, select the action: Custom is listed first with id 1 and
        // Survey second with id 0. Both start the mission editor for a result, and a RESULT_OK
        // return later expands the panel.
        popUpButtonSelector = PopUpButtonSelector.PopUpButtonSelectorBuilder
          .create(fabAdd, new PopUpButtonSelector.PopUpButton[] {
              new PopUpButtonSelector.PopUpButton(1, "Custom", R.drawable.ic_custom_mission_rotate,
                getResources().getColor(R.color.evvevan_blue_dark)),
              new PopUpButtonSelector.PopUpButton(0, "Survey", R.drawable.ic_survey_20dp,
                getResources().getColor(R.color.evvevan_green))
            },
            new PopUpButtonSelector.PopUpBottonOnClickedListener() {
              @Override public void onClicked(int id) {
                switch (id) {
                  case 0:
                    startActivityForResult(
                      MissionEditorActivity.getNewIntentMissionType(MainActivity.this,
                        MissionType.SURVEY), MISSION_PLANNER_REQUEST_CODE);
                    break;
                  case 1:
                    startActivityForResult(
                      MissionEditorActivity.getNewIntentMissionType(MainActivity.this,
                        MissionType.CUSTOM), MISSION_PLANNER_REQUEST_CODE);
                    break;
                }
                popUpButtonSelector.dismiss();
                popUpButtonSelector = null;
              }
            });
        popUpButtonSelector.show(fabRotation);
      } else {
        popUpButtonSelector = PopUpButtonSelector.PopUpButtonSelectorBuilder
          .create(fabAdd, new PopUpButtonSelector.PopUpButton[] {
              new PopUpButtonSelector.PopUpButton(0, "Drone", R.drawable.ic_navigation_white_20dp),
              new PopUpButtonSelector.PopUpButton(1, "XRD Connection", R.drawable.ic_connection_20dp_white),
              new PopUpButtonSelector.PopUpButton(2, "USB Connection", R.drawable.ic_usb_20dp_white),
              new PopUpButtonSelector.PopUpButton(3, "Network Connection", R.drawable.ic_signal_wifi_3_bar_20dp_white),
              new PopUpButtonSelector.PopUpButton(4, "Camera", R.drawable.ic_camera_alt_20dp_white),
            },
            new PopUpButtonSelector.PopUpBottonOnClickedListener() {
              @Override public void onClicked(int id) {
                switch (id) {
                  case 0: {
                    DroneProfileEditFragment fragment = new DroneProfileEditFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("Create", true);
                    fragment.setArguments(args);
                    fragment.show(getSupportFragmentManager(), "add_edit");
                    break;
                  }
                  // The three connection entries differ only in connection type. Each passes -1 as
                  // connectionId and shows the dialog under the tag add_xrd, which is how
                  // onActivityResult finds it.
                  case 1: {
                    addXRDFragment = new ConnectionEditFragment();
                    Bundle xrd = new Bundle();
                    xrd.putInt("ConnectionType", DroneConnectionType.BOTBOX.toInt());
                    xrd.putLong("connectionId", -1);
                    addXRDFragment.setArguments(xrd);
                    addXRDFragment.show(getSupportFragmentManager(), "add_xrd");
                    break;
                  }
                  case 2: {
                    addXRDFragment = new ConnectionEditFragment();
                    Bundle usb = new Bundle();
                    usb.putInt("ConnectionType", DroneConnectionType.USB.toInt());
                    usb.putLong("connectionId", -1);
                    addXRDFragment.setArguments(usb);
                    addXRDFragment.show(getSupportFragmentManager(), "add_xrd");
                    break;
                  }
                  case 3: {
                    addXRDFragment = new ConnectionEditFragment();
                    Bundle network = new Bundle();
                    network.putInt("ConnectionType", DroneConnectionType.TCP.toInt());
                    network.putLong("connectionId", -1);
                    addXRDFragment.setArguments(network);
                    addXRDFragment.show(getSupportFragmentManager(), "add_xrd");
                    break;
                  }
                  case 4: {
                    // The camera entry needs a connected drone; otherwise a toast is shown and
                    // nothing opens.
                    UserDrone userDrone = DroneManager.getDrone();
                    if (userDrone != null && userDrone.isConnected()) {
                      ManualCameraWifiEntryDialogFragment.getInstance()
                        .show(getSupportFragmentManager(), MainActivity.FRAGMENT_MANUAL_CAMERA_ENTRY);
                    } else {
                      App.toast("Must be connected to an Drone Profile");
                    }
                    break;
                  }
                }
                // Each equipment choice ends by closing the pop-up, which also rotates the button
                // back.
                closePopUp();
              }
            });
        popUpButtonSelector.show(fabRotation);
      }
    }
  }

  /**
   * Does nothing when no pop-up is shown, so callers invoke it unconditionally. Otherwise it plays
   * the reverse 45-to-0 rotation while dismissing, then clears the field.
   */
  private void closePopUp() {
    if (popUpButtonSelector != null) {
      RotateAnimation fabRotation = new RotateAnimation(45, 0,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      fabRotation.setFillAfter(true);
      fabRotation.setDuration(150);
      popUpButtonSelector.dismiss(fabRotation);
      popUpButtonSelector = null;
    }
  }

  public void connectToDrone() {
    // Without a connected drone the pager goes to the drone profiles page. With one, the preferred
    // drone's details open, or nothing happens when Drone.selectPrefDrone returns null.
    if (DroneManager.getDrone() == null || !DroneManager.getDrone().hasConnection()) {
      mainPager.setCurrentItem(1);
    } else {
      Drone drone = Drone.selectPrefDrone();
      if (drone != null) {
        DroneProfileDetailFragment fragment = new DroneProfileDetailFragment();
        Bundle args = new Bundle();
        args.putLong("droneId", drone.id);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "details");
      }
    }
  }

  @Override public void onCreateLandingMission(float landingInitialAltitude, float landingInitialDistance,
                                               float requestedApproachAltitude, float requestedLandingAltitude) {
    // Landing and takeoff values from the wizard dialogs are passed unchanged to the mission
    // control view.
    missionControlView.setLanding(landingInitialAltitude, landingInitialDistance, requestedApproachAltitude,
      requestedLandingAltitude);
  }

  @Override public void onAddTakeoffToMission(float takeoffAlt, float pitch, float loiterAlt, float loiterRadius) {
    missionControlView.onAddTakeoffToMission(takeoffAlt, pitch, loiterAlt, loiterRadius);
  }

  /**
   * Opening the drawer, by swipe as well as by the toolbar icon, closes the pop-up.
   */
  private final SimpleDrawerListener drawerListener = new SimpleDrawerListener() {
    @Override public void onDrawerOpened(View drawerView) {
      closePopUp();
    }
  };

  // BotBoxUpdate
  @OnClick(R.id.update) protected void onUpdateClicked(){
    // Uses the version stored by showBotboxUpdate, then collapses the sheet so it is gone when the
    // user returns.
    Intent botBoxUpdateActivity =
      getStartIntent(this, this.version);
    startActivity(botBoxUpdateActivity);
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
  }

  @OnClick(R.id.not_now) protected void onNotNowClicked() {
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
  }

  public void showBotboxUpdate(String title, String message, String version){
    Blog.d(TAG, "show botbox update");
    xrdUpdatTitle.setText(title);
    xrdUpdateMsg.setText(message);
    this.version = version;
    // Text and version are set before the sheet expands, so it shows the new notice and the update
    // button carries the matching version.
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
  }

  public Intent getStartIntent(Context context, String version) {
    Intent intent = new Intent(context, BotBoxUpdateActivity.class);
    intent.putExtra("version", version);
    return intent;
  }

  @Override public void onBotboxUpdateRequired(final String title, final String message, final String version) {
    // The update check can report from another thread, so the view and sheet changes are posted to
    // the UI thread.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        showBotboxUpdate(title, message, version);

      }
    });
  }
}
