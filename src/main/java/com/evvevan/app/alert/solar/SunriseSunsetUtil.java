package com.evvevan.app.alert.solar;

import android.support.annotation.VisibleForTesting;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.util.Calendar;

/**
 * Wraps the SunriseSunsetCalculator to find the next civil sunrise
 * and sunset following a given time.
 */
public final class SunriseSunsetUtil {

    /**
     * Days to move forward when the day's event has already passed.
     */
    private final int INSTANCE_SKIP_INCREMENT = 1;

    private final SunriseSunsetCalculator solarCalculator;

    public SunriseSunsetUtil(SunriseSunsetCalculator solarCalculator) {
        this.solarCalculator = solarCalculator;
    }

    /**
     * Each time is the next one after the moment, so sunset can come before sunrise. At 15:00,
     * sunset is today and sunrise is tomorrow.
     */
    public ISunriseSunset getSunriseSunset(long epochMillis) {
        return new SunriseSunset.Builder()
                .withSunrise(getNextSunrise(epochMillis))
                .withSunset(getNextSunset(epochMillis))
                .build();
    }

    @VisibleForTesting
    public Calendar getNextSunrise(long epochMillis) {
        // The calendar uses the device's default time zone, which decides which day the calculator
        // sees.
        Calendar current = createCalendar(epochMillis);
        Calendar sunrise = getSunrise(current);

        if (!current.before(sunrise)) { // if current time is at or after sunrise, getSunrise of the next day
            // One day forward is enough. At 20:00 with sunrise at 06:00, tomorrow's 06:00 is
            // returned.
            current.add(Calendar.DAY_OF_YEAR, INSTANCE_SKIP_INCREMENT);
            sunrise = getSunrise(current);
        }

        return sunrise;
    }

    @VisibleForTesting
    public Calendar getNextSunset(long epochMillis) {
        Calendar current = createCalendar(epochMillis);
        Calendar sunset = getSunset(current);

        if (!current.before(sunset)) { // if current time is at or after sunset, getSunset of the next day
            current.add(Calendar.DAY_OF_YEAR, INSTANCE_SKIP_INCREMENT);
            sunset = getSunset(current);
        }

        return sunset;
    }

    /**
     * Civil times from the calculator. The calendar passed in selects the day.
     */
    @VisibleForTesting
    public Calendar getSunrise(Calendar calendar) {
        return solarCalculator.getCivilSunriseCalendarForDate(calendar);
    }

    @VisibleForTesting
    public Calendar getSunset(Calendar calendar) {
        return solarCalculator.getCivilSunsetCalendarForDate(calendar);
    }

    private Calendar createCalendar(long epcohMillis) {
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(epcohMillis);

        return result;
    }
}
