/*
 * Holds a sunrise and sunset pair that can only be created through Builder.build, because the
 * constructor is private. The object keeps the Calendar references the builder held at build time,
 * so any time never set stays null.
 */
package com.evvevan.app.alert.solar;

import java.util.Calendar;

public class SunriseSunset implements ISunriseSunset {
    private final Calendar sunrise;
    private final Calendar sunset;

    private SunriseSunset(Builder builder) {
        sunrise = builder.sunrise;
        sunset = builder.sunset;
    }

    @Override
    public Calendar getSunrise() {
        return sunrise;
    }

    @Override
    public Calendar getSunset() {
        return sunset;
    }

    public static class Builder {
        private Calendar sunrise;
        private Calendar sunset;

        public Builder withSunrise(Calendar sunrise) {
            this.sunrise = sunrise;
            return this;
        }

        public Builder withSunset(Calendar sunset) {
            this.sunset = sunset;
            return this;
        }

        public ISunriseSunset build() {
            return new SunriseSunset(this);
        }

    }
}
