/*
 * Checks the drone's last reported position against the airport table and raises an alert when the
 * drone enters or leaves 5 nautical miles of any airport. The constructor subscribes to drone
 * status events. Each event runs evaluate and posts an Alert to AlertManager only on the first
 * result or when the severity changes, and reset forces the next post. The other methods build
 * geometry: getAllRings turns the airports in a 10 nm box into 361-point circles, getBoundingBox
 * bounds such a ring, and convertToAbsCor projects a ring to map coordinates when mapView is set.
 */
package com.evvevan.app.alert;

import android.graphics.PointF;

import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.alert.cards.Alert;
import com.evvevan.app.model.airport.Airport;
import com.evvevan.app.model.database.EvvevanDb;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.Projection;
import com.evvevan.app.util.map.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

public class AirportAlert {
    final String TAG = Airport.class.getSimpleName();
    final int RESOURCE = R.drawable.ic_alert_airport;
    /**
     * convertToAbsCor returns an empty list while this is null.
     */
    MapView mapView;
    Alert.Severity lastSeverity;

    public AirportAlert() {
        DroneEventBus.addStatusListener(new DroneEventBus.Listener() {
            @Override
            public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
                if (drone != null && drone.hasLocation()) {
                    List<Airport> airports = evaluate(drone.getLastReportedLocation());
                    String message;
                    Alert.Severity severity;
                    // A null result means the lookup failed. No alert is raised for it and the
                    // last severity is kept.
                    if (airports != null) {
                        // One airport is named in the message, while several are counted; three
                        // airports give "You are within 5nm of 3 airports".
                        if (airports.size() == 0) {
                            severity = Alert.Severity.LOW;
                            message = "You are not within 5nm of any airport";
                        } else if (airports.size() == 1) {
                            severity = Alert.Severity.HIGH;
                            message = "You are within 5nm of " + airports.get(0).name;
                        } else {
                            severity = Alert.Severity.HIGH;
                            message = "You are within 5nm of " + airports.size() + " airports";
                        }
                    } else {
                        return;
                    }

                    // The post happens only the first time or when the severity changes, as in
                    // AircraftAlert. Here too, this and getClass() belong to the anonymous
                    // listener.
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
     * Works in two stages. The bounding box only narrows the database query, and the distance
     * check then keeps airports strictly closer than 5 nm, which is 9260 m, so an airport at
     * exactly 9260 m is left out.
     */
    public List<Airport> evaluate(ILatLng location){
        try {
            BoundingBox dangerZone = SphericalUtil.computeBoundingBox(location, UnitUtil.nauticalMilesToMeters(5.0));
            List<Airport> candidateAirports = EvvevanDb.Airports.findInBounds(dangerZone);
            List<Airport> list = new ArrayList<>();
            for (Airport airport : candidateAirports) {
                double dist = SphericalUtil.computeDistanceBetween(airport, location);
                if(dist < UnitUtil.nauticalMilesToMeters(5.0))
                    list.add(airport);
            }
            // On success the result is never null; with no airports in range it is an empty list,
            // which the listener turns into a LOW alert.
            return (list.size() > 0) ? list : new ArrayList<Airport>();
        }catch (Exception ex){
            Blog.e(TAG, ex);
            return null;
        }
    }
    /**
     * Bearings 0 to 360 inclusive give 361 points, and the last point repeats the first, so the
     * ring closes.
     */
    public ArrayList<ILatLng> calculateRing(LatLng airport){
        ArrayList<ILatLng> ring = new ArrayList<>();
        for(int i = 0; i <= 360; i++)
            ring.add(SphericalUtil.computeOffset(airport, UnitUtil.nauticalMilesToMeters(5.0), i));
        return ring;
    }
    /**
     * Uses only the 10 nm box, with no distance check, so airports near the box's corners also get
     * rings.
     */
    public ArrayList<ArrayList<ILatLng>> getAllRings(ILatLng dronePosition){
        BoundingBox bounds = SphericalUtil.computeBoundingBox(dronePosition, UnitUtil.nauticalMilesToMeters(10.0));
        List<Airport> airportIn10mn = EvvevanDb.Airports.findInBounds(bounds);
        ArrayList<LatLng> candidateAirports = findCandidateAirport(airportIn10mn);
        ArrayList<ArrayList<ILatLng>> rings = new ArrayList<>();
        for(LatLng airport : candidateAirports){
            ArrayList<ILatLng> ring = calculateRing(airport);
            rings.add(ring);
        }
        return rings;
    }
    /**
     * Copies each airport's latitude and longitude into a LatLng, in the same order; it does no
     * filtering.
     */
    public ArrayList<LatLng> findCandidateAirport(List<Airport> airports){
        ArrayList<LatLng> airportsIn10nm = new ArrayList<>();
        for(Airport airport : airports){
            LatLng airportPosition = new LatLng(airport.getLatitude(), airport.getLongitude());
            airportsIn10nm.add(airportPosition);
        }
        return airportsIn10nm;
    }
    /**
     * The ring must not be empty, because the first point seeds all four extremes. The BoundingBox
     * is built from max latitude, max longitude, min latitude and min longitude, in that order.
     */
    public BoundingBox getBoundingBox(ArrayList<ILatLng> ring){
        double minLatitude = ring.get(0).getLatitude();
        double maxLatitude = ring.get(0).getLatitude();
        double minLongitude = ring.get(0).getLongitude();
        double maxLongitude = ring.get(0).getLongitude();
        for(ILatLng point : ring){
            if(point.getLatitude() < minLatitude)
                minLatitude = point.getLatitude();
            if(point.getLatitude() > maxLatitude)
                maxLatitude = point.getLatitude();
            if(point.getLongitude() <minLongitude)
                minLongitude = point.getLongitude();
            if(point.getLongitude() > maxLongitude)
                maxLongitude = point.getLongitude();
        }
        return new BoundingBox(maxLatitude,maxLongitude, minLatitude, minLongitude);
    }
    public ArrayList<PointF> convertToAbsCor(ArrayList<ILatLng> ring){
        ArrayList<PointF> ringAbsCor = new ArrayList<>();
        if(this.mapView != null)
            for(ILatLng lng : ring){
                PointF pointAbsCor = Projection.getAbsoluteMapCoordinateFromLatLng(lng, null);
                ringAbsCor.add(pointAbsCor);
            }
        return ringAbsCor;
    }

    /**
     * null gives the "not within" text, an empty list gives "No Airport Alerts", and one or more
     * airports give the same texts as the listener.
     */
    private String formatAirportAlert(List<Airport> airportMessages){
        String airportMessage;
        if (airportMessages != null) {
            if (airportMessages.size() == 0) {
                airportMessage = "No Airport Alerts";
            } else if (airportMessages.size() == 1) {
                airportMessage = "You are within 5nm of " + airportMessages.get(0).name;
            } else {
                airportMessage = "You are within 5nm of " + airportMessages.size() + " airports";
            }
        } else
            airportMessage = "You are not within 5nm of any airport";

        return airportMessage;
    }
    /**
     * The next status event with a location posts an alert even if the severity has not changed.
     */
    public void reset(){
        lastSeverity = null;
    }


}
