/*
 * Computes the endpoints of parallel passes across a polygon of latitude/longitude points, spaced
 * passDistance apart at a given rotation. findDrawPoints stores the outline, converts the
 * distances to map-coordinate lengths, folds rotation into 0..179 and calls one of three sweepers.
 * Each sweeper projects the outline, steps a line one spacing at a time from an extreme vertex or
 * bounding-box corner chosen by the StartingPoint, and appends each pair of crossings to
 * drawPoints. From the second pass on, findExtension adjusts the facing ends of the last two
 * passes, and extendStartAndEnd then pushes the first and last points outward.
 */
package com.evvevan.app.view.map;

import android.graphics.PointF;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;
import com.evvevan.app.util.map.Projection;
import com.evvevan.app.util.map.SphericalUtil;

import java.util.ArrayList;

/**
 * Results live in instance fields that findDrawPoints overwrites on every call, so one instance
 * serves one computation at a time, and the list it returns is drawPoints itself, which the next
 * call clears.
 */
public class PolygonSurveyToolCalc {
    private String TAG = PolygonSurveyToolCalc.class.getSimpleName();
    /**
     * Receives the same crossing pairs as drawPoints, in the same order, as ILatLng values;
     * findExtension replaces entries only in drawPoints, so this list keeps the raw crossing
     * positions.
     */
    private ArrayList<ILatLng> intersections = new ArrayList<>();
    /**
     * The result list: two points per pass, appended in sweep order and cast to LatLng from what
     * Projection returns. findExtension replaces entries by coordinate match and extendPoint moves
     * the first entry and one of the last two, so the contents are final only when findDrawPoints
     * returns.
     */
    private ArrayList<LatLng> drawPoints = new ArrayList<>();
    /**
     * Outline being processed; findDrawPoints assigns it before any sweeper runs and every sweeper
     * reprojects it through convert. Sweepers index into the projection without size checks; the
     * vertical sweep reads index 1, so it needs at least two points.
     */
    public ArrayList<ILatLng> polygon;
    private static final float EXTENSION_DIST = UnitUtil.ftToM(500);

    /**
     * Choices for where a sweep begins. Each constant holds a label read from App.Resources when
     * the enum class is initialized, so the resources must be available before first use, and an
     * int code matched by fromInt. The sweepers only test for the diagonal values: North, South,
     * East and West take the SouthWest path in the vertical sweep and the SouthEast path in the
     * angled ones.
     */
    public static enum StartingPoint {
        North(App.Resources.getString(R.string.North), 2),
        South(App.Resources.getString(R.string.South), 3),
        East(App.Resources.getString(R.string.East), 4),
        West(App.Resources.getString(R.string.West), 5),
        NorthEast(App.Resources.getString(R.string.NorthEast), 8),
        NorthWest(App.Resources.getString(R.string.NorthWest), 10),
        SouthEast(App.Resources.getString(R.string.SouthEast), 12),
        SouthWest(App.Resources.getString(R.string.SouthWest), 15);

        private String startingPoint;
        public int index;

        private StartingPoint(String startingPoint, int index) {
            this.startingPoint = startingPoint;
            this.index = index;
        }

        /**
         * Linear search over values() by code, returning null when no constant has it; for example
         * fromInt(8) gives NorthEast and fromInt(6) gives null, so callers must handle the null.
         */
        public static StartingPoint fromInt(int index) {
            for (StartingPoint sp : StartingPoint.values()) {
                if (index == sp.index) return sp;
            }
            return null;
        }
        /**
         * Matches against the localized label, not the constant name, so it only recognizes text
         * in the language the resources resolved to. Returns null when nothing matches and throws
         * NullPointerException for null text, since equals is called on text.
         */
        public static StartingPoint fromString(String text) {
            for (StartingPoint sp : StartingPoint.values()) {
                if (text.equals(sp.startingPoint)) return sp;
            }
            return null;
        }

        /**
         * Returns the localized label, so fromString(sp.toString()) gives sp back as long as no
         * two labels are equal.
         */
        @Override
        public String toString() {
            return startingPoint;
        }
    }

    /**
     * Rotates the list so the element at start comes first and the rest follow in cyclic order,
     * e.g. [A, B, C, D] with start 2 becomes [C, D, A, B]. start must be a valid index unless the
     * list is empty, in which case an empty list comes back; the new list holds the same PointF
     * objects as the original.
     */
    private ArrayList<PointF> reOrder(ArrayList<PointF> original, int start) {
        ArrayList<PointF> result = new ArrayList<>();
        int j = start;
        for (int i = 0; i < original.size(); i++) {
            result.add(original.get(j));
            // Wrap to the head after the last element so every element is added exactly once.
            if (j == original.size()-1) {
                j = 0;
            }
            else {
                j++;
            }
        }
        return result;
    }

    /**
     * Returns the index of the smallest x; the strict comparison keeps the earliest index on ties,
     * and an empty list throws on get(0).
     */
    private int findLeft(ArrayList<PointF> poly) {
        int index = 0;
        double ref = poly.get(0).x;
        for (int i = 0; i < poly.size(); i++) {
            if (poly.get(i).x < ref) {
                ref = poly.get(i).x;
                index = i;
            }
        }
        return index;
    }

    /**
     * Mirror of findLeft for the largest x, also keeping the earliest index on ties.
     */
    private int findRight(ArrayList<PointF> poly) {
        int index = 0;
        double ref = poly.get(0).x;
        for (int i = 0; i < poly.size(); i++) {
            if (poly.get(i).x > ref) {
                ref = poly.get(i).x;
                index = i;
            }
        }
        return index;
    }

    /**
     * Projects every vertex with Projection.getAbsoluteMapCoordinateFromLatLng into a new list.
     * The sweepers call this repeatedly and compare the resulting points with PointF.equals, which
     * compares x and y values.
     */
    private ArrayList<PointF> convert(ArrayList<ILatLng> polygon) {
        ArrayList<PointF> convertedPoly = new ArrayList<>();
        for (ILatLng latlng: polygon) {
            PointF coor = Projection.getAbsoluteMapCoordinateFromLatLng(latlng, null);
            convertedPoly.add(coor);
        }
        return convertedPoly;
    }

