/*
 * Watches drone status events and posts a HIGH altitude alert at or above 400 feet, converted with
 * UnitUtil.ftToM, and a LOW all-clear below that. It publishes only on the first event and when
 * the severity flips, always as a non-update, so the manager shows a snackbar for each post; reset
 * re-arms the first post.
 */
package com.evvevan.app.alert;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.alert.cards.Alert;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.util.UnitUtil;

class AltitudeAlert {

    private Alert.Severity lastSeverity;
    private final int RESOURCE = R.drawable.ic_alert_altitude;

    AltitudeAlert() {
        DroneEventBus.addStatusListener(new DroneEventBus.Listener() {
            @Override
            public void onDroneEvent(UserDrone droneInput, DroneEventBus.Event event) {

                Alert.Severity severity;

                if (droneInput.getRelativeAltitude() >= ALTITUDE_SEVERITY_HIGH) {
                    severity = Alert.Severity.HIGH;
                } else{
                    severity = Alert.Severity.LOW;
                }

                // Example: a first event at low altitude posts the clear message, further low
                // events post nothing, and climbing past the threshold posts HIGH once. The
                // sender, and so the card key, is the listener's anonymous class.
                if (lastSeverity == null){
                        lastSeverity = severity;
                        AlertManager.onAlert.invoke(this, new Alert(severity, getMessage(severity), RESOURCE, getClass(), false));
                } else if (lastSeverity != severity) {
                        lastSeverity = severity;
                        AlertManager.onAlert.invoke(this, new Alert(severity, getMessage(severity), RESOURCE, getClass(), false));
                }
            }
        });
    }

    /**
     * Field initialisers run before the constructor body, so this is set before the listener can
     * read it.
     */
    private final float ALTITUDE_SEVERITY_HIGH = (UnitUtil.ftToM(400.0F));

    private String getMessage(Alert.Severity severity) {
        String message;

        switch(severity) {
            case HIGH:
                message = App.Resources.getString(R.string.warning_high_altitude);
                break;
            case LOW:
            default:
                message = App.Resources.getString(R.string.warning_clear_altitude);
                break;
        }

        return message;
    }

    public void reset() {
        lastSeverity = null;
    }
}
