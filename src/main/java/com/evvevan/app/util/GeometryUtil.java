package com.evvevan.app.util;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evvevan.app.model.server.Bounds;
import com.evvevan.app.model.server.Coordinate;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.LatLng;

/**
 * Geometry routines.
 */
public class GeometryUtil {

  /**
   * Private constructor. This should be a static class.
   */
  private GeometryUtil() { }

  /**
   * Gets a BoundingBox from the protocol buffer Bounds abstraction.
   * @param bounds The protocol buffer bounds.
   * @return A BoundingBox.
   */
  public static BoundingBox boundingBoxFromBound(Bounds bounds) {
    // BoundingBox takes north, east, south, west, the same order boundsOfBounds uses.
    return new BoundingBox(
        bounds.northeast.latitude,
        bounds.northeast.longitude,
        bounds.southwest.latitude,
        bounds.southwest.longitude
    );
}

  /**
   * Gets a protocol buffer Bounds abstraction from a BoundingBox.
   * @param box The BoundingBox to represent.
   * @return Bounds.
   */
  public static Bounds BoundsFromBoundingBox(BoundingBox box) {
    // The first coordinate is built from south and west, the second from north and east, each as
    // latitude then longitude. Near 122 degrees a float step is about 7.6E-6 degrees.
    return new Bounds(
            new Coordinate((float) box.getLatSouth(), (float) box.getLonWest()),
            new Coordinate((float) box.getLatNorth(), (float) box.getLonEast()));
  }

  /**
   * Gets the intersection of two RectF.
   * @param anchor The anchor rectangle used to find the intersection.
   * @param other The other rectangle used to find the intersection.
   * @return A new rectangle representing the intersection.
   * Null if the rectangles do not overlap.
   */
  public static Rect overlap(RectF anchor, RectF other) {
    // RectF.intersect overwrites anchor with the intersection when they overlap, so the caller's
    // rectangle changes. Rectangles that only share an edge do not count and give null.
    if(!anchor.intersect(other)) {
      return null;
    } else {
      float left = other.left > anchor.left ? other.left : anchor.left;
      float top = other.top > anchor.top ? other.top : anchor.top;
      float right = other.right < anchor.right ? other.right : anchor.right;
      float bottom = other.bottom < anchor.bottom ? other.bottom : anchor.bottom;
      // Casts truncate toward zero, e.g. 10.9 becomes 10.
      return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }
  }

  /**
   * Returns true when two bounding boxes intersect.
   */
  public static boolean intersects(BoundingBox box1, BoundingBox box2) {
    // Assumes west <= east and south <= north. Boxes that only touch along an edge count as
    // intersecting.
    return (box1.getLonWest() <= box2.getLonEast() &&
            box1.getLatSouth() <= box2.getLatNorth()) &&
            ((box1.getLonEast() >= box2.getLonWest() &&
              box1.getLatNorth() >= box2.getLatSouth()));
  }

  /**
   * Returns true when box2's bounding box is completely contained by box1.
   */
  public static boolean contains(BoundingBox box1, BoundingBox box2) {
    return (box1.getLonWest() <= box2.getLonWest() &&
            box1.getLonEast() >= box2.getLonEast() &&
            box1.getLatNorth() >= box2.getLatNorth() &&
            box1.getLatSouth() <= box2.getLatSouth());
  }

  /**
   * Returns true when the bounding box contains the latitude and longitude.
   */
  public static boolean contains(BoundingBox bounds, LatLng location) {
    return bounds.getLatSouth() <= location.getLatitude() &&
           bounds.getLatNorth() >= location.getLatitude() &&
           bounds.getLonWest() <= location.getLongitude() &&
           bounds.getLonEast() >= location.getLongitude();
  }