    /**
     * Intersects the infinite line through c and d with a sweep line of slope -1/tan(rotation),
     * running along direction (sin r, -cos r), through (lineX, lineY) and shifted in y by
     * -onRot*passDistance/sin(rotation). Since 1 + cot^2 = 1/sin^2, that shift puts consecutive
     * onRot values exactly passDistance apart measured across the lines. At rotation 0 tan and sin
     * are zero, which is why findDrawPoints sends 0 to the vertical sweep.
     */
    private PointF findIntersect(double lineX, double lineY, PointF c, PointF d, int onRot, int rotation, float passDistance) {
        PointF result;
        double x;
        double y;
        double cx = c.x;
        double cy = c.y;
        double dx = d.x;
        double dy = d.y;
        // A vertical edge has no finite slope, so x is fixed at the edge and y read off the sweep
        // line. Example at rotation 45 through (0, 0) with onRot 1 and passDistance 1: y = 0 -
        // 1/0.7071 = -1.414, a point at distance 1 from the unshifted line y = -x.
        if (cx == dx) {
            x = cx;
            y = (x - lineX)/(-Math.tan(Math.toRadians(rotation)))+lineY - onRot*passDistance/(Math.sin(Math.toRadians(rotation)));
        }
        else {
            // Solves sweepSlope*(x - lineX) + lineY - shift = cy + edgeSlope*(x - cx) for x.
            // Example at rotation 90 (sweep slope about 0, sin 1) through (0, 5) with onRot 2 and
            // passDistance 3, so the line is y = -1, and edge (0, -4)-(4, 4) of slope 2: x = (-5 -
            // 4 + 6) / (0 - 2) = 1.5. An edge parallel to the sweep line makes the denominator
            // zero and x infinite or NaN.
            x = ((lineX / (-Math.tan(Math.toRadians(rotation)))) - (cx * (cy - dy) / (cx - dx)) - lineY + cy + (onRot*passDistance/(Math.sin(Math.toRadians(rotation))))) / ((-1 / (Math.tan(Math.toRadians(rotation)))) - ((cy - dy)/(cx - dx)));
            // y is taken from the edge's own line; in the example y = -4 + 1.5 * 2 = -1, matching
            // the sweep line.
            y = cy + (x-cx)*(cy-dy)/(cx-dx);
        }

        result = new PointF((float)x, (float)y);
        return result;
    }

    /**
     * Clips findIntersect to the closed segment c–d, returning null when the crossing lies outside
     * it. An edge parallel to the sweep line gives an infinite or NaN point, which fails the
     * comparisons in isInSegment and so also yields null.
     */
    private PointF findIntersectForLineSegments(double lineX, double lineY, PointF c, PointF d, int onRot, int rotation, float passDistance) {
        PointF result = findIntersect(lineX, lineY, c, d, onRot, rotation, passDistance);
        if (! isInSegment(result, c, d) ) {
            result = null;
        }
        return result;
    }

    /**
     * Vertical counterpart of findIntersect for rotation 0: the line is x = verticalLine +
     * onRot*passDistance and y is interpolated along c–d. Example: verticalLine 4, onRot 1,
     * passDistance 2 gives x = 6; with c (0, 0) and d (10, 20), y = 0 + (0 - 20) * 6 / (0 - 10) =
     * 12.
     */
    private PointF findIntersectVertical(float verticalLine, PointF c, PointF d, int onRot, float passDistance) {
        PointF result;
        double x;
        double y;
        x = (verticalLine + onRot*passDistance);
        // A vertical edge (c.x == d.x) divides by zero here, giving an infinite or NaN y, so
        // findIntersectVerticalForLineSegment returns null for such edges.
        y = c.y + (c.y - d.y) * (onRot*passDistance + verticalLine - c.x)/(c.x - d.x);

        result = new PointF((float)x, (float)y);
        return result;
    }

    /**
     * Returns the crossing only if it lies on the closed segment c–d, otherwise null; the vertical
     * sweep calls this once per chain per step.
     */
    private PointF findIntersectVerticalForLineSegment(float verticalLine, PointF c, PointF d, int onRot, float passDistance) {
        PointF result = findIntersectVertical(verticalLine, c, d, onRot, passDistance);
        if (! isInSegment(result, c, d) ) {
            result = null;
        }
        return result;
    }

    /**
     * Bounding-box test: callers pass points computed on the line through c and d, so lying inside
     * the box spanned by c and d is taken as lying on the segment.
     */
    private boolean isInSegment(PointF result, PointF c, PointF d) {
        double cx = c.x;
        double cy = c.y;
        double dx = d.x;
        double dy = d.y;
        double minX = Math.min(cx, dx);
        double maxX = Math.max(cx, dx);
        double minY = Math.min(cy, dy);
        double maxY = Math.max(cy, dy);
        // Bounds are inclusive, so a sweep line through a vertex is reported on both edges that
        // meet there; the sweepers drop that duplicate with their equals checks.
        return (result.x >= minX && result.x <= maxX && result.y >= minY && result.y <= maxY);
    }


    /**
     * Returns the bounding-box corner (largest x, largest y) of the projected outline; x and y are
     * tracked independently, so the result need not be a vertex. This and the three corner helpers
     * below throw on an empty list.
     */
    private PointF topLeft(ArrayList<PointF> polygon) {
        float top = polygon.get(0).y;
        float left = polygon.get(0).x;
        for (int i = 1; i < polygon.size(); i++) {
            if (polygon.get(i).y > top) {
                top = polygon.get(i).y;
            }
            if (polygon.get(i).x > left) {
                left = polygon.get(i).x;
            }
        }
        return new PointF(left, top);
    }

    /**
     * Returns the bounding-box corner (smallest x, largest y), where the large-angle sweep starts
     * for every value except NorthEast and NorthWest.
     */
    private PointF topRight(ArrayList<PointF> polygon) {
        float top = polygon.get(0).y;
        float right = polygon.get(0).x;
        for (int i = 1; i < polygon.size(); i++) {
            if (polygon.get(i).y > top) {
                top = polygon.get(i).y;
            }
            if (polygon.get(i).x < right) {
                right = polygon.get(i).x;
            }
        }
        return new PointF(right, top);
    }

    /**
     * Returns the bounding-box corner (largest x, smallest y), where the large-angle sweep starts
     * for NorthEast and NorthWest.
     */
    private PointF botLeft(ArrayList<PointF> polygon) {
        float bot = polygon.get(0).y;
        float left = polygon.get(0).x;
        for (int i = 1; i < polygon.size(); i++) {
            if (polygon.get(i).y < bot) {
                bot = polygon.get(i).y;
            }
            if (polygon.get(i).x > left) {
                left = polygon.get(i).x;
            }
        }
        return new PointF(left, bot);
    }

    /**
     * Returns the bounding-box corner (smallest x, smallest y), where the small-angle sweep starts
     * for NorthEast and NorthWest.
     */
    private PointF botRight(ArrayList<PointF> polygon) {
        float bot = polygon.get(0).y;
        float right = polygon.get(0).x;
        for (int i = 1; i < polygon.size(); i++) {
            if (polygon.get(i).y < bot) {
                bot = polygon.get(i).y;
            }
            if (polygon.get(i).x < right) {
                right = polygon.get(i).x;
            }
        }
        return new PointF(right, bot);
    }

    /**
     * Chooses how far findExtension pushes pass ends: one turningRadius when passes are at least
     * two radii apart, otherwise three. Example: passDistance 10 and turningRadius 4 gives 4 since
     * 10 >= 8, while passDistance 6 gives 12. Both inputs are map-coordinate lengths here, and a
     * turningRadius of 0 always yields 0.
     */
    private static float getExtensionDistance(float passDistance, float turningRadius) {
        float xExtension = turningRadius;
        if (!(passDistance >= turningRadius * 2)) {
            xExtension = turningRadius * 3;
        }
        return xExtension;
    }

