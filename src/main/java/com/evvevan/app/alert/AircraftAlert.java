/*
 * Keeps the latest set of tracked aircraft and raises an alert through AlertManager when the state
 * switches between no tracked aircraft and some tracked aircraft. The constructor subscribes to
 * AircraftService, whose results replace the list through updateAircraft. It also subscribes to
 * drone location events, which find the nearest aircraft and build the alert text. An alert is
 * posted only on the first evaluation or when the severity changes, and reset clears the
 * remembered severity so the next location event posts again.
 */
package com.evvevan.app.alert;

import com.evvevan.app.R;
import com.evvevan.app.alert.cards.Alert;
import com.evvevan.app.model.MultiCastDelegate;
import com.evvevan.app.model.aircraft.Aircraft;
import com.evvevan.app.model.aircraft.AircraftService;
import com.evvevan.app.model.aircraft.Airplane;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.server.aircraft.TrackResultSet;
import com.evvevan.app.model.server.aircraft.VehicleTrack;
import com.evvevan.app.util.GeometryUtil;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.SphericalUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class AircraftAlert {
    final int RESOURCE = R.drawable.ic_alert_aircraft;
    ArrayList<Aircraft> _aircraft = new ArrayList<>();
    /**
     * Null means no alert has been posted yet, or reset was called; otherwise it holds the
     * severity of the last posted alert.
     */
    Alert.Severity lastSeverity;

    public AircraftAlert(){
        AircraftService.aircraft.add(new MultiCastDelegate.Action<TrackResultSet>() {
            @Override
            public boolean invoke(Object sender, TrackResultSet args) {
                updateAircraft(args);
                return false;
            }
        });

        DroneEventBus.addLocationListener(new DroneEventBus.Listener() {
            @Override
            public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {

                if (drone != null && drone.hasLocation()) {
                    String message;
                    Alert.Severity severity;
                    // The severity is LOW with an empty list and HIGH with at least one aircraft,
                    // however far away that aircraft is.
                    if (_aircraft == null || _aircraft.size() <= 0) {
                        severity = Alert.Severity.LOW;
                        message = "No aircraft are currently tracked nearby";
                    } else{
                        // A linear search for the minimum distance, starting from the first entry.
                        // With aircraft at 900 m and 400 m, the second one wins.
                        Aircraft closetAircraft = _aircraft.get(0);
                        double closetDis = SphericalUtil.computeDistanceBetween(drone, closetAircraft);
                        for(Aircraft aircraft : _aircraft){
                            double dis = SphericalUtil.computeDistanceBetween(drone, aircraft);
                            if(closetDis > dis){
                                closetDis = dis;
                                closetAircraft = aircraft;
                            }
                        }

                        message = closetAircraft.id + "\nHeading: " +  String.valueOf(closetAircraft.getHeading())
                                + "\nAltitude: " + String.valueOf(closetAircraft.getRelativeAltitude()) + "\nTotal Number: " +
                                String.valueOf(_aircraft.size());
                        severity = Alert.Severity.HIGH;
                    }

                    // Both branches post the same alert, so a post happens on the first evaluation
                    // and on each LOW/HIGH switch, and repeated updates with the same severity
                    // stay silent. Inside the anonymous listener, this and getClass() refer to the
                    // listener, not to AircraftAlert.
                    if (lastSeverity == null) {
                        lastSeverity = severity;
                        AlertManager.onAlert.invoke(this, new Alert(severity, message, RESOURCE, getClass(), false));
                    }
                    else if (lastSeverity != severity) {
                        lastSeverity = severity;
                        AlertManager.onAlert.invoke(this, new Alert(severity, message, RESOURCE, getClass(), false));
                    }
                }
            }
        });
    }
    /**
     * Clears the list and rebuilds it from the result's tracks, recording each track's
     * registration id as it goes.
     */
    public void updateAircraft(TrackResultSet result) {
        HashSet<String> resultIds = new HashSet<String>();

        BoundingBox bounds = GeometryUtil.boundingBoxFromBound(result.bounds);
        _aircraft.clear();
        for (VehicleTrack track : result.tracks) {
            resultIds.add(track.registration_id);
            Airplane aircraft = AircraftAdapter.createAircraft(track);
            _aircraft.add(aircraft);
        }

        for (Aircraft aircraft : _aircraft) {
            String id = aircraft.id;
            if (!resultIds.contains(id) && !bounds.contains(aircraft.getLastReportedLocation())) {
                _aircraft.remove(aircraft);
            }
        }
    }
    public void reset(){
        lastSeverity = null;
    }

    public static class AircraftAdapter {
        private final static String TAG = AircraftAdapter.class.getSimpleName();

        private AircraftAdapter() {}

        /**
         * Altitude arrives in feet and is truncated to an int. It is converted to meters for the
         * position, while the feet value is also passed to Airplane; for example, 1000.9 ft
         * becomes 1000 ft, about 304.8 m. The coordinates are narrowed to float.
         */
        public static Airplane createAircraft(VehicleTrack track){
            double altitudeInMeters = UnitUtil.ftToM(track.altitude.intValue());
            return new Airplane(track.registration_id,
                new LatLng(track.currentPosition.latitude.floatValue(), track.currentPosition.longitude.floatValue(), altitudeInMeters),
                track.heading.intValue(), track.altitude.intValue(), track.groundSpeed, track.time);
        }
    }
}
