/*
 * Drives a once-a-minute countdown toward the edge of a flight window, either 30 minutes after
 * sunrise or 30 minutes before sunset, computed for the drone's position in the device time zone.
 * The constructor picks which edge to track. The sunrise and sunset loops each post an alert on
 * every tick through postAlert, and hand over to the other loop once their edge is more than 30
 * minutes past. The loop runs on the looper of the constructing thread, and reset stops it through
 * the runnable field.
 */
package com.evvevan.app.alert;

import android.os.Handler;

import com.evvevan.app.R;
import com.evvevan.app.alert.cards.Alert;
import com.evvevan.app.alert.solar.ISunriseSunset;
import com.evvevan.app.alert.solar.SunriseSunsetUtil;
import com.evvevan.app.util.map.ILatLng;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class TimeOfDayAlert {

    private final int alertIcon = R.drawable.ic_alert_sunset;
    /**
     * Holds the loop runnable started most recently; the loop reposts this field and reset removes
     * it, so a loop switch must replace it before posting.
     */
    private Runnable runnable;

    private final DateFormat alertTimestampFormat = new SimpleDateFormat("hh:mm");
    private final Handler handler = new Handler();
    private Alert.Severity lastSeverity;
    private final SunriseSunsetUtil solarEventUtil;

    private final long MINUTE_IN_MS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
    private final int POST_SUNRISE_TIME_RESTRICTION_MIN = 30;
    private final int PRE_SUNSET_TIME_RESTRICTION_MIN = 30;

    String TAG = TimeOfDayAlert.class.getSimpleName();

    public TimeOfDayAlert(ILatLng locationInput) {

        Location initialDroneLocation = new Location(locationInput.getLatitude(), locationInput.getLongitude());
        final Calendar now = Calendar.getInstance();
        final SunriseSunsetCalculator solarEventCalculator = new SunriseSunsetCalculator(initialDroneLocation, now.getTimeZone());

        solarEventUtil = new SunriseSunsetUtil(solarEventCalculator);
        // The earlier of the two returned events decides the loop: sunrise first means tracking
        // sunrise plus 30 minutes, otherwise sunset minus 30 minutes. add mutates the returned
        // Calendar in place.
        final ISunriseSunset nextSolarEvents = solarEventUtil.getSunriseSunset(now.getTimeInMillis());
        if (isNextEventSunrise(nextSolarEvents)) {
            nextSolarEvents.getSunrise().add(Calendar.MINUTE, POST_SUNRISE_TIME_RESTRICTION_MIN);
            sunrise(nextSolarEvents.getSunrise());
        } else {
            nextSolarEvents.getSunset().add(Calendar.MINUTE, -PRE_SUNSET_TIME_RESTRICTION_MIN);
            sunset(nextSolarEvents.getSunset());
        }

    }

    private boolean isNextEventSunrise(ISunriseSunset solarEvents) {
        long sunrise = solarEvents.getSunrise().getTimeInMillis();
        long sunset = solarEvents.getSunset().getTimeInMillis();
        return sunrise < sunset;
    }

    /**
     * Whole minutes from current to sunset, truncated toward zero: 90 seconds ahead gives 1, 59
     * seconds gives 0, and 90 seconds past gives -1. A null input counts as 0.
     */
    private int minutesDiff(Calendar current, Calendar sunset) {
        if (current == null || sunset == null) {
            return 0;
        }
        return (int) ((sunset.getTimeInMillis() - current.getTimeInMillis()) / MINUTE_IN_MS);
    }

    private void sunrise(final Calendar sunrise) {
        runnable = new Runnable() {
            @Override
            public void run() {
                Alert.Severity severity;
                final Calendar now = Calendar.getInstance();
                final int nextEvent = minutesDiff(now, sunrise);
                String message;
                // Example: 45 minutes before the edge gives HIGH "You can fly in 45 minutes"; from
                // the edge to 30 minutes after it gives LOW. Later than that, the events are
                // recomputed and the sunset loop starts and posts at once, so this tick returns
                // without posting or rescheduling.
                if (nextEvent > 0) {
                    severity = Alert.Severity.HIGH;
                } else if (nextEvent < -POST_SUNRISE_TIME_RESTRICTION_MIN) {
                    final ISunriseSunset nextSolarEvents = solarEventUtil.getSunriseSunset(now.getTimeInMillis());
                    nextSolarEvents.getSunset().add(Calendar.MINUTE, -PRE_SUNSET_TIME_RESTRICTION_MIN);
                    sunset(nextSolarEvents.getSunset());
                    return;
                } else {
                    severity = Alert.Severity.LOW;
                }
                switch(severity) {
                    case HIGH:
                        message = "You can fly in " + timeFormat(nextEvent);
                        break;
                    case LOW:
                    default:
                        message = "You can fly";
                        break;
                }

                postAlert(severity, message);
                handler.postDelayed(runnable, MINUTE_IN_MS);
            }
        };
        handler.post(runnable);
    }

    private void sunset(final Calendar sunset) {
        runnable = new Runnable() {
            @Override
            public void run() {
                Alert.Severity severity;
                final Calendar now = Calendar.getInstance();
                final int nextEvent = minutesDiff(now, sunset);
                String message;

                // Bands for minutes to the sunset edge: above 60 is LOW, 1 to 60 is MEDIUM with a
                // countdown, 0 down to -30 is HIGH, and below -30 the sunrise loop takes over. For
                // example, 61 is LOW and 60 is MEDIUM.
                if (nextEvent > 60) {
                    severity = Alert.Severity.LOW;
                } else if (nextEvent > 0) {
                    severity = Alert.Severity.MEDIUM;
                } else if (nextEvent < -PRE_SUNSET_TIME_RESTRICTION_MIN) {
                    final ISunriseSunset nextSolarEvents = solarEventUtil.getSunriseSunset(now.getTimeInMillis());
                    nextSolarEvents.getSunrise().add(Calendar.MINUTE, POST_SUNRISE_TIME_RESTRICTION_MIN);
                    sunrise(nextSolarEvents.getSunrise());
                    return;
                } else {
                    severity = Alert.Severity.HIGH;
                }

                switch(severity) {
                    case HIGH:
                        message = "You may no longer fly!";
                        break;
                    case MEDIUM:
                        message = "You may no longer fly in " + nextEvent + " minutes";
                        break;
                    case LOW:
                        message = "You can fly";
                        break;
                    default:
                        message = "You may no longer fly at: " + alertTimestampFormat.format(sunset.getTime());
                        break;

                }

                postAlert(severity, message);
                handler.postDelayed(runnable, MINUTE_IN_MS);
            }
        };
        handler.post(runnable);
    }

    /**
     * Removes only the pending tick of the current runnable, and clears lastSeverity so a
     * restarted loop's first post is a fresh alert.
     */
    public void reset() {
        handler.removeCallbacks(runnable);
        lastSeverity = null;
    }

    /**
     * A first or changed severity goes out as a new alert with a snackbar. An unchanged one goes
     * out as an update, which AlertManager applies only to an existing card and which keeps a
     * dismissed card dismissed, so the countdown text refreshes quietly each minute.
     */
    private void postAlert(Alert.Severity severity, String message) {
        Alert alert;
        if (lastSeverity == null) {
            lastSeverity = severity;
            alert = new Alert(severity, message, alertIcon, this.getClass(), false);
            AlertManager.onAlert.invoke(this, alert);
        } else if (lastSeverity != severity) {
            lastSeverity = severity;
            alert = new Alert(severity, message, alertIcon, this.getClass(), false);
            AlertManager.onAlert.invoke(this, alert);
        } else {
            alert = new Alert(severity, message, alertIcon, this.getClass(), true);
            AlertManager.onAlert.invoke(this, alert);
        }
    }

    /**
     * Splits minutes into hours and remainder: 135 gives "2 hour 15 minutes" and 45 gives "45
     * minutes".
     */
    private String timeFormat(int time) {
        String message = "";
        int hrs, mins;
        hrs = time / 60;
        mins = time % 60;
        if (hrs > 0) {
            message = String.format("%d hour %d minutes", hrs, mins);
        } else {
            message = String.format("%d minutes", mins);
        }
        return message;
    }
}
