/*
 * A drone marker with a fixed icon that ignores the warn state. It takes the current time as its
 * report time and describes itself only by altitude in whole feet.
 */
package com.evvevan.app.model.aircraft;

import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.LatLng;

public class Drone extends Aircraft
{
  @Override
  public int getResourceID() {
    return R.drawable.ic_map_user_drone_default;
  }

  public Drone(final String id, final LatLng location, final float heading, final float altitude, final int groundSpeed)
  {
    super(id, location, heading, altitude, groundSpeed, System.currentTimeMillis());
  }

  @Override
  public String getDescription() {
    return String.format("%.0fft", UnitUtil.mToFt(_relativeAltitude));
  }
}