  public static BoundingBox boundsOfBounds(BoundingBox... bounds) {
    // The running box starts inverted, so the first box replaces it: a single box north 10,
    // east 20, south 5, west 15 yields the same box.
    BoundingBox container = new BoundingBox(-Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
    for(BoundingBox next : bounds) {
      double maxX = Math.max(container.getLonEast(), next.getLonEast());
      double maxY = Math.max(container.getLatNorth(), next.getLatNorth());
      double minX = Math.min(container.getLonWest(), next.getLonWest());
      double minY = Math.min(container.getLatSouth(), next.getLatSouth());
      container = new BoundingBox(maxY, maxX, minY, minX);
    }

    return container;
  }

  /**
   * Convert an RectF to a Rect using the integer bounds.
   * @param floater An RectF to convert.
   * @return A Rect.
   */
  public static Rect RectFromRectF(RectF floater) {
    return new Rect(
        (int) floater.left,
        (int) floater.top,
        (int) floater.right,
        (int) floater.bottom
    );
  }

  /**
   * A low number to test for very small differences in LatLng values.
   */
  public static final double MAX_DIFF = 1E-13;

  /**
   * A numeric bias check, for when a difference of a few parts per
   * trillion is insignificant. Useful to avoid with small round off errors.
   * @param latLng1 A latitude and longitude.
   * @param latLng2 A second latitude and longitude.
   * @return True, if the corresponding latitude and longitude values are nearly equal.
   */
  public static boolean almostEqual(ILatLng latLng1, ILatLng latLng2) {
    double latDiff = latLng1.getLatitude() - latLng2.getLatitude();
    double lngDiff = latLng1.getLongitude() - latLng2.getLongitude();

    // Both differences must lie strictly inside ±MAX_DIFF degrees. Near 100 degrees one double
    // step is about 1.4E-14, so only a few rounding steps are tolerated.
    return -MAX_DIFF < latDiff && latDiff < MAX_DIFF && -MAX_DIFF < lngDiff && lngDiff < MAX_DIFF;
  }

  /**
   * Test if a point is within a distance of a line.
   * @param lineStart Line start point.
   * @param lineEnd Line end point.
   * @param point Point to test.
   * @param radius Maximum distance from the line.
   * @return True if the point is near the line.
   */
  public static boolean isPointNearLine(PointF lineStart, PointF lineEnd, PointF point, float radius) {
    return isPointNearLine(lineStart, lineEnd, point.x, point.y, radius);
  }

  /**
   * Test if a point is within a distance of a line.
   * @param lineStart Line start point.
   * @param lineEnd Line end point.
   * @param x Point X.
   * @param y Point Y.
   * @param radius Maximum distance from the line.
   * @return True if the point is near the line.
   */
  public static boolean isPointNearLine(PointF lineStart, PointF lineEnd, float x, float y, float radius) {
    // This is the distance from (x, y) to the infinite line through both points, compared squared
    // to avoid a square root. E.g. line (0,0)-(10,0), point (5,3): numerator -30, and 900 <=
    // 3*3*100, so radius 3 passes.
    float deltaX = lineEnd.x - lineStart.x;
    float deltaY = lineEnd.y - lineStart.y;
    float numerator = deltaY * x - deltaX * y + lineEnd.x * lineStart.y - lineEnd.y * lineStart.x;
    return numerator * numerator <= radius * radius * (deltaY * deltaY + deltaX * deltaX);
  }

  /**
   * Test if a point is within a distance of a line segment.
   * @param lineStart Line start point.
   * @param lineEnd Line end point.
   * @param x Point X.
   * @param y Point Y.
   * @param radius Maximum distance from the line segment.
   * @return True if the point is near the line.
   */
  public static boolean isPointNearLineSegment(PointF lineStart, PointF lineEnd, float x, float y, float radius) {
    // Cheap reject: the point must lie within radius of the axis-aligned box spanning the segment.
    // Past the ends the accepted area has square corners, not round ones.
    if (x + radius < lineStart.x && x + radius < lineEnd.x ||
        x - radius > lineStart.x && x - radius > lineEnd.x ||
        y + radius < lineStart.y && y + radius < lineEnd.y ||
        y - radius > lineStart.y && y - radius > lineEnd.y) {
      return false;
    }

    return isPointNearLine(lineStart, lineEnd, x, y, radius);
  }
}
