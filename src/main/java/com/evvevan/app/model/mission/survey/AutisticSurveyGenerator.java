package com.evvevan.app.model.mission.survey;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evvevan.app.model.mission.MissionCommand;
import com.evvevan.app.model.mission.command.SetCamTriggDistMissionCommand;
import com.evvevan.app.model.mission.command.WaypointMissionCommand;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.Projection;
import com.evvevan.app.util.map.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds back-and-forth passes across the wind. Each pass runs perpendicular to mWindDirection,
 * and passes are spaced getPassDistanceMeters() apart. Waypoints are then derived from where those
 * passes cross the boundary.
 */
public class AutisticSurveyGenerator extends SurveyGenerator {
    public static final String TAG = AutisticSurveyGenerator.class.getSimpleName();

    private ArrayList<MissionCommand> mSurveyCommands = new ArrayList<>();
    private ArrayList<ILatLng> mSurveyFlightPath = new ArrayList<>();

    //Debugging and visualization
    public ArrayList<ILatLng> passCenterPoints = new ArrayList<>();
    public LatLng center = new LatLng(0, 0);
    @NonNull
    private ArrayList<? extends ILatLng> mRawIntersectionPoints = new ArrayList<>();
    @NonNull
    public ArrayList<? extends ILatLng> getIntersection() {
        return mRawIntersectionPoints;
    }

    /**
     * Both distances are in meters.
     */
    private static final int ENTRY_DISTANCE_METERS = 125;
    private static final float EXTENSION_METERS = 60;
    private LatLng mStartPoint; //Entry point for the drone
    private LatLng mEndPoint; //Exit point for the drone

    /**
     *
     * @param coordinates List of coordinates. Should be 3 or more points, already converted to lat/lon
     * @return ArrayList of mission commands that represent the survey mission.
     */
    @Override
    public ArrayList<MissionCommand> generateSurveyCommands(List<? extends ILatLng> coordinates) {
        //Reset to default values
        mSurveyCommands = new ArrayList<>();
        // Reset on every call so nothing from an earlier run carries over.
        mSurveyFlightPath = new ArrayList<>();
        mRawIntersectionPoints = new ArrayList<>();

        Blog.d(TAG,String.format("Wind direction %f",mWindDirection));
        // Order matters. addEntryWaypoint reads the first two path points and extendExitWaypoint
        // reads the last two, so both need the finished flight path.
        ArrayList<LatLngVector> edgePoints = getSurveyIntersectionPoints(coordinates);
        mRawIntersectionPoints = edgePoints;
        mSurveyFlightPath = generateFlightPath(edgePoints);
        boolean entryWaypointAdded = addEntryWaypoint();
        extendExitWaypoint();
        mSurveyCommands = generateSurveyMission(entryWaypointAdded);

        return mSurveyCommands;
    }

    /**
     * Generates the survey commands
     * @param entryWaypointAdded Whether the flight path has an added entry waypoint
     *                           This will always be true for planes
     *                           This will always be false for multirotors.
     * @return ArrayList of mission commands that represent the survey mission
     */
    @NonNull
    private ArrayList<MissionCommand> generateSurveyMission(boolean entryWaypointAdded) {
        //since entry waypoints are only used for planes (fixed wing),
        //we are going to have to adjust the index of our mission commands
        //will return 1 if true, 0 if false;
        int indexOffset = (entryWaypointAdded) ? 1 : 0;
        // Command order is: optional entry waypoint, first survey point, camera trigger on, middle
        // points, last point, camera off, end point. The camera therefore only triggers between
        // the first and last survey points. The path needs at least indexOffset + 2 points,
        // otherwise get(i) below is out of range.
        ArrayList<MissionCommand> commands = new ArrayList<>();
        //should only do this for planes
        if (entryWaypointAdded) {
            WaypointMissionCommand entryWayPoint =
                    new WaypointMissionCommand(mSurveyFlightPath.get(0),0.0f);
            entryWayPoint.setAltitude(getAltitudeMeters());
            commands.add(entryWayPoint);
        }



        WaypointMissionCommand firstPoint = new WaypointMissionCommand(mSurveyFlightPath.get(indexOffset), 0.0f);
        firstPoint.setAltitude(getAltitudeMeters());
        SetCamTriggDistMissionCommand cameraOn = new SetCamTriggDistMissionCommand(getTriggerDistanceMeters());
        commands.add(firstPoint);
        commands.add(cameraOn);

        int i;
        int max = mSurveyFlightPath.size() - 1;
        // Once the path has at least indexOffset + 2 points, i holds the last index after this
        // loop.
        for (i = indexOffset + 1; i < max; i++) {
            WaypointMissionCommand middlePoint = new WaypointMissionCommand(mSurveyFlightPath.get(i), 0.0f);
            middlePoint.setAltitude(getAltitudeMeters());
            commands.add(middlePoint);
        }

        WaypointMissionCommand secondToLastPoint = new WaypointMissionCommand(mSurveyFlightPath.get(i),0.0f);
        secondToLastPoint.setAltitude(getAltitudeMeters());
        SetCamTriggDistMissionCommand cameraOff = new SetCamTriggDistMissionCommand();
        WaypointMissionCommand endPoint = new WaypointMissionCommand(mSurveyFlightPath.get(i),0.0f);

        endPoint.setAltitude(getAltitudeMeters());
        //Camera is turned off before the final waypoint
        commands.add(secondToLastPoint);
        commands.add(cameraOff);
        commands.add(endPoint);

        return commands;
    }