    /**
     * Adjusts the ends of two consecutive passes that face each other across a turn. Callers pass
     * the earlier pass as current1/current2 and the newly found pass as previous1/previous2,
     * ordered so current2 and previous2 are the ends to change. Each of those ends is projected
     * perpendicularly onto the other pass's line; depending on which projection falls off its
     * segment, both ends are moved and then shifted by extensionDist along a pass direction, and
     * written back into drawPoints by coordinate match. The moved points are new PointF objects,
     * so the caller's points stay unchanged.
     */
    private void findExtension(PointF current1, PointF current2, PointF previous1, PointF previous2, int rotation, float passDistance, float turningRadius) {
        // Direction perpendicular to the passes, kept within 0..179 for rotations in that range:
        // rotation 0 gives 90, 30 gives 120, 120 gives 30.
        int perRot = (rotation >= 90) ? rotation - 90 : rotation + 90;
        // Offset index 0, so the perpendicular lines pass exactly through current2 and previous2
        // and passDistance has no effect on them.
        int index = 0;
        PointF result1;
        PointF result2;
        float extensionDist = getExtensionDistance(passDistance, turningRadius);
        // Splits extensionDist into x and y parts along the pass direction so the shift has length
        // extensionDist; both parts are non-negative for rotations 0..179 and their signs are
        // chosen below. Example: extensionDist 12 at rotation 30 gives 6 and about 10.39; at
        // rotation 0 the x part is 0 and all 12 goes to y.
        float XExtension = (float) (extensionDist * (Math.sin(Math.toRadians(rotation))));
        float YExtension = (float) (Math.abs(extensionDist * (Math.cos(Math.toRadians(rotation)))));
        // perRot 0 comes from rotation 90, where passes are horizontal and the perpendicular is
        // vertical; findIntersect would divide by tan(0) there, so the vertical helper is used
        // with x taken from the point being projected.
        if (perRot == 0 || perRot == 180) {
            result1 = findIntersectVertical(current2.x, previous1, previous2, index, passDistance
            );
            // result2 is where the vertical through previous2 meets the earlier pass's line.
            result2 = findIntersectVertical(previous2.x, current1, current2, index, passDistance);
        }
        else {
            // result1 is the foot of the perpendicular from current2 on the new pass's line,
            // result2 the foot of the perpendicular from previous2 on the earlier pass's line.
            result1 = findIntersect(current2.x, current2.y, previous1, previous2, index, perRot, passDistance);
            result2 = findIntersect(previous2.x, previous2.y, current1, current2, index, perRot, passDistance);
        }

        // Case where the perpendicular from current2 misses the new pass segment: the new end
        // moves to that foot and the earlier end stays at current2, and both are shifted along the
        // new pass's direction from previous1 to previous2.
        if (! isInSegment(result1, previous1, previous2)) {
            // Only a strictly positive difference shifts toward +x; zero or negative shifts toward
            // -x, and y is decided the same way below.
            if (previous2.x-previous1.x > 0) {
                result1.x += XExtension;
                result2.x = current2.x + XExtension;
            }
            else {
                result1.x -= XExtension;
                result2.x = current2.x - XExtension;
            }
            if (previous2.y-previous1.y > 0) {
                result1.y += YExtension;
                result2.y = current2.y + YExtension;
            }
            else {
                result1.y -= YExtension;
                result2.y = current2.y - YExtension;
            }
            // Rewrites drawPoints by reprojecting each stored LatLng and comparing it with
            // previous2 and current2 by exact PointF equality, so only entries whose round trip
            // reproduces those coordinates are replaced; any number of matches, including none, is
            // possible.
            for (int i = 0; i < drawPoints.size(); i++) {
                if (Projection.getAbsoluteMapCoordinateFromLatLng(drawPoints.get(i), null).equals(previous2)) {
                    drawPoints.set(i, (LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(result1));
                }
                if (Projection.getAbsoluteMapCoordinateFromLatLng(drawPoints.get(i), null).equals(current2)) {
                    drawPoints.set(i, (LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(result2));
                }
            }
        }
        else if (! isInSegment(result2, current1, current2)) {
            // Case where current2's perpendicular lands on the new pass but previous2's misses the
            // earlier one: the earlier end moves to that foot and the new end stays at previous2,
            // both shifted along the earlier pass's direction from current1 to current2; here a
            // zero difference counts as positive.
            if (current2.x-current1.x >= 0) {
                result2.x += XExtension;
                result1.x = previous2.x + XExtension;
            }
            else {
                result2.x -= XExtension;
                result1.x = previous2.x - XExtension;
            }
            if (current2.y-current1.y >= 0) {
                result2.y += YExtension;
                result1.y = previous2.y + YExtension;
            }
            else {
                result2.y -= YExtension;
                result1.y = previous2.y - YExtension;
            }
            // Same coordinate-matched replacement as above, checking current2 before previous2.
            for (int i = 0; i < drawPoints.size(); i++) {
                if (Projection.getAbsoluteMapCoordinateFromLatLng(drawPoints.get(i), null).equals(current2)) {
                    drawPoints.set(i, (LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(result2));
                }
                if (Projection.getAbsoluteMapCoordinateFromLatLng(drawPoints.get(i), null).equals(previous2)) {
                    drawPoints.set(i, (LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(result1));
                }
            }
        }
        else {
            // Case where both perpendiculars land on their segments: each end moves to the
            // projection of the other end, then both shift by extensionDist along the earlier
            // pass's direction.
            if (current2.x-current1.x >= 0) {
                result1.x += XExtension;
                result2.x += XExtension;
            }
            else {
                result1.x -= XExtension;
                result2.x -= XExtension;
            }
            if (current2.y-current1.y >= 0) {
                result1.y += YExtension;
                result2.y += YExtension;
            }
            else {
                result1.y -= YExtension;
                result2.y -= YExtension;
            }
            for (int i = 0; i < drawPoints.size(); i++) {
                if (Projection.getAbsoluteMapCoordinateFromLatLng(drawPoints.get(i), null).equals(current2)) {
                    drawPoints.set(i, (LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(result2));
                }
                if (Projection.getAbsoluteMapCoordinateFromLatLng(drawPoints.get(i), null).equals(previous2)) {
                    drawPoints.set(i, (LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(result1));
                }
            }

        }
    }

    /**
     * Sweep for rotation 0: lines x = referenceX + onRot*passDistance start at an extreme vertex
     * and step across the outline. The reordered outline is walked from both sides at once, j
     * backward and i forward from that vertex, each chain keeping only the edge that straddles the
     * current line, so each step yields at most one crossing per chain. NorthEast and SouthEast
     * start at the rightmost vertex and step left; every other value starts at the leftmost and
     * steps right.
     */
    private void findDrawPointsVertical(int rotation, float passDistance, StartingPoint startingPoint, float turningRadius) {
        if (startingPoint == StartingPoint.NorthEast || startingPoint == StartingPoint.SouthEast) {
            // The rightmost vertex becomes index 0 of the reordered outline and its x becomes
            // referenceX, so the first line passes through it.
            int index = findRight(convert(polygon));
            ArrayList<PointF> reOrderedPolygon = reOrder(convert(polygon), index);

            float referenceX = reOrderedPolygon.get(0).x;

            PointF intersection1 = null;
            PointF intersection2 = null;

            PointF prevIntersection1 = null;
            PointF prevIntersection2 = null;

            int onRot = 0;

            // i walks forward from index 1 and j backward from the last index; the sweep ends when
            // they cross, which happens once every vertex lies behind the line.
            int i = 1;
            int j = reOrderedPolygon.size() - 1;

            // point1–point2 is the current edge on the backward chain and point3–point4 on the
            // forward chain; both start at the reference vertex.
            PointF point1 = reOrderedPolygon.get(0);
            PointF point2 = reOrderedPolygon.get(j);
            PointF point3 = reOrderedPolygon.get(0);
            PointF point4 = reOrderedPolygon.get(i);

            // Counts steps after the first stored pass that reached the extension call; its parity
            // picks which ends findExtension adjusts.
            int counter = 0;


            // NorthEast and SouthEast share this sweep and differ only in which crossing of a pair
            // is stored first.
            if (startingPoint == StartingPoint.NorthEast ) {
                while (i <= j) {
                    // Skips vertices still to the right of the line. Example with referenceX 100,
                    // passDistance 10 and onRot -2: the test is point2.x > 80. point1 trails as
                    // the last skipped vertex, so point1–point2 straddles the line when the loop
                    // stops.
                    while (point2.x - referenceX - onRot * passDistance > 0) {
                        point1 = point2;
                        j--;
                        // The chains have met; point1 and point2 are now the same vertex, which
                        // the equals test below turns into a null crossing.
                        if (j < i) {
                            break;
                        }
                        point2 = reOrderedPolygon.get(j);
                    }

                    // The old crossing is saved before being replaced; prevIntersection1 stays
                    // null until this chain has produced one.
                    if (! point1.equals(point2)) {
                        if (intersection1 != null) {
                            prevIntersection1 = intersection1;
                        }
                        intersection1 = findIntersectVerticalForLineSegment(referenceX, point1, point2, onRot, passDistance);
                    }
                    else {
                        intersection1 = null;
                    }

                    // Same advance on the forward chain, mirrored with i increasing.
                    while (point4.x - referenceX - onRot * passDistance > 0) {
                        point3 = point4;
                        i++;
                        if (i > j) {
                            break;
                        }
                        point4 = reOrderedPolygon.get(i);
                    }
                    if (! point3.equals(point4)) {
                        if (intersection2 != null) {
                            prevIntersection2 = intersection2;
                        }
                        intersection2 = findIntersectVerticalForLineSegment(referenceX, point3, point4, onRot, passDistance);
                    }
                    else {
                        // This branch also saves the last crossing into prevIntersection2 before
                        // clearing it, which the backward chain's branch does not do for
                        // prevIntersection1.
                        if (intersection2 != null) {
                            prevIntersection2 = intersection2;
                        }
                        intersection2 = null;
                    }

                    // A pass is produced only when both chains found a crossing on this step.
                    if (intersection1 != null && intersection2 != null) {
                        // Step 0 is the usual equal case: both chains meet x = referenceX at the
                        // reference vertex itself, so no zero-length pass is stored.
                        if (! intersection1.equals(intersection2)) {
                            // NorthEast stores the smaller-y crossing first; SouthEast below uses
                            // the larger-y one.
                            if (intersection1.y > intersection2.y) {
                                PointF temp = intersection1;
                                intersection1 = intersection2;
                                intersection2 = temp;
                            }
                            // Each pass adds its ordered pair to both lists.
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                        }

                        // Four points mean at least two stored passes, so there is an earlier pass
                        // to pair with.
                        if (drawPoints.size() >= 4) {
                            counter++;
                            // Odd counts adjust the second points of the earlier and new pass,
                            // even counts the first points, so successive turns alternate between
                            // the two sides. Example: the second pass gives counter 1 and joins
                            // the second points; the third gives 2 and joins the first points.
                            if (counter % 2 != 0) {
                                findExtension(prevIntersection1, prevIntersection2, intersection1, intersection2, rotation, passDistance, turningRadius);
                            }
                            else {
                                findExtension(prevIntersection2, prevIntersection1, intersection2, intersection1, rotation, passDistance, turningRadius);
                            }
                        }
                    }


                    // Decrementing onRot moves the line one passDistance to the left.
                    onRot--;
                }
            }
            else {
                // SouthEast: the same sweep as NorthEast above.
                while (i <= j) {
                    while (point2.x - referenceX - onRot * passDistance > 0) {
                        point1 = point2;
                        j--;
                        if (j < i) {
                            break;
                        }
                        point2 = reOrderedPolygon.get(j);
                    }

                    if (! point1.equals(point2)) {
                        if (intersection1 != null) {
                            prevIntersection1 = intersection1;
                        }
                        intersection1 = findIntersectVerticalForLineSegment(referenceX, point1, point2, onRot, passDistance);
                    }
                    else {
                        intersection1 = null;
                    }

                    while (point4.x - referenceX - onRot * passDistance > 0) {
                        point3 = point4;
                        i++;
                        if (i > j) {
                            break;
                        }
                        point4 = reOrderedPolygon.get(i);
                    }
                    if (! point3.equals(point4)) {
                        if (intersection2 != null) {
                            prevIntersection2 = intersection2;
                        }
                        intersection2 = findIntersectVerticalForLineSegment(referenceX, point3, point4, onRot, passDistance);
                    }
                    else {
                        if (intersection2 != null) {
                            prevIntersection2 = intersection2;
                        }
                        intersection2 = null;
                    }

                    if (intersection1 != null && intersection2 != null) {
                        if (! intersection1.equals(intersection2)) {
                            // SouthEast stores the larger-y crossing first.
                            if (intersection1.y < intersection2.y) {
                                PointF temp = intersection1;
                                intersection1 = intersection2;
                                intersection2 = temp;
                            }
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                        }
                        if (drawPoints.size() >= 4) {
                            counter++;
                            if (counter % 2 != 0) {
                                findExtension(prevIntersection1, prevIntersection2, intersection1, intersection2, rotation, passDistance, turningRadius);
                            }
                            else {
                                findExtension(prevIntersection2, prevIntersection1, intersection2, intersection1, rotation, passDistance, turningRadius);
                            }
                        }
                    }

                    onRot--;
                }
            }
        }
        else {
            // NorthWest, SouthWest, the four cardinal values and a null startingPoint all land
            // here: start at the leftmost vertex and step right.
            int index = findLeft(convert(polygon));
            ArrayList<PointF> reOrderedPolygon = reOrder(convert(polygon), index);

            float referenceX = reOrderedPolygon.get(0).x;

            PointF intersection1 = null;
            PointF intersection2 = null;

            PointF prevIntersection1 = null;
            PointF prevIntersection2 = null;

            int onRot = 0;

            int i = 1;
            int j = reOrderedPolygon.size() - 1;

            PointF point1 = reOrderedPolygon.get(0);
            PointF point2 = reOrderedPolygon.get(j);
            PointF point3 = reOrderedPolygon.get(0);
            PointF point4 = reOrderedPolygon.get(i);

            int counter = 0;


            // NorthWest stores the smaller-y crossing first; all other values in this branch use
            // the larger-y one.
            if (startingPoint == StartingPoint.NorthWest) {
                while (i <= j) {
                    // Mirror of the leftward test: skips vertices still left of the line, e.g.
                    // referenceX 100, passDistance 10 and onRot 2 give point2.x < 120.
                    while (point2.x - referenceX - onRot * passDistance < 0) {
                        point1 = point2;
                        j--;
                        if (j < i) {
                            break;
                        }
                        point2 = reOrderedPolygon.get(j);
                    }

                    if (! point1.equals(point2)) {
                        if (intersection1 != null) {
                            prevIntersection1 = intersection1;
                        }
                        intersection1 = findIntersectVerticalForLineSegment(referenceX, point1, point2, onRot, passDistance);
                    }
                    else {
                        intersection1 = null;
                    }

                    while (point4.x - referenceX - onRot * passDistance < 0) {
                        point3 = point4;
                        i++;
                        if (i > j) {
                            break;
                        }
                        point4 = reOrderedPolygon.get(i);
                    }

                    if (! point3.equals(point4)) {
                        if (intersection2 != null) {
                            prevIntersection2 = intersection2;
                        }
                        intersection2 = findIntersectVerticalForLineSegment(referenceX, point3, point4, onRot, passDistance);
                    }
                    else {
                        if (intersection2 != null) {
                            prevIntersection2 = intersection2;
                        }
                        intersection2 = null;
                    }

                    if (intersection1 != null && intersection2 != null) {
                        if (! intersection1.equals(intersection2)) {
                            if (intersection1.y > intersection2.y) {
                                PointF temp = intersection1;
                                intersection1 = intersection2;
                                intersection2 = temp;
                            }
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                        }
                        if (drawPoints.size() >= 4) {
                            counter++;
                            if (counter % 2 != 0) {
                                findExtension(prevIntersection1, prevIntersection2, intersection1, intersection2, rotation, passDistance, turningRadius);
                            }
                            else {
                                findExtension(prevIntersection2, prevIntersection1, intersection2, intersection1, rotation, passDistance, turningRadius);
                            }
                        }
                    }

                    // Incrementing onRot moves the line one passDistance to the right.
                    onRot++;
                }

            }
            else {
                // SouthWest, the cardinal values and null: same sweep with the larger-y crossing
                // stored first.
                while (i <= j) {
                    while (point2.x - referenceX - onRot * passDistance < 0) {
                        point1 = point2;
                        j--;
                        if (j < i) {
                            break;
                        }
                        point2 = reOrderedPolygon.get(j);
                    }

                    if (! point1.equals(point2)) {
                        if (intersection1 != null) {
                            prevIntersection1 = intersection1;
                        }
                        intersection1 = findIntersectVerticalForLineSegment(referenceX, point1, point2, onRot, passDistance);
                    }
                    else {
                        intersection1 = null;
                    }

                    while (point4.x - referenceX - onRot * passDistance < 0) {
                        point3 = point4;
                        i++;
                        if (i > j) {
                            break;
                        }
                        point4 = reOrderedPolygon.get(i);
                    }

                    if (! point3.equals(point4)) {
                        if (intersection2 != null) {
                            prevIntersection2 = intersection2;
                        }
                        intersection2 = findIntersectVerticalForLineSegment(referenceX, point3, point4, onRot, passDistance);
                    }
                    else {
                        if (intersection2 != null) {
                            prevIntersection2 = intersection2;
                        }
                        intersection2 = null;
                    }

                    if (intersection1 != null && intersection2 != null) {
                        if (! intersection1.equals(intersection2)) {
                            if (intersection1.y < intersection2.y) {
                                PointF temp = intersection1;
                                intersection1 = intersection2;
                                intersection2 = temp;
                            }
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                        }
                        if (drawPoints.size() >= 4) {
                            counter++;
                            if (counter % 2 != 0) {
                                findExtension(prevIntersection1, prevIntersection2, intersection1, intersection2, rotation, passDistance, turningRadius);
                            }
                            else {
                                findExtension(prevIntersection2, prevIntersection1, intersection2, intersection1, rotation, passDistance, turningRadius);
                            }
                        }
                    }

                    onRot++;
                }

            }
        }

    }

    /**
     * Sweep for rotations 90..179, where lines have positive slope -1/tan(rotation), nearly
     * horizontal at 90. The line starts at a bounding-box corner and shifts one passDistance at a
     * time: a search loop shifts until the line crosses the outline at two distinct points and
     * stores that pass, then a pass loop stores one pass per shift until a shift finds fewer than
     * two distinct crossings. Each scan tests every edge of a freshly projected outline.
     */
    private void findDrawPointsLargeAngle(int rotation, float passDistance, StartingPoint startingPoint, float turningRadius) {
        PointF intersection1 = null;
        PointF intersection2 = null;

        // Placeholders; both are overwritten at the start of each pass-loop iteration before use.
        PointF prevIntersection1 =  new PointF();
        PointF prevIntersection2 =  new PointF();

        int onRot = 0;

        // Every value but NorthEast and NorthWest, including null, anchors at the (smallest x,
        // largest y) corner and increases onRot. Above 90 the line through that corner touches the
        // bounding box only there, and each increment lowers its y-intercept by
        // passDistance/sin(rotation), moving it into the box.
        if (startingPoint != StartingPoint.NorthEast && startingPoint != StartingPoint.NorthWest) {
            float lineX = topRight(convert(polygon)).x;
            float lineY = topRight(convert(polygon)).y;

            // SouthWest stores the smaller-x crossing first; the branch below (SouthEast, cardinal
            // values, null) stores the larger-x one first.
            if (startingPoint == StartingPoint.SouthWest) {
                // Search loop: both crossings are reset and every edge rescanned at each shift
                // until a shift yields a pair.
                while (intersection1 == null || intersection2 == null) {
                    intersection1 = null;
                    intersection2 = null;
                    // Edge i runs from vertex i to vertex i + 1, with the last vertex wrapping
                    // back to vertex 0.
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        // The first crossing found fills intersection1 and every later one
                        // overwrites intersection2, so with more than two crossings the last edge
                        // in order wins.
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            } else {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                    }
                    // onRot advances before the pair is stored, so after the break it already
                    // holds the next shift the pass loop will scan.
                    onRot++;
                    // If both crossings are equal, as when the line grazes a single vertex,
                    // nothing is stored, yet the search still ends because neither is null, and
                    // the pass loop continues from the next shift with that vertex as the previous
                    // pass.
                    if (intersection1 != null && intersection2 != null) {
                        if (!intersection1.equals(intersection2)) {
                            if (intersection1.x > intersection2.x) {
                                PointF temp = intersection1;
                                intersection1 = intersection2;
                                intersection2 = temp;
                            }
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            break;
                        }
                    }
                }
                // Counts passes that reached the extension call; parity selects the turn side as
                // in the vertical sweep.
                int counter = 0;
                // Runs while the last shift produced two crossings; they are cleared first so a
                // scan that finds none ends the loop.
                while (intersection1 != null && intersection2 != null) {
                    // The last pass is kept so findExtension can pair it with the next one.
                    prevIntersection1 = intersection1;
                    prevIntersection2 = intersection2;
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        // A crossing equal to intersection1, such as the same vertex reported
                        // again by the next edge, is not taken as the second point.
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                            else if (! intersection1.equals(findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance))) {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                        // The scan stops at the first two distinct crossings in edge order;
                        // further crossings of a concave outline on this line are not used.
                        if (intersection1 != null && intersection2 != null) {
                            if (! intersection1.equals(intersection2)) {
                                if (intersection1.x > intersection2.x) {
                                    PointF temp = intersection1;
                                    intersection1 = intersection2;
                                    intersection2 = temp;
                                }
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            }
                            // Same turn-side alternation as in the vertical sweep, from the second
                            // stored pass on.
                            if (drawPoints.size() >= 4) {
                                counter++;
                                if (counter % 2 != 0) {
                                    findExtension(prevIntersection1, prevIntersection2, intersection1, intersection2, rotation, passDistance, turningRadius);
                                }
                                else {
                                    findExtension(prevIntersection2, prevIntersection1, intersection2, intersection1, rotation, passDistance, turningRadius);
                                }
                            }
                            break;
                        }
                    }


                    // Next shift, one passDistance further into the outline.
                    onRot++;
                }

            } else {
                // SouthEast, the cardinal values and null: same scan with the larger-x crossing
                // stored first.
                while (intersection1 == null || intersection2 == null) {
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            } else {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                    }
                    onRot++;
                    if (intersection1 != null && intersection2 != null) {
                        if (!intersection1.equals(intersection2)) {
                            if (intersection1.x < intersection2.x) {
                                PointF temp = intersection1;
                                intersection1 = intersection2;
                                intersection2 = temp;
                            }
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            break;
                        }
                    }
                }
                int counter = 0;
                while (intersection1 != null && intersection2 != null) {
                    prevIntersection1 = intersection1;
                    prevIntersection2 = intersection2;
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                            else if (! intersection1.equals(findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance))) {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                        if (intersection1 != null && intersection2 != null) {
                            if (! intersection1.equals(intersection2)) {
                                if (intersection1.x < intersection2.x) {
                                    PointF temp = intersection1;
                                    intersection1 = intersection2;
                                    intersection2 = temp;
                                }
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            }
                            if (drawPoints.size() >= 4) {
                                counter++;
                                if (counter % 2 != 0) {
                                    findExtension(prevIntersection1, prevIntersection2, intersection1, intersection2, rotation, passDistance, turningRadius);
                                }
                                else {
                                    findExtension(prevIntersection2, prevIntersection1, intersection2, intersection1, rotation, passDistance, turningRadius);
                                }
                            }
                            break;
                        }
                    }


                    onRot++;
                }

            }
        }
        else {
            // NorthEast and NorthWest anchor at the opposite corner (largest x, smallest y) and
            // decrease onRot, which raises the line by passDistance/sin(rotation) per step and
            // sweeps the outline from the other side.
            float lineX = botLeft(convert(polygon)).x;
            float lineY = botLeft(convert(polygon)).y;
            // NorthWest stores the smaller-x crossing first; NorthEast below stores the larger-x
            // one first.
            if (startingPoint == StartingPoint.NorthWest) {
                while (intersection1 == null || intersection2 == null) {
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            } else {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                    }
                    // onRot goes negative here, before the pair check, mirroring the increment in
                    // the other branch.
                    onRot--;
                    if (intersection1 != null && intersection2 != null) {
                        if (!intersection1.equals(intersection2)) {
                            if (intersection1.x > intersection2.x) {
                                PointF temp = intersection1;
                                intersection1 = intersection2;
                                intersection2 = temp;
                            }
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            break;
                        }
                    }
                }
                int counter = 0;
                while (intersection1 != null && intersection2 != null) {
                    prevIntersection1 = intersection1;
                    prevIntersection2 = intersection2;
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                            else if (! intersection1.equals(findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance))) {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                        if (intersection1 != null && intersection2 != null) {
                            if (! intersection1.equals(intersection2)) {
                                if (intersection1.x > intersection2.x) {
                                    PointF temp = intersection1;
                                    intersection1 = intersection2;
                                    intersection2 = temp;
                                }
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            }
                            if (drawPoints.size() >= 4) {
                                counter++;
                                if (counter % 2 != 0) {
                                    findExtension(prevIntersection1, prevIntersection2, intersection1, intersection2, rotation, passDistance, turningRadius);
                                }
                                else {
                                    findExtension(prevIntersection2, prevIntersection1, intersection2, intersection1, rotation, passDistance, turningRadius);                                }
                            }
                            break;
                        }
                    }


                    onRot--;
                }

            } else {
                // NorthEast: same scan as NorthWest with the larger-x crossing first.
                while (intersection1 == null || intersection2 == null) {
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            } else {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                    }
                    onRot--;
                    if (intersection1 != null && intersection2 != null) {
                        if (!intersection1.equals(intersection2)) {
                            if (intersection1.x < intersection2.x) {
                                PointF temp = intersection1;
                                intersection1 = intersection2;
                                intersection2 = temp;
                            }
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            break;
                        }
                    }
                }
                int counter = 0;
                while (intersection1 != null && intersection2 != null) {
                    prevIntersection1 = intersection1;
                    prevIntersection2 = intersection2;
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                            else if (! intersection1.equals(findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance))) {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                        if (intersection1 != null && intersection2 != null) {
                            if (! intersection1.equals(intersection2)) {
                                if (intersection1.x < intersection2.x) {
                                    PointF temp = intersection1;
                                    intersection1 = intersection2;
                                    intersection2 = temp;
                                }
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            }
                            if (drawPoints.size() >= 4) {
                                counter++;
                                if (counter % 2 != 0) {
                                    findExtension(prevIntersection1, prevIntersection2, intersection1, intersection2, rotation, passDistance, turningRadius);
                                }
                                else {
                                    findExtension(prevIntersection2, prevIntersection1, intersection2, intersection1, rotation, passDistance, turningRadius);
                                }
                            }
                            break;
                        }
                    }


                    onRot--;
                }

            }
        }
    }

    /**
     * Sweep for rotations 1..89, where lines have negative slope -1/tan(rotation). Its control
     * flow matches findDrawPointsLargeAngle and only the anchor corners differ. A negative-slope
     * line through the (largest x, largest y) or (smallest x, smallest y) corner meets the
     * bounding box at no other point, so the search starts touching the outline at most at that
     * corner and shifts inward.
     */
    private void findDrawPointsSmallAngle(int rotation, float passDistance, StartingPoint startingPoint, float turningRadius) {
        PointF intersection1 = null;
        PointF intersection2 = null;

        PointF prevIntersection1 =  new PointF();
        PointF prevIntersection2 =  new PointF();

        int onRot = 0;

        if (startingPoint != StartingPoint.NorthEast && startingPoint != StartingPoint.NorthWest) {
            // Every value but NorthEast and NorthWest anchors at (largest x, largest y) and
            // increases onRot, lowering the line each step. Example at rotation 45 with
            // passDistance 1: each step lowers the y-intercept by 1/sin 45 = 1.414, one
            // passDistance measured across the lines.
            float lineX = topLeft(convert(polygon)).x;
            float lineY = topLeft(convert(polygon)).y;

            // SouthWest stores the smaller-x crossing first; the else branch (SouthEast, cardinal
            // values, null) stores the larger-x one first.
            if (startingPoint == StartingPoint.SouthWest) {
                while (intersection1 == null || intersection2 == null) {
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            } else {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                    }
                    onRot++;
                    if (intersection1 != null && intersection2 != null) {
                        if (!intersection1.equals(intersection2)) {
                            if (intersection1.x > intersection2.x) {
                                PointF temp = intersection1;
                                intersection1 = intersection2;
                                intersection2 = temp;
                            }
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            break;
                        }
                    }
                }
                int counter = 0;
                // Pass loop, same as the large-angle one: ends at the first shift that meets fewer
                // than two distinct crossings.
                while (intersection1 != null && intersection2 != null) {
                    prevIntersection1 = intersection1;
                    prevIntersection2 = intersection2;
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                            else if (! intersection1.equals(findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance))) {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                        if (intersection1 != null && intersection2 != null) {
                            if (! intersection1.equals(intersection2)) {
                                if (intersection1.x > intersection2.x) {
                                    PointF temp = intersection1;
                                    intersection1 = intersection2;
                                    intersection2 = temp;
                                }
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            }
                            if (drawPoints.size() >= 4) {
                                counter++;
                                if (counter % 2 != 0) {
                                    findExtension(prevIntersection1, prevIntersection2, intersection1, intersection2, rotation, passDistance, turningRadius);
                                }
                                else {
                                    findExtension(prevIntersection2, prevIntersection1, intersection2, intersection1, rotation, passDistance, turningRadius);
                                }
                            }
                            break;
                        }
                    }


                    onRot++;
                }

            } else {
                // SouthEast, the cardinal values and null: same scan with the larger-x crossing
                // first.
                while (intersection1 == null || intersection2 == null) {
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            } else {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                    }
                    onRot++;
                    if (intersection1 != null && intersection2 != null) {
                        if (!intersection1.equals(intersection2)) {
                            if (intersection1.x < intersection2.x) {
                                PointF temp = intersection1;
                                intersection1 = intersection2;
                                intersection2 = temp;
                            }
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            break;
                        }
                    }
                }
                int counter = 0;
                while (intersection1 != null && intersection2 != null) {
                    prevIntersection1 = intersection1;
                    prevIntersection2 = intersection2;
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                            else if (! intersection1.equals(findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance))) {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                        if (intersection1 != null && intersection2 != null) {
                            if (! intersection1.equals(intersection2)) {
                                if (intersection1.x < intersection2.x) {
                                    PointF temp = intersection1;
                                    intersection1 = intersection2;
                                    intersection2 = temp;
                                }
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            }
                            if (drawPoints.size() >= 4) {
                                counter++;
                                if (counter % 2 != 0) {
                                    findExtension(prevIntersection1, prevIntersection2, intersection1, intersection2, rotation, passDistance, turningRadius);
                                }
                                else {
                                    findExtension(prevIntersection2, prevIntersection1, intersection2, intersection1, rotation, passDistance, turningRadius);
                                }
                            }
                            break;
                        }
                    }


                    onRot++;
                }

            }
        }
        else {
            // NorthEast and NorthWest anchor at (smallest x, smallest y) and decrease onRot,
            // raising the line each step.
            float lineX = botRight(convert(polygon)).x;
            float lineY = botRight(convert(polygon)).y;
            // NorthWest stores the smaller-x crossing first; NorthEast in the else branch stores
            // the larger-x one first.
            if (startingPoint == StartingPoint.NorthWest) {
                while (intersection1 == null || intersection2 == null) {
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            } else {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                    }
                    onRot--;
                    if (intersection1 != null && intersection2 != null) {
                        if (!intersection1.equals(intersection2)) {
                            if (intersection1.x > intersection2.x) {
                                PointF temp = intersection1;
                                intersection1 = intersection2;
                                intersection2 = temp;
                            }
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            break;
                        }
                    }
                }
                int counter = 0;
                // Pass loop with onRot moving negative, otherwise as in the other branches.
                while (intersection1 != null && intersection2 != null) {
                    prevIntersection1 = intersection1;
                    prevIntersection2 = intersection2;
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                            else if (! intersection1.equals(findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance))) {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                        if (intersection1 != null && intersection2 != null) {
                            if (! intersection1.equals(intersection2)) {
                                if (intersection1.x > intersection2.x) {
                                    PointF temp = intersection1;
                                    intersection1 = intersection2;
                                    intersection2 = temp;
                                }
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            }
                            if (drawPoints.size() >= 4) {
                                counter++;
                                if (counter % 2 != 0) {
                                    findExtension(prevIntersection1, prevIntersection2, intersection1, intersection2, rotation, passDistance, turningRadius);
                                }
                                else {
                                    findExtension(prevIntersection2, prevIntersection1, intersection2, intersection1, rotation, passDistance, turningRadius);
                                }
                            }
                            break;
                        }
                    }


                    onRot--;
                }

            } else {
                // NorthEast: same scan with the larger-x crossing first.
                while (intersection1 == null || intersection2 == null) {
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            } else {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                    }
                    onRot--;
                    if (intersection1 != null && intersection2 != null) {
                        if (!intersection1.equals(intersection2)) {
                            if (intersection1.x < intersection2.x) {
                                PointF temp = intersection1;
                                intersection1 = intersection2;
                                intersection2 = temp;
                            }
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                            drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            break;
                        }
                    }
                }
                int counter = 0;
                while (intersection1 != null && intersection2 != null) {
                    prevIntersection1 = intersection1;
                    prevIntersection2 = intersection2;
                    intersection1 = null;
                    intersection2 = null;
                    for (int i = 0; i < polygon.size(); i++) {
                        PointF point1 = convert(polygon).get(i);
                        PointF point2;
                        if (i == polygon.size() - 1) {
                            point2 = convert(polygon).get(0);
                        } else {
                            point2 = convert(polygon).get(i + 1);
                        }
                        if (findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance) != null) {
                            if (intersection1 == null) {
                                intersection1 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                            else if (! intersection1.equals(findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance))) {
                                intersection2 = findIntersectForLineSegments(lineX, lineY, point1, point2, onRot, rotation, passDistance);
                            }
                        }
                        if (intersection1 != null && intersection2 != null) {
                            if (! intersection1.equals(intersection2)) {
                                if (intersection1.x < intersection2.x) {
                                    PointF temp = intersection1;
                                    intersection1 = intersection2;
                                    intersection2 = temp;
                                }
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                intersections.add(Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection1));
                                drawPoints.add((LatLng) Projection.getLatLngFromAbsoluteMapCoorindate(intersection2));
                            }
                            if (drawPoints.size() >= 4) {
                                counter++;
                                if (counter % 2 != 0) {
                                    findExtension(prevIntersection1, prevIntersection2, intersection1, intersection2, rotation, passDistance, turningRadius);
                                }
                                else {
                                    findExtension(prevIntersection2, prevIntersection1, intersection2, intersection1, rotation, passDistance, turningRadius);
                                }
                            }
                            break;
                        }
                    }


                    onRot--;
                }

            }
        }
    }

    /**
     * Entry point returning the pass endpoints for sPolygon. Any integer rotation in degrees is
     * accepted; passDistance and turningRadius are given in the units SphericalUtil.computeOffset
     * takes. The returned list is the drawPoints field itself, so a later call on this instance
     * clears and refills the list a caller still holds.
     */
    public ArrayList<LatLng> findDrawPoints(ArrayList<ILatLng> sPolygon, int rotation, float passDistance, StartingPoint startingPoint, float turningRadius) {
        // Assigned first because the sweepers read the field rather than a parameter.
        this.polygon = sPolygon;
        // Stays 0 when the outline has two or fewer points, in which case passDistance is also
        // left unconverted.
        float turningRadiusMapCoors = 0;
        // Convert pass distance and turning radius from meters to map coordinates
        if (polygon != null && polygon.size() > 2) {
            // Offsets the first vertex by passDistance with heading 0 and takes the Euclidean
            // distance between the two projections; that local scale is then used for the whole
            // outline.
            ILatLng latLng2 = SphericalUtil.computeOffset(polygon.get(0), passDistance, 0);
            PointF point1 = Projection.getAbsoluteMapCoordinateFromLatLng(polygon.get(0), null);
            PointF point2 = Projection.getAbsoluteMapCoordinateFromLatLng(latLng2, null);
            float distx = point1.x - point2.x;
            float disty = point1.y - point2.y;
            // Example: projections (10, 20) and (10, 17) give sqrt(0 + 9) = 3, so passDistance
            // becomes 3 map units.
            passDistance = (float) (Math.sqrt(Math.pow(distx, 2) + Math.pow(disty, 2)));
            // Same measurement for turningRadius, kept in a separate variable because
            // extendStartAndEnd below still needs the unconverted turningRadius.
            point2 = Projection.getAbsoluteMapCoordinateFromLatLng(SphericalUtil.computeOffset(polygon.get(0), turningRadius, 0), null);
            distx = point1.x - point2.x;
            disty = point1.y - point2.y;
            turningRadiusMapCoors = (float) (Math.sqrt(Math.pow(distx, 2) + Math.pow(disty, 2)));
        }




        // Results from any earlier call are cleared, since the sweepers only append.
        intersections.clear();
        drawPoints.clear();
        intersections.clear();

        // Negatives are brought into range by whole turns, e.g. -30 becomes 330.
        while (rotation < 0) {
            rotation += 360;
        }

        // Lines at r and r + 180 form the same set, so only 0..179 matters: 330 becomes 150 and
        // 180 becomes 0.
        rotation = rotation % 180;
        // Rotation 0 means vertical lines, where the tan and sin in findIntersect would be zero.
        if (rotation == 0) {
            findDrawPointsVertical(rotation, passDistance, startingPoint, turningRadiusMapCoors);
        }
        else {
            // 90..179 (positive slope, nearly horizontal at 90) and 1..89 (negative slope) differ
            // in which bounding-box corners anchor the sweep.
            if (rotation >= 90) {
                findDrawPointsLargeAngle(rotation, passDistance, startingPoint, turningRadiusMapCoors);
            }
            else {
                findDrawPointsSmallAngle(rotation, passDistance, startingPoint, turningRadiusMapCoors);
            }
        }

        // The end extension uses the caller's turningRadius, not the map-coordinate value, because
        // it offsets LatLng points through SphericalUtil.
        extendStartAndEnd(turningRadius);

        return drawPoints;
    }


    /**
     * Pushes the first point away from the second, and the last pass's final point away from its
     * partner, by three turning radii; needs at least two points. Pairs are always added together,
     * so the count is even.
     */
    private void extendStartAndEnd(float turningRadius) {
        if (drawPoints.size() > 1) {
            extendPoint(drawPoints.get(0), drawPoints.get(1), turningRadius);
            // A multiple of four means an even number of passes, whose last pass is treated as
            // ending at its first point, so drawPoints[size - 2] is extended; otherwise the last
            // entry is. Examples: 2 points extends [0] and then [1]; 4 points extends [0] and [2];
            // 6 points extends [0] and [5].
            if (drawPoints.size() % 4 == 0) {
                extendPoint(drawPoints.get(drawPoints.size() - 2), drawPoints.get(drawPoints.size() - 1), turningRadius);
            }
            else {
                extendPoint(drawPoints.get(drawPoints.size() - 1), drawPoints.get(drawPoints.size() - 2), turningRadius);
            }
        }
    }
    /**
     * Moves pointToBeExtended three turning radii further along the heading from otherPoint to it,
     * e.g. 15 for a turningRadius of 5, and writes the result back into the same LatLng through
     * SetForReuse, so the list entry changes without being replaced.
     */
    private static void extendPoint(LatLng pointToBeExtended,  LatLng otherPoint, float turningRadius) {
       double heading = SphericalUtil.computeHeading(otherPoint, pointToBeExtended);
       LatLng newPoint = SphericalUtil.computeOffset(pointToBeExtended, (turningRadius*3), heading);
       pointToBeExtended.SetForReuse(newPoint.getLatitude(), newPoint.getLongitude());
    }

}
