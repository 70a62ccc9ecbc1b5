/*
 * Keeps one alert card per sender class in the shared adapter and shows the cards in a
 * RecyclerView. Alert sources publish through the static onAlert delegate. Its single handler
 * shows a top snackbar for new alerts, lets updates refresh only cards that already exist, and
 * moves each changed card to the end of the map. Drone bus listeners clear all cards and source
 * state on disconnect, and create the sunrise/sunset source lazily once the drone reports a
 * location.
 */
package com.evvevan.app.alert;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.evvevan.app.alert.cards.Alert;
import com.evvevan.app.alert.cards.BaseAlert;
import com.evvevan.app.model.MultiCastDelegate;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.util.Blog;
import com.evvevan.app.view.EvvevanSnackbar;

import java.util.LinkedHashMap;

@Deprecated
public class AlertManager {

    static Handler handler;
    public static final MultiCastDelegate<BaseAlert> onAlert = new MultiCastDelegate<>();
    public static AlertAdapter alertAdapter = new AlertAdapter();

    /**
     * Built once when the class initialises; AltitudeAlert's constructor registers its drone
     * status listener at that point.
     */
    static AltitudeAlert altitudeAlert = new AltitudeAlert();
    static AirspaceAlert airspaceAlert = new AirspaceAlert();
    static AirportAlert airportAlert = new AirportAlert();

    static TimeOfDayAlert timeOfDayAlert;

    /**
     * Layout of the most recently constructed manager; the bus listeners are registered once and
     * always show snackbars here.
     */
    static FrameLayout layout;
    static boolean listenersAdded;

    /**
     * Every call re-targets the handler, snackbar layout and adapter context, and attaches the
     * shared adapter to the given recycler. The guard below registers listeners on the first call
     * only, so building the manager again does not duplicate snackbars or alerts.
     */
    public AlertManager(final RecyclerView alertRecycler, final FrameLayout mainLayout, Context context) {
        handler = new Handler();
        layout = mainLayout;

        alertAdapter.setContext(context);

        alertRecycler.setAdapter(alertAdapter);

        if (listenersAdded) return;
        listenersAdded = true;

        onAlert.add(new MultiCastDelegate.Action<BaseAlert>() {
            @Override
            public boolean invoke(Object sender, BaseAlert alert) {

                LinkedHashMap<Class<?>, BaseAlert> alerts = alertAdapter.getAlerts();

                if (alert instanceof Alert) {
                    if(!((Alert)alert).isUpdate()) {
                        EvvevanSnackbar.make(layout, alert.getMessage(), EvvevanSnackbar.LENGTH_SHORT, EvvevanSnackbar.Direction.Top).show();
                    } else {
                        // Updates are only applied to alerts already shown; a dismissed alert stays dismissed.
                        if(alerts.get(sender.getClass()) == null) { return false; }

                        if(((Alert)alerts.get(sender.getClass())).isDismissed()) {
                            ((Alert)alert).setDismissed(true);
                        }
                    }
                }

                // Removing before putting moves the entry to the end of the LinkedHashMap's
                // insertion order; a plain put on an existing key would keep its old position.
                alerts.remove(sender.getClass());
                alerts.put(sender.getClass(), alert);
                alertAdapter.setAlerts(alerts);

                // always update.
                Blog.d("Alert", Thread.currentThread().getName());
                alertAdapter.notifyDataSetChanged();

                return false;
            }
        });

        DroneEventBus.addConnectionListener(new DroneEventBus.Listener() {
            @Override
            public void onDroneEvent(UserDrone droneInput, DroneEventBus.Event event) {
                // A disconnect empties the cards and resets the sources, so after reconnecting
                // each one posts a fresh alert with a snackbar. A connect drops the sunrise/sunset
                // source so the status listener below builds a new one for the current location.
                if (droneInput.getConnectionState() == UserDrone.ConnectionState.DISCONNECTED) resetAlerts();
                if (droneInput.getConnectionState() == UserDrone.ConnectionState.CONNECTED) timeOfDayAlert = null;
            }
        });

        DroneEventBus.addStatusListener(new DroneEventBus.Listener() {
            @Override
            public void onDroneEvent(UserDrone droneInput, DroneEventBus.Event event) {
                if (timeOfDayAlert == null && droneInput != null && droneInput.hasLocation()) {
                    timeOfDayAlert = new TimeOfDayAlert(droneInput);
                }
            }
        });
    }

    public void resetAlerts() {
        alertAdapter.setAlerts(new LinkedHashMap<Class<?>, BaseAlert>());
        alertAdapter.notifyDataSetChanged();
        altitudeAlert.reset();
        airspaceAlert.reset();
        airportAlert.reset();
        if (timeOfDayAlert != null) {
            timeOfDayAlert.reset();
        }
    }

    /**
     * Rebinds the current map and redraws the list without changing any alert.
     */
    public void update() {
        LinkedHashMap<Class<?>, BaseAlert> alerts = alertAdapter.getAlerts();
        alertAdapter.setAlerts(alerts);
        alertAdapter.notifyDataSetChanged();
    }
}