    private boolean addEntryWaypoint() {
        // The heading is taken from point 1 back to point 0, so the entry point continues the
        // first leg backwards. For example, if the first leg heads 90°, the heading is 270° and
        // the entry lies 125 m west of the first point. Only planes get an entry point. The return
        // value tells generateSurveyMission whether to shift its indices.
        if(mPlane && mSurveyFlightPath.size() >= 2){
            // Compute a point that's ENTRY_DISTANCE_METERS from first point
            // at the opposite direction
            double epHeading = SphericalUtil.computeHeading360(
                    mSurveyFlightPath.get(1),
                    mSurveyFlightPath.get(0)
            );
            LatLng entryPoint = SphericalUtil.computeOffset(
                    mSurveyFlightPath.get(0),
                    ENTRY_DISTANCE_METERS,
                    epHeading
            );

            mStartPoint = entryPoint;
            mSurveyFlightPath.add(0, entryPoint);
            return true;
        } else {
            return false;
        }
    }

    private void extendExitWaypoint() {
        // The exit point is replaced in place, not appended, so the path length is unchanged.
        // mEndPoint is overwritten with the moved point.
        if(mPlane && mSurveyFlightPath.size() > 1){
            // The exit point is moved from the shape boundary to a point that's
            // EXTENSION_METERS away in the same direction.
            ILatLng oldExitWaypoint =
                    mSurveyFlightPath.get(mSurveyFlightPath.size()-1);

            double epHeading = SphericalUtil.computeHeading360(
                    mSurveyFlightPath.get(mSurveyFlightPath.size()-2),
                    oldExitWaypoint
            );

            mEndPoint = SphericalUtil.computeOffset(
                    oldExitWaypoint,
                    EXTENSION_METERS,
                    epHeading
            );

            mSurveyFlightPath.set(mSurveyFlightPath.size()-1, mEndPoint);
        }
    }

    //This will generate a list of points that we will use as centers for the survey
    private void computeAndAddIntersectionsForSurveyHalf(List<? extends ILatLng> coordinates, ILatLng center, float length, List<IntersectionPair> intersections, float direction) {
        //algorithm to find points between center and offset until we don't have any intersections
        boolean noIntersections = false;
        ILatLng curCenter;
        int count = 0;

        while (!noIntersections) {
            count++;
            curCenter = SphericalUtil.computeOffset(center, (count) * getPassDistanceMeters(), direction);
            noIntersections = computeAndAddIntersectionsForSurveyPass(coordinates, curCenter, length, intersections);
            passCenterPoints.add(curCenter);
        }
    }

