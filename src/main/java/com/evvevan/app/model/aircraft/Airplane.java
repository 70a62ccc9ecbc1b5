/*
 * Extends the moving aircraft with a proximity alert against a target position and with an
 * off-screen indicator that follows it. Each update moves the aircraft, recomputes the warn flag
 * and then moves the indicator to the new position. The warn flag also decides whether the
 * indicator shows.
 */
package com.evvevan.app.model.aircraft;

import android.graphics.drawable.Drawable;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.SphericalUtil;
import com.evvevan.app.view.map.OffscreenIndicator;

public class Airplane extends Aircraft
{
  private static final String TAG = Airplane.class.getSimpleName();
  private static final Drawable AIRPLANE_ICON = App.Resources.getDrawable(R.drawable.ic_map_airplane);
  private static final Drawable AIRPLANE_OFFSCREEN_ICON = App.Resources.getDrawable(R.drawable.ic_map_offscreen_airplane);

  private final OffscreenIndicator _indicator = new OffscreenIndicator(this, AIRPLANE_OFFSCREEN_ICON);

  /**
   * 10,000 ft in meters (about 3,048 m); the altitude gap must be below this for a warning.
   */
  public static final float MAX_ALERT_ALT_DIFF_M = UnitUtil.ftToM(10000);
  /**
   * 15 × 1852 = 27,780 m.
   */
  private static final int ALERT_RADIUS_METERS = 15 * 1852; // nautical miles
  /**
   * 50 × 1852 = 92,600 m.
   */
  private static final int MAX_ALERT_DISTANCE_METERS = 50 * 1852; // nautical miles

  private ILatLng _alertTarget;



  public Airplane(final String id, final LatLng location, final float heading, final float altitude, final int groundSpeed, long timestamp)
  {
    super(id, location, heading, altitude, groundSpeed, timestamp);
  }

  @Override
  public String getDescription() {
    return String.format("%.0fft %.0fkn", UnitUtil.mToFt(_relativeAltitude), _groundSpeed);
  }

  @Override
  public void update(final long timeInMs)
  {
    super.update(timeInMs);
    updateAlertState();

    // The superclass constructor calls updateData, which reaches this override before field
    // initializers run, so _indicator is still null on that first call; the target is null then
    // too, so the alert check does nothing.
    if (_indicator != null)
    {
      _indicator.setLocation(this);
    }
  }

  public OffscreenIndicator getIndicator()
  {
    return _indicator;
  }

  public boolean showIndicator()
  {
    return getWarn();
  }

  /**
   * A null target clears warn directly, because updateAlertState leaves the flag as it is when
   * there is no target.
   */
  public void setAlertTarget(final ILatLng target)
  {
    _alertTarget = target;

    if (_alertTarget != null)
    {
      updateAlertState();
    }
    else
    {
      setWarn(false);
    }
  }

  private void updateAlertState()
  {
    if (_alertTarget != null)
    {
      // Both tests must hold: at 3,000 m against a target at 500 m the gap is 2,500 m, under 3,048
      // m, so the track test then decides.
      setWarn((Math.abs(_relativeAltitude - _alertTarget.getAltitude()) < MAX_ALERT_ALT_DIFF_M) &&
          SphericalUtil.isPointNearTrack(_alertTarget, this, _lastReportedHeading, ALERT_RADIUS_METERS, MAX_ALERT_DISTANCE_METERS));
    }
  }
}
