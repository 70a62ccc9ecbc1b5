/*
 * Read-only pair of sunrise and sunset times as Calendar values.
 */
package com.evvevan.app.alert.solar;

import java.util.Calendar;

public interface ISunriseSunset {

    Calendar getSunrise();

    Calendar getSunset();

}