    /**
     * Given a center point and length, compute the intersections of the shape boundary and search lines through the center point and extend length in
     * each direction to the left and right
     * @param coordinates shape boundary
     * @param center center point of the search line
     * @param length length of search lines to the left and right
     * @param intersections list to add all the intersection point vectors to
     * @return true if no intersection pair was found
     */
    private boolean computeAndAddIntersectionsForSurveyPass(List<? extends ILatLng> coordinates, ILatLng center, float length, List<IntersectionPair> intersections) {
        // The search line runs perpendicular to the wind. For example, wind 300 gives 30 and 210.
        float perpDirection = (mWindDirection + 90) % 360;
        float perpOppositeDirection = (180 + perpDirection) % 360;

        LatLng perpPoint = SphericalUtil.computeOffset(center, length, perpDirection);
        LatLng perpOppositePoint = SphericalUtil.computeOffset(center, length, perpOppositeDirection);
        IntersectionPair intersectionPair = getIntersections(coordinates, perpPoint, perpOppositePoint);

        boolean noIntersection = false;
        // Fewer than two boundary crossings counts as no intersection, and nothing is added.
        if(intersectionPair == null || intersectionPair.perpendicularOpposite == null || intersectionPair.perpendicular == null) {
            noIntersection = true;
        } else {
            double perpDistancePerp = SphericalUtil.computeDistanceBetween(perpPoint, intersectionPair.perpendicular);
            double perpDistanceOpposite = SphericalUtil.computeDistanceBetween(perpPoint, intersectionPair.perpendicularOpposite);
            // getIntersections returns crossings in polygon edge order, not in order along the
            // line. This swap makes perpendicular always the crossing nearer perpPoint, so every
            // pass starts on the same side.
            if(perpDistancePerp > perpDistanceOpposite) {
                Blog.d(TAG,"Fixup intersection points.");
                intersectionPair.swap();
            }
            intersections.add(intersectionPair);
        }

        return noIntersection;
    }

    private void vectorPointsFromIntersectionPoints(IntersectionPair current, IntersectionPair last, List<LatLngVector> intersectionPoints, float direction, boolean isPerpendicularOppositeLegal) {
        //add the perpendicular and the opposite intersection with the pass direction
        intersectionPoints.add(new LatLngVector(current.perpendicular.getLatitude(), current.perpendicular.getLongitude(), direction));
        // Each pass contributes two consecutive entries that share one direction.
        intersectionPoints.add(new LatLngVector(current.perpendicularOpposite.getLatitude(), current.perpendicularOpposite.getLongitude(), direction));
        Blog.d(TAG,String.format("Current perpendicular %d, current opposite %d",current.perpendicularVertex,current.perpendicularOppositeVertex));
    }

    @NonNull
    private ArrayList<LatLngVector> getSurveyIntersectionPoints(List<? extends ILatLng> coordinates) {
        int count = 0;
        // The search line reaches 5000 m on each side of the center. Boundary parts farther out
        // along the line are not crossed.
        float length = 5000; //should always have points within this vector

        float downwindDirection = (mWindDirection + 180) % 360;
        float perpendicularDirection = (mWindDirection + 90) % 360;

        passCenterPoints = new ArrayList<>();

        BoundingBox bounds = BoundingBox.fromLatLngs(coordinates);
        LatLng boundsCenter = bounds.getCenter();
        center = boundsCenter;

        ArrayList<IntersectionPair>
                downwindIntersections = new ArrayList<>(),
                upwindIntersections = new ArrayList<>(),
                trivialIntersections = new ArrayList<>();

        //do a centerpoint as well
        Blog.d(TAG,"Computing intersections for centerpoint.");
        // The center line is passed directly, and both halves start one pass distance away from
        // it.
        computeAndAddIntersectionsForSurveyPass(coordinates, center, length, trivialIntersections);

        Blog.d(TAG,"Computing intersections for upwind.");
        computeAndAddIntersectionsForSurveyHalf(coordinates, boundsCenter, length, upwindIntersections, mWindDirection); //always computes upwind intersections first
        //now the downwind's

        Blog.d(TAG,"Computing intersections for downwind.");
        computeAndAddIntersectionsForSurveyHalf(coordinates, boundsCenter, length, downwindIntersections, downwindDirection);

        ArrayList<LatLngVector> vectorPoints = new ArrayList<>();
        IntersectionPair trivialPair = null;
        IntersectionPair lastPair = null;
        // Reversed so the first emitted pass runs opposite to perpendicularDirection.
        perpendicularDirection = (180 + perpendicularDirection) % 360;
        float currentSurveyDirection = perpendicularDirection;
        //First, add the downwind passes in reverse order
        Blog.d(TAG,"Adding downwind");
        // Downwind passes go in reverse, from the outermost inwards. Together with the center and
        // the upwind passes, this orders the passes from far downwind to far upwind. Each pass
        // flips direction by 180°.
        for (count = downwindIntersections.size() - 1; count >= 0; count--) {
            IntersectionPair currentPair = downwindIntersections.get(count);
            vectorPointsFromIntersectionPoints(currentPair, lastPair, vectorPoints, currentSurveyDirection, false);
            lastPair = currentPair;
            currentSurveyDirection = (180 + currentSurveyDirection) % 360;
        }

        //Next, add the trivial intersection point(s)
        Blog.d(TAG,"Adding centerpoint");
        // If the center line misses the boundary, the bounding-box center stands in as a
        // zero-length pass. This keeps a middle entry and guarantees vectorPoints is never empty
        // below.
        if (trivialIntersections.size() == 0) {
            IntersectionPair pair = new IntersectionPair();
            pair.perpendicular = center;
            pair.perpendicularOpposite = center;
            trivialIntersections.add(pair);
        }
        trivialPair = trivialIntersections.get(0);
        vectorPointsFromIntersectionPoints(trivialPair, lastPair, vectorPoints, currentSurveyDirection, false);
        lastPair = trivialPair;
        currentSurveyDirection = (180 + currentSurveyDirection) % 360;

        //now loop through and do the upwind passes in regular order
        Blog.d(TAG,"Adding upwind");
        for (count = 0; count < upwindIntersections.size(); count++) {
            IntersectionPair currentPair = upwindIntersections.get(count);
            vectorPointsFromIntersectionPoints(currentPair, lastPair, vectorPoints, currentSurveyDirection, true);

            lastPair = currentPair;
            currentSurveyDirection = (180 + currentSurveyDirection) % 360;
        }
        //We need to keep a ref of the first and last point on the path.

        mStartPoint = new LatLng(vectorPoints.get(0).getLatitude(), vectorPoints.get(0).getLongitude());
        mEndPoint = new LatLng(vectorPoints.get(vectorPoints.size()-1).getLatitude(), vectorPoints.get(vectorPoints.size()-1).getLongitude());

        return vectorPoints;
    }

