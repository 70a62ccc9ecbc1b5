package com.evvevan.app.util;

import android.util.TypedValue;

import com.evvevan.app.App;
import com.evvevan.app.util.map.ILatLng;

import java.text.DecimalFormat;

/**
 * Unit conversion and formatting utilities.
 */
public class UnitUtil {
    /**
     * Static utility class; no instances.
     */
    private UnitUtil() {
	}

    /**
     * Number of nautical miles in a meter.
     */
    public static final double METERS_PER_NAUTICAL_MILE = 0.000539957;

    /**
     * Meters ber foot.
     */
    public static final float METERS_PER_FOOT = 0.3048f;

    /**
     * Feet per meter.
     */
    public static final float FEET_PER_METER = 3.28084f;

    /**
     * Knots per meter per second.
     */
    public static final float KNOTS_PER_MPS = 1.9438444f;

    /**
     * Converts metres to nautical miles.
     * @param meters A number of meters to convert to NM.
     * @return A numerical value in units of NM.
     */
    public static double metersToNauticalMiles(double meters) {
        // E.g. 1852 m gives about 1.0000004 NM.
        return meters * METERS_PER_NAUTICAL_MILE;
    }

    /**
     * Converts nautical miles to meters.
     * @param nauticalMiles A number of nautical miles to convert.
     * @return A numerical value in units of meters.
     */
    public static double nauticalMilesToMeters(double nauticalMiles) {
        // E.g. 1 NM gives about 1851.9993 m.
        return nauticalMiles / METERS_PER_NAUTICAL_MILE;
    }

  /**
   * Formats a latitude with 4 decimal places.
   */
  private static final DecimalFormat LAT_F = new DecimalFormat("0.0000° N;0.0000° S");

  /**
   * Formats a longitude with 4 decimal places.
   */
  private static final DecimalFormat LNG_F = new DecimalFormat("0.0000° E;0.0000° W");

  /**
   * Formats a latitude with 1 decimal place.
   */
  private static final DecimalFormat LAT_S = new DecimalFormat("0.0°N;0.0°S");

  /**
   * Formats a longitude with 1 decimal place.
   */
  private static final DecimalFormat LNG_S = new DecimalFormat("0.0°E;0.0°W");

  /**
   * Formats a latitude with zero decimal places.
   */
  private static final DecimalFormat LAT_I = new DecimalFormat("0°N;0°S");

  /**
   * Formats a longitude with zero decimal places.
   */
  private static final DecimalFormat LNG_I = new DecimalFormat("0°E;0°W");

  /**
   * Format a latitude and longitude.
   * @param latLng A geographic latitude and longitude.
   * @return A string.
   */
  public static String format(ILatLng latLng) {
    if(latLng == null) {
      return "";
    } else {
      // Negative values use the second subpattern, so the sign becomes a hemisphere letter:
      // 37.77493, -122.41942 gives "37.7749° N, 122.4194° W". The decimal separator follows the
      // default locale.
      return String.format("%s, %s", LAT_F.format(latLng.getLatitude()), LNG_F.format(latLng.getLongitude()));
    }
  }

  /**
   * Format a latitude and longitude with zero decimal places.
   * @param lat A geographic latitude.
   * @param lng A geographic longitude.
   * @return A string.
   */
  public static String formatInt(double lat, double lng) {
    // E.g. 37.77, -122.42 gives "38°N, 122°W".
    return String.format("%s, %s", LAT_I.format(lat), LNG_I.format(lng));
  }

  /**
   * Format a latitude and longitude with one decimal place.
   * @param lat A geographic latitude.
   * @param lng A geographic longitude.
   * @return A string.
   */
  public static String formatOneDecimal(double lat, double lng) {
    // E.g. 37.77, -122.42 gives "37.8°N, 122.4°W".
    return String.format("%s, %s", LAT_S.format(lat), LNG_S.format(lng));
  }

  /**
   * Converts dp to px based on screen density.
   * @param dp The density independent pixel amount to convert.
   * @return A pixel value.
   */
  public static float dpToPx(float dp) {
    // Scales by the display density read through App.Resources: at density 3.0, 16 dp is 48 px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, App.Resources.getDisplayMetrics());
  }

    /**
     * Converts meters to feet.
     * @param meters a number of meters
     * @return a number of feet
     */
    public static double mToFt(double meters) {
        return meters * FEET_PER_METER;
    }

    /**
     * Converts meters to feet.
     * @param meters a number of meters
     * @return a number of feet
     */
    public static float mToFt(float meters) {
        return meters * FEET_PER_METER;
    }

    /**
     * Converts feet to meters.
     * @param feet a number of feet
     * @return a number of meter
     */
    public static float ftToM(float feet) {
        return feet * METERS_PER_FOOT;
    }

    /**
     * Converts meter per second to knots.
     * @param metersPerSecond the speed in meter per second
     * @return the speed in knots
     */
    public static float mpsToKt(float metersPerSecond) {
        // E.g. 10 m/s gives about 19.44 kt.
        return metersPerSecond * KNOTS_PER_MPS;
    }


    /**
     * Convert usb rssi to dBm.
     * @param rssi The usb rssi.
     * @return The usb rssi converted to dBm.
     */
    public static float usbRssiTodBm(int rssi) {
        // E.g. 0 gives -127 dBm, and 100 gives -74.4 dBm.
        return rssi * .526f - 127;
    }

    /**
     * Convert cellular rssi to dBm.
     * @param rssi The cell rssi.
     * @return The cell rssi converted to dBm.
     */
    public static float cellRssiTodBm(int rssi) {
        // Integer arithmetic, then widened to float: 0 gives -113 dBm, and 31 gives -51 dBm.
        return rssi * 2 - 113;
    }

    /**
     * Convert the dBm value into bars of signal.
     *
     * @param dBm The dBm value to convert.
     * @return The correct number of bars for the signal.
     */
    public static int dBmToBars(float dBm) {
        // Below -110 gives 0 and above -50 gives 5. Between those, dBm is truncated toward zero,
        // then mapped in 15 dB steps: -110 gives 1, -95 gives 2, -80 gives 3, -65 gives 4, -50
        // gives 5, and -95.9 also gives 2.
        return dBm < -110 ? 0 : dBm > -50 ? 5 : ((int) dBm + 125) / 15;
    }
}
