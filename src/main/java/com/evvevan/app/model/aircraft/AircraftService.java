/*
 * Receives track result sets on the local side of a TwoWayService and passes each set first to
 * every subscriber of the static aircraft delegate, then to the overlay if it still exists. The
 * overlay is held through a weak reference, so this service does not keep it in memory.
 */
package com.evvevan.app.model.aircraft;

import com.evvevan.app.model.MultiCastDelegate;
import com.evvevan.app.model.server.aircraft.TrackResultSet;
import com.evvevan.app.util.TwoWayService;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.view.map.AircraftOverlay;

import java.lang.ref.WeakReference;

public class AircraftService extends TwoWayService<TrackResultSet, BoundingBox> {

    public static String TAG = AircraftService.class.getSimpleName();
    /**
     * Static, so subscribers get sets from every instance of this service.
     */
    public static MultiCastDelegate<TrackResultSet> aircraft = new MultiCastDelegate<>();
    private final WeakReference<AircraftOverlay> _overlay;

    public AircraftService(String serviceName, AircraftOverlay overlay) {
        super(serviceName);
        _overlay = new WeakReference<>(overlay);
    }

    @Override
    public void handleBackgroundMessage(BoundingBox message) {
    }

    @Override
    public void handleLocalMessage(TrackResultSet message) {
        // Reads the reference once, so the null check and the update call use the same object.
        AircraftOverlay overlay = _overlay.get();

        AircraftService.aircraft.invoke(this,message);

        if(overlay != null) {
            overlay.updateAircraft(message);
        }
    }
}