    @NonNull
    private ArrayList<ILatLng> generateFlightPath(List<LatLngVector> surveyEdgePoints) {
        int count;
        float passDistance = getPassDistanceMeters();

        ArrayList<ILatLng> flightPath = new ArrayList<>();
        ArrayList<Integer> distinctNumbers = new ArrayList<>();
        flightPath.add(surveyEdgePoints.get(0));
        distinctNumbers.add(0);

        Blog.d(TAG,String.format("%d edge points",surveyEdgePoints.size()));

        //loop through the points skipping one
        for (count = 1; count < surveyEdgePoints.size() - 2; count++) {
            if (!distinctNumbers.contains(count)) {
                Blog.d(TAG,String.format("Drawing point from %d to %d",count,count+2));
                LatLngVector from = surveyEdgePoints.get(count);
                LatLngVector to = surveyEdgePoints.get(count + 2);

                LatLng startIntermediateLat = SphericalUtil.computeOffset(to, EXTENSION_METERS, from.direction);

                LatLng endIntermediateLat = SphericalUtil.computeOffset(startIntermediateLat, passDistance, (mWindDirection + 180) % 360);

                // If the shifted turn point ends up within EXTENSION_METERS of from, the turn is
                // rebuilt from from itself. The second point is then one pass distance upwind.
                double distance = SphericalUtil.computeDistanceBetween(endIntermediateLat,from);

                //if the distance is less than the desired feathering
                //let's just move the point to the current line
                if (distance < EXTENSION_METERS) {
                    //add the 3rd point and the 4th point from line
                    LatLng p3 = SphericalUtil.computeOffset(from, EXTENSION_METERS, from.direction);
                    LatLng p4 = SphericalUtil.computeOffset(p3, passDistance, mWindDirection);

                    flightPath.add(p3);
                    flightPath.add(p4);

                } else {
                    flightPath.add(endIntermediateLat);
                    flightPath.add(startIntermediateLat);
                }

                distinctNumbers.add(count);
                distinctNumbers.add(count + 2);
            }
        }

        Blog.d(TAG,String.format("i = %d",count));

        ILatLng lastPoint = surveyEdgePoints.get(count);

        // When a final pair exists, its nearer point is added first, so the path ends by flying
        // the last pass. With only two edge points the loop never runs, and the path becomes those
        // two points.
        if(count+1 <= surveyEdgePoints.size()-1){
            ILatLng currLoc = flightPath.get(flightPath.size() - 1);
            ILatLng n1 = lastPoint;
            ILatLng n2 = surveyEdgePoints.get(count+1);

            double d1 = SphericalUtil.computeDistanceBetween(currLoc,n1);
            double d2 = SphericalUtil.computeDistanceBetween(currLoc,n2);

            if (d1<d2) {
                flightPath.add(n1);
                flightPath.add(n2);
            } else {
                flightPath.add(n2);
                flightPath.add(n1);
            }
        } else {
            //It's already the last point
            flightPath.add(lastPoint);
        }

        return flightPath;
    }

