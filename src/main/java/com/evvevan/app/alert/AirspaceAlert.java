/*
 * Turns drone events into airspace alert cards. Each event runs evaluate, which refreshes a cached
 * list of nearby airspaces from the database when the drone has moved far enough. It then narrows
 * that list to airspaces whose bounding box holds the drone and picks the first one whose altitude
 * band and shape contain it. When the resulting severity differs from the previous one, the
 * getIntersectionPoints overloads and getMoveToPosition choose a bounding-box point near the
 * drone, and a card with the formatted text and that point goes to AlertManager.onAlert. The
 * cached lists, their lookup centre and the last severity are instance state shared between these
 * calls.
 */
package com.evvevan.app.alert;

import com.evvevan.app.R;
import com.evvevan.app.alert.cards.AirspaceAlertCard;
import com.evvevan.app.alert.cards.Alert;
import com.evvevan.app.alert.utils.AirspacePosition;
import com.evvevan.app.alert.utils.BoundingBoxIntersectionPoint;
import com.evvevan.app.model.airspace.Airspace;
import com.evvevan.app.model.database.EvvevanDb;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.SphericalUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AirspaceAlert implements DroneEventBus.Listener {


    /**
     * Icon drawable passed to every card this class posts.
     */
    final int RESOURCE = R.drawable.ic_alert_airspace;

    /**
     * Airspaces found around the last looked-up drone position.
     */
    private List<Airspace> candidateAirspaces;

    /**
     * Airspaces from candidateAirspaces whose bounding box (a rectangle test only) holds the last
     * evaluated position, sorted nearest centre first; rebuilt by evaluate and read by
     * onDroneEvent for the move-to search.
     */
    private List<Airspace> containingAirspaces;

    /**
     * Drone position at the last database lookup; evaluate measures against it to decide whether
     * to query again.
     */
    private LatLng candidateAirspaceCenter;

    private long lastAirspaceUpdateTime = 0;

    /**
     * Last computed suggested position; it is replaced only when containingAirspaces is non-empty
     * at a severity change, so a card can carry a point from an earlier computation.
     */
    private ILatLng _moveToPosition;

    final String TAG = AirspaceAlert.class.getSimpleName();
    /**
     * Severity of the last posted card; it is null until the first event or after reset, so the
     * next event then always posts.
     */
    Alert.Severity lastSeverity;

    /**
     * Registers with the drone event bus here, so events can arrive as soon as construction
     * finishes.
     */
    public AirspaceAlert(){
        containingAirspaces = new ArrayList<>();

        DroneEventBus.addStatusListener(this);
    }

    /**
     * Null drones are ignored. A null position (no location, or an exception inside evaluate) and
     * a position outside every airspace both map to LOW, and a position inside an airspace maps to
     * MEDIUM. A card is posted only when the severity changes, so a new airspace or message at the
     * same severity produces no card.
     */
    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {

        if (drone == null){
            return;
        }

        AirspacePosition position = evaluate(drone);

        Alert.Severity severity;

        if (position != null && position.isInAnyAirspace()){
            severity = Alert.Severity.MEDIUM;
        } else {
            severity = Alert.Severity.LOW;
        }

        if (severity != lastSeverity){
            lastSeverity = severity;

            Blog.d("airspacealert", "New drone event, need to calculate a new _moveToPosition.");

            // Holds what the latest evaluate left; when evaluate returns early for a missing
            // location, the list from the previous call is used here.
            if (!containingAirspaces.isEmpty()){
                List<BoundingBoxIntersectionPoint> points = getIntersectionPoints(containingAirspaces, candidateAirspaces);
                LatLng droneCenter = new LatLng(drone.getLatitude(), drone.getLongitude());
                _moveToPosition = getMoveToPosition(points, droneCenter);
            }

            AirspaceAlertCard alert = new AirspaceAlertCard(severity, formatAirspaceAlert(position), RESOURCE, getClass(),false, _moveToPosition);
            AlertManager.onAlert.invoke(this, alert);
        }

    }

    /**
     * Returns null when the drone is null, has no location, or anything throws (logged); otherwise
     * an AirspacePosition whose airspace is null when nothing contains the drone.
     */
    public AirspacePosition evaluate(UserDrone drone) {
        try {
            if (drone == null || !drone.hasLocation()) {
                return null;
            }

            LatLng center = new LatLng(drone.getLatitude(), drone.getLongitude());

            // Cached candidates are reused until the drone is more than 3 nm from the last lookup
            // centre, and each lookup covers a box sized by 8 nm; e.g. moving 2 nm keeps the
            // cache, moving 4 nm queries again.
            if (candidateAirspaceCenter == null || center.distanceTo(candidateAirspaceCenter) > UnitUtil.nauticalMilesToMeters(3)){
                //get new airspaces
                BoundingBox candidateBounds = SphericalUtil.computeBoundingBox(center, UnitUtil.nauticalMilesToMeters(8));

                candidateAirspaces = EvvevanDb.Airspaces.findInBounds(candidateBounds);

                candidateAirspaceCenter = center;
            }

            // Cleared before refilling, so it holds only matches for this position.
            containingAirspaces.clear();

            //there are candidate airspaces, let's see if we are in one of them before doing fine grained calculations
            for (Airspace a : candidateAirspaces) {
                // Cheap rectangle test first; the shape and altitude checks below run only on
                // these. The airspace named "MINNESOTA, MN" is left out here and in each count of
                // other airspaces below.
                if (a.containedInBoundingBox(center)) {
                    if (!a.name.equals("MINNESOTA, MN")) {
                        containingAirspaces.add(a);
                    }
                }
            }

            // Whole feet; a zero or negative relative altitude is clamped to 0.
            int altitude = drone.getRelativeAltitude() > 0 ? (int) UnitUtil.mToFt(drone.getRelativeAltitude()) : 0;

            if (containingAirspaces.size() > 0) {

                final LatLng dronePosition = center;
                // Nearest centre first, ties broken by class string, so the search below prefers
                // the closest airspace when several overlap.
                Collections.sort(containingAirspaces, new Comparator<Airspace>() {
                    @Override
                    public int compare(Airspace lhs, Airspace rhs) {

                        double distanceTo = lhs.centerpoint.distanceTo(dronePosition), distanceFrom = rhs.centerpoint.distanceTo(dronePosition);

                        if (distanceTo == distanceFrom) {
                            return lhs.airspaceClass.compareTo(rhs.airspaceClass);
                        }

                        return distanceTo < distanceFrom ? -1 : 1;
                    }
                });

                Airspace parentAirspace = null;
                Airspace.AirspaceArea containingArea = null;

                // Stops at the first airspace containing the drone in both position and altitude,
                // with inclusive limits. Airspaces with sub-areas are tested per area, each with
                // its own band; airspaces without areas use their own band and shape.
                outer:
                for (Airspace airspace : containingAirspaces) {
                    if (airspace.areas.size() != 0) {
                        for (int ii = 0; ii < airspace.areas.size(); ii++) {
                            Airspace.AirspaceArea area = airspace.areas.get(ii);

                            if (area.altitudeMinimum <= altitude && area.altitudeMaximum >= altitude) {
                                if (area.contains(center)) {
                                    containingArea = area;
                                    parentAirspace = airspace;
                                    break outer;
                                }
                            }
                        }
                    } else {
                        if (airspace.altitudeMaximum >= altitude && airspace.altitudeMinimum <= altitude) {
                            if (airspace.contains(center)) {
                                parentAirspace = airspace;
                                break outer;
                            }
                        }
                    }
                }

                // Positive means above the upper limit, negative below the lower limit, 0 inside;
                // formatAirspaceAlert turns it into "ft above" or "ft below" text.
                int relativeAltitude = 0;

                if (containingArea != null) {
                    if (altitude >= containingArea.altitudeMaximum) {
                        relativeAltitude = altitude - containingArea.altitudeMaximum;
                    } else if (altitude <= containingArea.altitudeMinimum) {
                        relativeAltitude = altitude - containingArea.altitudeMinimum;
                    }
                } else if (parentAirspace != null) {
                    if (altitude >= parentAirspace.altitudeMaximum) {
                        relativeAltitude = altitude - parentAirspace.altitudeMaximum;
                    } else if (altitude <= parentAirspace.altitudeMinimum) {
                        relativeAltitude = altitude - parentAirspace.altitudeMinimum;
                    }
                }

                if (parentAirspace != null) {
                    return new AirspacePosition(parentAirspace, containingArea, relativeAltitude);
                }
            }


            // Empty position: no airspace, no area, zero relative altitude.
            return new AirspacePosition(null, null, 0);
        } catch (Exception ex){
            Blog.e(TAG, ex);
            return null;
        }
    }

    /**
     * Picks candidate exit points. One airspace gives its four bounding-box corners, two give
     * their crossing points, and three or more give the pairwise crossing points that lie outside
     * at least one remaining airspace. Each point records which other nearby airspaces contain it.
     * Only the points with the fewest such overlaps are kept, and if that fewest is above zero the
     * search repeats on each kept point's overlapping airspaces. Returns null when no point is
     * found. The first list must be non-empty.
     */
    private List<BoundingBoxIntersectionPoint> getIntersectionPoints(List<Airspace> containingAirspace, List<Airspace> airspaceAroundIn5nm) {

        List<BoundingBoxIntersectionPoint> result = new ArrayList<>();

        List<BoundingBoxIntersectionPoint> intersectionPoints = new ArrayList<>();

        if (containingAirspace.size() > 1) {
            if (containingAirspace.size() == 2) {


                List<BoundingBoxIntersectionPoint> intersections = getIntersectionPoints(containingAirspace.get(0), containingAirspace.get(1));

                for (BoundingBoxIntersectionPoint hehe : intersections) {
                    int count5nm = 0;
                    for (Airspace otherSpace : airspaceAroundIn5nm) {
                        // Counts other nearby airspaces covering this point, skipping the two that
                        // produced it.
                        if (!otherSpace.equals(hehe._motherAirspace) && !otherSpace.equals(hehe._fatherAirspace) && otherSpace.contains(hehe._position) && !otherSpace.name.equals("MINNESOTA, MN")) {
                            count5nm++;
                            hehe.otherAirspaceIsIn.add(otherSpace);

                        }
                    }
                    hehe.numberOfOtherAirspace = count5nm;

                    intersectionPoints.add(hehe);
                }

            } else {

                for (int iii = 0; iii < containingAirspace.size(); iii++) {
                    for (int jjj = iii + 1; jjj < containingAirspace.size(); jjj++) {

                        List<BoundingBoxIntersectionPoint> intersections = getIntersectionPoints(containingAirspace.get(iii), containingAirspace.get(jjj));

                        for (BoundingBoxIntersectionPoint potentialPoint : intersections) {
                            // Turns false when any other containing airspace misses the point;
                            // only such points are kept below.
                            boolean intersectionPointIsIn = true;

                            for (Airspace potential : containingAirspace) {
                                if (!potential.equals(potentialPoint._fatherAirspace) && !potential.equals(potentialPoint._motherAirspace)) {
                                    if (!potential.contains(potentialPoint._position)) {
                                        intersectionPointIsIn = false;
                                    }
                                }
                            }
                            if (!intersectionPointIsIn) {
                                int count5nm = 0;
                                for (Airspace otherSpace : airspaceAroundIn5nm) {
                                    if (!otherSpace.equals(potentialPoint._motherAirspace) && !otherSpace.equals(potentialPoint._fatherAirspace) && otherSpace.contains(potentialPoint._position) && !otherSpace.name.equals("MINNESOTA, MN")) {
                                        count5nm++;
                                        potentialPoint.otherAirspaceIsIn.add(otherSpace);

                                    }
                                }
                                potentialPoint.numberOfOtherAirspace = count5nm;

                                intersectionPoints.add(potentialPoint);
                            }
                        }
                    }
                }
            }
        } else {
            List<BoundingBoxIntersectionPoint> intersections = new ArrayList<>();
            // The airspace is both parent fields, so only it is skipped in the count.
            BoundingBoxIntersectionPoint thing = new BoundingBoxIntersectionPoint(containingAirspace.get(0).bounds.getNortheast(), containingAirspace.get(0), containingAirspace.get(0));
            BoundingBoxIntersectionPoint thing2 = new BoundingBoxIntersectionPoint(containingAirspace.get(0).bounds.getNorthwest(), containingAirspace.get(0), containingAirspace.get(0));
            BoundingBoxIntersectionPoint thing3 = new BoundingBoxIntersectionPoint(containingAirspace.get(0).bounds.getSouthwest(), containingAirspace.get(0), containingAirspace.get(0));
            BoundingBoxIntersectionPoint thing4 = new BoundingBoxIntersectionPoint(containingAirspace.get(0).bounds.getSoutheast(), containingAirspace.get(0), containingAirspace.get(0));
            intersections.add(thing);
            intersections.add(thing2);
            intersections.add(thing3);
            intersections.add(thing4);

            for (BoundingBoxIntersectionPoint hehe : intersections) {
                int count5nm = 0;
                for (Airspace otherSpace : airspaceAroundIn5nm) {
                    if (!otherSpace.equals(hehe._motherAirspace) && otherSpace.contains(hehe._position) && !otherSpace.name.equals("MINNESOTA, MN")) {
                        count5nm++;
                        hehe.otherAirspaceIsIn.add(otherSpace);
                    }
                }
                hehe.numberOfOtherAirspace = count5nm;

                intersectionPoints.add(hehe);
            }
        }

        // Example: counts 2, 0, 1, 0 give lowestNumber 0 and keep the two zero-count points.
        // Counts 1, 1, 2 keep the two 1-count points, and because 1 is not 0 they are replaced by
        // points found from their overlapping airspaces.
        if (!intersectionPoints.isEmpty()) {
            int lowestNumber = intersectionPoints.get(0).numberOfOtherAirspace;
            for (BoundingBoxIntersectionPoint comparisonPoint : intersectionPoints) {
                if (comparisonPoint.numberOfOtherAirspace < lowestNumber) {
                    lowestNumber = comparisonPoint.numberOfOtherAirspace;
                }
            }
            for (BoundingBoxIntersectionPoint addingPoint : intersectionPoints) {
                if (addingPoint.numberOfOtherAirspace == lowestNumber) {
                    result.add(addingPoint);
                }
            }
            if (lowestNumber != 0) {

                List<BoundingBoxIntersectionPoint> newResult = new ArrayList<>();
                for (BoundingBoxIntersectionPoint combo : result) {
                    // Each kept point has lowestNumber (above zero) overlapping airspaces, so the
                    // recursive call gets a non-empty list; null results are skipped.
                    if (getIntersectionPoints(combo.otherAirspaceIsIn, airspaceAroundIn5nm) != null) {
                        newResult.addAll(getIntersectionPoints(combo.otherAirspaceIsIn, airspaceAroundIn5nm));
                    }
                }
                result = newResult;
            }
        } else {
            // Null rather than an empty list; the recursion and getMoveToPosition both check for
            // it.
            result = null;
        }
        return result;
    }

    /**
     * Returns where the edges of two bounding boxes cross, or the outer box's four corners when
     * one box lies inside the other. Otherwise it keeps the intersection-box corners that are not
     * a corner of either input. Example: A spans lat 0–2, lon 0–2 and B spans lat 1–3, lon 1–3.
     * Their intersection spans 1–2 by 1–2; its NE (2,2) is A's corner and its SW (1,1) is B's, so
     * only NW (2,1) and SE (1,2) are returned.
     */
    private List<BoundingBoxIntersectionPoint> getIntersectionPoints(Airspace airspace1, Airspace airspace2) {

        List<BoundingBoxIntersectionPoint> result = new ArrayList<>();

        BoundingBox intersectionBox = airspace1.bounds.intersect(airspace2.bounds);

        // Intersection equal to airspace1's box means airspace1 lies inside airspace2.
        if (intersectionBox.equals(airspace1.bounds)) {

            BoundingBoxIntersectionPoint pointne = new BoundingBoxIntersectionPoint(airspace2.bounds.getNortheast(), airspace1, airspace2);
            BoundingBoxIntersectionPoint pointnw = new BoundingBoxIntersectionPoint(airspace2.bounds.getNorthwest(), airspace1, airspace2);
            BoundingBoxIntersectionPoint pointse = new BoundingBoxIntersectionPoint(airspace2.bounds.getSoutheast(), airspace1, airspace2);
            BoundingBoxIntersectionPoint pointsw = new BoundingBoxIntersectionPoint(airspace2.bounds.getSouthwest(), airspace1, airspace2);


            result.add(pointne);
            result.add(pointnw);
            result.add(pointse);
            result.add(pointsw);
        } else if (intersectionBox.equals(airspace2.bounds)) {
            BoundingBoxIntersectionPoint pointne = new BoundingBoxIntersectionPoint(airspace1.bounds.getNortheast(), airspace1, airspace2);
            BoundingBoxIntersectionPoint pointnw = new BoundingBoxIntersectionPoint(airspace1.bounds.getNorthwest(), airspace1, airspace2);
            BoundingBoxIntersectionPoint pointse = new BoundingBoxIntersectionPoint(airspace1.bounds.getSoutheast(), airspace1, airspace2);
            BoundingBoxIntersectionPoint pointsw = new BoundingBoxIntersectionPoint(airspace1.bounds.getSouthwest(), airspace1, airspace2);


            result.add(pointne);
            result.add(pointnw);
            result.add(pointse);
            result.add(pointsw);
        } else {
            if (comparePointToCornerOFBox(intersectionBox.getNortheast(), airspace1.bounds)) {
                if (comparePointToCornerOFBox(intersectionBox.getNortheast(), airspace2.bounds)) {
                    BoundingBoxIntersectionPoint ne = new BoundingBoxIntersectionPoint(intersectionBox.getNortheast(), airspace1, airspace2);
                    result.add(ne);
                }
            }
            if (comparePointToCornerOFBox(intersectionBox.getNorthwest(), airspace1.bounds)) {
                if (comparePointToCornerOFBox(intersectionBox.getNorthwest(), airspace2.bounds)) {
                    BoundingBoxIntersectionPoint nw = new BoundingBoxIntersectionPoint(intersectionBox.getNorthwest(), airspace1, airspace2);
                    result.add(nw);
                }
            }

            if (comparePointToCornerOFBox(intersectionBox.getSoutheast(), airspace1.bounds)) {
                if (comparePointToCornerOFBox(intersectionBox.getSoutheast(), airspace2.bounds)) {
                    BoundingBoxIntersectionPoint se = new BoundingBoxIntersectionPoint(intersectionBox.getSoutheast(), airspace1, airspace2);
                    result.add(se);
                }
            }

            if (comparePointToCornerOFBox(intersectionBox.getSouthwest(), airspace1.bounds)) {
                if (comparePointToCornerOFBox(intersectionBox.getSouthwest(), airspace2.bounds)) {
                    BoundingBoxIntersectionPoint sw = new BoundingBoxIntersectionPoint(intersectionBox.getSouthwest(), airspace1, airspace2);
                    result.add(sw);
                }
            }
        }
        return result;
    }

    /**
     * True when the point matches none of the box's four corners.
     */
    private boolean comparePointToCornerOFBox(ILatLng point, BoundingBox box) {

        if (point.equals(box.getNortheast()) || point.equals(box.getNorthwest()) || point.equals(box.getSoutheast()) || point.equals(box.getSouthwest())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Picks the point nearest the drone by spherical distance; on ties the earlier point wins.
     * Returns null for a null or empty list.
     */
    private ILatLng getMoveToPosition(List<BoundingBoxIntersectionPoint> points, ILatLng droneCenter) {

        ILatLng moveToPosition = null;

        if (points != null && !points.isEmpty()) {

            moveToPosition = points.get(0)._position;

            for (BoundingBoxIntersectionPoint point : points) {

                double distance1 = SphericalUtil.computeDistanceBetween(droneCenter, point._position);

                double distance2 = SphericalUtil.computeDistanceBetween(droneCenter, moveToPosition);

                if (distance1 < distance2) {
                    moveToPosition = point._position;
                }
            }

        }

        return moveToPosition;
    }

    /**
     * Example: relative altitude 0, no area, airspace "Sample", class "d" give "You are in Sample
     * Class D airspace"; a relative altitude of 200 gives "You are 200ft above Sample Class D
     * airspace".
     */
    private String formatAirspaceAlert(AirspacePosition position) {

        String output;

        if (position == null) {
            output = "Airspace status unknown";
        } else {
            if (!position.isInAnyAirspace()) {
                output = "You are in uncontrolled airspace";
            } else {
                String formatString = "You are %s %s Class %s airspace";
                String relativePosition;
                if (position.currentAltitudeRelativeToAirspace == 0) {
                    relativePosition = "in";
                } else if (position.currentAltitudeRelativeToAirspace > 0) {
                    relativePosition = position.currentAltitudeRelativeToAirspace + "ft above";
                } else {
                    relativePosition = Math.abs(position.currentAltitudeRelativeToAirspace) + "ft below";
                }

                // Sub-area name when the match came from an area, otherwise the airspace name.
                String airspaceRegion = (position.currentArea == null ? position.currentAirspace.name : position.currentArea.name);

                String airspaceClass = position.currentAirspace.airspaceClass.toUpperCase();

                output = String.format(formatString, relativePosition, airspaceRegion, airspaceClass);
            }
        }

        return output;
    }

    /**
     * The next drone event then posts a card even if the severity is unchanged.
     */
    public void reset(){
        lastSeverity = null;
    }
}
