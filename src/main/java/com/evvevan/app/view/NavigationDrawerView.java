/*
 * A side navigation drawer that inflates its own layout, shows the logged-in user's name and email
 * and the current drone connection state, and turns taps on its rows into tab selections or
 * activity launches. The constructor inflates the layout, binds the views, wires the click
 * handlers and draws the first connection state. onAttachedToWindow refreshes the user text and
 * subscribes to login and drone connection events, and onDetachedFromWindow unsubscribes, so live
 * updates arrive only while the view is attached. navListener is optional; without it, every row
 * tap except Settings does nothing.
 */
package com.evvevan.app.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.LoginActivity;
import com.evvevan.app.R;
import com.evvevan.app.SettingsActivity;
import com.evvevan.app.model.UserLogin;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.equip.Drone;

/**
 * One instance serves as the user-update listener, the drone-event listener and the click handler
 * for the menu rows.
 */
public class NavigationDrawerView extends LinearLayout implements UserLogin.Listener, DroneEventBus.Listener, View.OnClickListener {
    public enum NavigationTab {
        Missions,
        DroneProfiles,
        ConnectionDevices,
        Cameras,
        Connect
    }

    public interface OnNavigationDrawerListener {
        public void onTabSelected(NavigationTab tab);
    }

    /**
     * May stay null; each tab branch in onClick checks it before calling.
     */
    OnNavigationDrawerListener navListener;

    public void setNavListener(OnNavigationDrawerListener lis) {
        navListener = lis;
    }

    @InjectView(R.id.userName)
    TextView _UserName;

    @InjectView(R.id.userEmail)
    TextView _UserEmail;

    @InjectView(R.id.menu_user_dropdown)
    LinearLayout _UserArrow;

    @InjectView(R.id.llMissions)
    LinearLayout llMissions;

    @InjectView(R.id.llConnectToDrone)
    LinearLayout llConnectToDrone;

    @InjectView(R.id.llDroneProfiles)
    LinearLayout llDroneProfiles;

    @InjectView(R.id.llConnections)
    LinearLayout llConnections;

    @InjectView(R.id.llSettings)
    LinearLayout llSettings;

    @InjectView(R.id.ivConnectToDrone)
    ImageView ivConnectToDrone;

    @InjectView(R.id.tvConnectToProfile)
    TextView tvConnectToProfile;

    @InjectView(R.id.tvDroneName)
    TextView tvDroneName;

    String TAB_POSITION = "TAB_POSITION";

    /**
     * The two-argument constructor is the one used when the view is declared in an XML layout.
     */
    public NavigationDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the root adds the layout's children directly into this
        // LinearLayout. Binding must follow, because every injected field is null until then and
        // the listener setup below would fail.
        View v = LayoutInflater.from(context).inflate(R.layout.view_custom_navigation_drawer, this);
        ButterKnife.inject(this, v);

        _UserArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is rebuilt on each tap, so the login and logout items reflect the
                // login state at the moment of the tap.
                PopupMenu popup = new PopupMenu(getContext(), _UserArrow);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.user_dropdown, popup.getMenu());

                MenuItem logoutMenuItem = popup.getMenu().findItem(R.id.user_dropdown_logout);
                MenuItem loginMenuItem = popup.getMenu().findItem(R.id.user_dropdown_login);

                // Exactly one of the two items is shown, depending on UserLogin.isLoggedIn().
                loginMenuItem.setVisible(!UserLogin.isLoggedIn());
                logoutMenuItem.setVisible(UserLogin.isLoggedIn());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.user_dropdown_logout:
                                // Logout clears the stored login before opening LoginActivity.
                                // Login only opens it.
                                UserLogin.clearLogin();
                                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                                break;
                            case R.id.user_dropdown_login:
                                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                                break;
                        }
                        // Returning true marks the item click as handled for every item, including
                        // unknown ids.
                        return true;
                    }
                });

                popup.show();
            }
        });

        llMissions.setOnClickListener(this);
        llConnectToDrone.setOnClickListener(this);
        llDroneProfiles.setOnClickListener(this);
        llConnections.setOnClickListener(this);
        llSettings.setOnClickListener(this);

        // Sets the first state from the current drone, which may be null; a null drone is drawn as
        // disconnected.
        updateConnectAction(DroneManager.getDrone());
    }

    /**
     * Shows the connected state only when a drone exists and reports a connection. The name shown
     * comes from Drone.selectPrefDrone(), not from the drone passed in, and falls back to "Drone"
     * when no preferred drone is found. Otherwise it hides the name, clears it, and shows the
     * disconnected icon.
     */
    private void updateConnectAction(UserDrone drone) {
        if (drone != null && drone.hasConnection()) {
            tvConnectToProfile.setText("Connected");
            tvDroneName.setVisibility(VISIBLE);

            Drone prefDrone = Drone.selectPrefDrone();
            if(prefDrone != null) {
                tvDroneName.setText(prefDrone.name);
            } else {
                tvDroneName.setText("Drone");
            }

            ivConnectToDrone.setImageResource(R.drawable.ic_connect_to_drone_connected_24dp);
        }
        else {
            tvConnectToProfile.setText("Connect To Drone");
            tvDroneName.setVisibility(GONE);
            tvDroneName.setText("");

            ivConnectToDrone.setImageResource(R.drawable.ic_connect_to_drone_disconnected_24dp);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Refreshes before subscribing, because login changes made while the view was detached
        // were not delivered.
        updateUsernameAndEmail();

        UserLogin.addListener(this);
        DroneEventBus.addConnectionListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registrations in onAttachedToWindow, so events stop reaching this view
        // once it is off screen.
        UserLogin.removeListener(this);
        DroneEventBus.removeConnectionListener(this);
    }

    private void updateUsernameAndEmail() {
        if (UserLogin.hasUserDisplayName()) {
            _UserName.setText(UserLogin.getUserDisplayName());
        } else {
            _UserName.setText("Not Logged In");
        }

        if (UserLogin.hasUserEmail()) {
            _UserEmail.setText(UserLogin.getUserEmail());
        } else {
            _UserEmail.setText("");
        }
    }

    @Override
    public void onUserUpdated(UserLogin user) {
        updateUsernameAndEmail();
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        // Every drone event redraws the connect row, whatever its event type.
        updateConnectAction(drone);
    }

    @Override
    public void onClick(View view) {
        // Menu rows map to NavigationTab values; the connect row maps to Connect. Settings
        // launches SettingsActivity directly instead of going through navListener. Ids not listed
        // are ignored.
        switch (view.getId()) {

            case R.id.llMissions:
                if(navListener != null) navListener.onTabSelected(NavigationTab.Missions);
                break;
            case R.id.llConnectToDrone:
                if(navListener != null) navListener.onTabSelected(NavigationTab.Connect);
                break;
            case R.id.llDroneProfiles:
                if(navListener != null) navListener.onTabSelected(NavigationTab.DroneProfiles);
                break;
            case R.id.llConnections:
                if(navListener != null) navListener.onTabSelected(NavigationTab.ConnectionDevices);
                break;
            case R.id.llSettings:
                getContext().startActivity(new Intent(getContext(), SettingsActivity.class));
                break;
        }
    }
}