    @Nullable
    private IntersectionPair getIntersections(List<? extends ILatLng> coordinates, ILatLng point, ILatLng oppositePoint) {
        IntersectionPair intersectionPair = null;
        // Points are projected to flat map coordinates so the straight-segment test below can be
        // used. Crossings are converted back to lat/lng.
        PointF p1 = Projection.getAbsoluteMapCoordinateFromLatLng(point, null);
        PointF p2 = Projection.getAbsoluteMapCoordinateFromLatLng(oppositePoint, null);

        ArrayList<PointF> projectedCoordinates = new ArrayList<>();

        //Convert coordinates to PointFs
        for (int i = 0; i < coordinates.size(); i++) {
            PointF projectedPoint = Projection.getAbsoluteMapCoordinateFromLatLng(coordinates.get(i), null);
            projectedCoordinates.add(projectedPoint);
        }

        //Populate the intersection pair with the first two intersection points (if there are intersections)
        for (int i = 0; i < projectedCoordinates.size(); i++) {
            // Wrapping to 0 makes the closing edge, from the last vertex to the first, part of the
            // test.
            int j = (i + 1) % projectedCoordinates.size();

            PointF c1 = projectedCoordinates.get(i);
            PointF c2 = projectedCoordinates.get(j);

            PointF intersection = findIntersectionPoint(p1, p2, c1, c2);
            if (intersection != null) {
                //Set up intersection pair
                if (intersectionPair == null) {
                    intersectionPair = new IntersectionPair();
                }
                // Only the first two crossings in edge order are kept. The loop breaks when a
                // third one is found.
                if (intersectionPair.perpendicular == null) {
                    intersectionPair.perpendicular = (LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection);
                    intersectionPair.perpendicularVertex = i;
                } else if (intersectionPair.perpendicularOpposite == null) {
                    intersectionPair.perpendicularOpposite = (LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection);
                    intersectionPair.perpendicularOppositeVertex = i;
                } else {
                    break;
                }
            }
        }

        return intersectionPair;
    }


    @Nullable
    private PointF findIntersectionPoint(PointF line0Point1, PointF line0Point2, PointF line1Point1, PointF line1Point2) {
        double s1_x, s1_y, s2_x, s2_y;
        double l0_p0_x = line0Point1.x, l0_p0_y = line0Point1.y;
        double l0_p1_x = line0Point2.x, l0_p1_y = line0Point2.y;
        double l1_p0_x = line1Point1.x, l1_p0_y = line1Point1.y;
        double l1_p1_x = line1Point2.x, l1_p1_y = line1Point2.y;

        s1_x = l0_p1_x - l0_p0_x;
        s1_y = l0_p1_y - l0_p0_y;
        s2_x = l1_p1_x - l1_p0_x;
        s2_y = l1_p1_y - l1_p0_y;

        double s, t;
        // This is a parametric segment intersection. For segments (0,0)-(2,0) and (1,-1)-(1,1),
        // the denominator is 4, s = t = 0.5, and the point is (1,0). Parallel segments divide by
        // zero, which gives NaN or infinity. The range test below then fails and null is returned.
        s = (-s1_y * (l0_p0_x - l1_p0_x) + s1_x * (l0_p0_y - l1_p0_y)) / (-s2_x * s1_y + s1_x * s2_y);
        t = (s2_x * (l0_p0_y - l1_p0_y) - s2_y * (l0_p0_x - l1_p0_x)) / (-s2_x * s1_y + s1_x * s2_y);

        PointF retPoint = null;
        // The bounds are inclusive, so a line through a vertex matches both edges that meet there.
        if (s >= 0 && s <= 1 && t >= 0 && t <= 1) {
            retPoint = new PointF((float) (l0_p0_x + (t * s1_x)), (float) (l0_p0_y + (t * s1_y)));
        }
        return retPoint;
    }

    @Override
    @NonNull
    public ArrayList<ILatLng> getSurveyFlightPath() {
        return mSurveyFlightPath;
    }

    @Override
    @NonNull
    public ILatLng getStartWayPoint() {
        // For planes this is the added entry point. Otherwise it is the first boundary crossing.
        return mStartPoint;
    }

    @Override
    @NonNull
    public ILatLng getEndWayPoint() {
        return mEndPoint;
    }
}
