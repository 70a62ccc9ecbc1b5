package com.evvevan.app.util.map;

import android.graphics.PointF;

import com.evvevan.app.model.server.airspace.DrawingPath;
import com.evvevan.app.model.server.airspace.DrawingPathList;

import java.util.ArrayList;

public abstract class Projection {

    public static final int MAXIMUM_ZOOMLEVEL = 22;
    protected static int mTileSize = 256;
    /**
     * Equals 2^-30; it maps Mercator values in the range 0..2^30 onto 0..1.
     */
    static final double convertToNormalizedMercator = Math.pow(2, -30);


    public static double clip(double n, double minValue, double maxValue) {
        return Math.min(Math.max(n, minValue), maxValue);
    }

    /**
     * The zoom level is fractional; at zoom 22 the result is 256 * 2^22 = 2^30, which still fits
     * in an int.
     */
    public static int mapSize(float levelOfDetail) {
        return (int) (mTileSize * Math.pow(2, levelOfDetail));
    }

    /**
     * Converts a point from latitude/longitude WGS-84 coordinates (in degrees)
     * into pixel XY coordinates at a specified level of detail.
     *
     * @param latitude       Latitude of the point, in degrees.
     * @param longitude      Longitude of the point, in degrees.
     * @param levelOfDetail  Level of detail (zoom level).
     */
    public static PointF latLongToPixelXY(double latitude, double longitude,
                                          float levelOfDetail, PointF reuse) {

        // The interval equals max minus min, so out-of-range input wraps back into [-90, 90] and
        // [-180, 180].
        latitude = wrap(latitude, -90, 90, 180);
        longitude = wrap(longitude, -180, 180, 360);

        PointF point;
        if (reuse == null) {
            point = new PointF();
        } else {
            point = reuse;
        }

        // Longitude -180 gives 0, 0 gives 0.5, 180 gives 1.
        double x = (longitude + 180) / 360.0;
        double sinLatitude = Math.sin(latitude * Math.PI / 180);
        // At latitude 90 the divisor is 0 and y becomes infinite; the clip below pins it to the
        // top or bottom row.
        double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);

        float mapSize = mapSize(levelOfDetail);
        point.x = (float) clip(x * mapSize, 0, mapSize - 1);
        point.y = (float) clip(y * mapSize, 0, mapSize - 1);
        return point;
    }


    /**
     * Converts a pixel from pixel XY coordinates at a specified level of detail
     * into latitude/longitude WGS-84 coordinates (in degrees).
     *
     * @param pixelX         X coordinate of the point, in pixels.
     * @param pixelY         Y coordinates of the point, in pixels.
     * @param levelOfDetail  Level of detail (zoom level).
     */
    public static LatLng pixelXYToLatLong(double pixelX, double pixelY,
                                               float levelOfDetail) {
        final double size = mapSize(levelOfDetail);
        double mapSize = size - 1;
        // An interval of size is accepted because wrap allows up to max - min + 1.
        pixelX = wrap(pixelX, 0, mapSize, size);
        pixelY = wrap(pixelY, 0, mapSize, size);

        // x ends up in [-0.5, 0.5), so longitude is 360 * x, within [-180, 180).
        double x = (clip(pixelX, 0, mapSize) / size) - 0.5;
        double y = 0.5 - (clip(pixelY, 0, mapSize) / size);

        // Inverse Mercator; y = 0 at the map centre gives latitude 0.
        double latitude = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI ;
        double longitude = 360 * x;

        return new LatLng(latitude, longitude);
    }

    /**
     * Wrap a value around. eg, if n < min, the returned value will be increased by interval, or if
     * n > max, the returned value will be decreased by interval
     * @param n The input value
     * @param minValue The lower bound (inclusive)
     * @param maxValue The upper bound (inclusive)
     * @param interval The wrap interval (usually maxValue - minValue)
     * @return The input value wrapped to be between minValue and maxValue
     */
    public static double wrap(double n, double minValue, double maxValue, double interval) {
        if (minValue > maxValue) {
            throw new IllegalArgumentException(
                    "minValue must be smaller than maxValue: "
                            + minValue + ">" + maxValue);
        }
        // This allows an interval one larger than the span, as pixelXYToLatLong needs for [0, size
        // - 1].
        if (interval > (maxValue - minValue + 1)) {
            throw new IllegalArgumentException(
                    "interval must be equal or smaller than maxValue-minValue: "
                            + "min: " + minValue + " max:" + maxValue + " int:" + interval);
        }
        // The interval must be positive, or these loops never end for out-of-range n.
        while (n < minValue) {
            n += interval;
        }
        while (n > maxValue) {
            n -= interval;
        }
        return n;
    }

    /**
     * Converts a Mercator point, scaled by 2^30, in place to latitude and longitude.
     * @param in On input in.x and in.y hold the scaled Mercator x and y coordinates. On output
     * in.x holds the latitude and in.y the longitude, both in degrees.
     */
	public static void normalizedMercatorToLatLon(PointF in) {
		// x is read before in.x is overwritten with the latitude below.
		final double normalizedCoorX = in.x * convertToNormalizedMercator - 0.5;
		
		in.x = (float) (90 - 360 * Math.atan(
                Math.exp(-(0.5 - in.y * convertToNormalizedMercator) * 2 * Math.PI))/Math.PI);
		
		in.y = (float) (360 * normalizedCoorX);
	}

	/**
	 * Converts a Mercator point, scaled by 2^30, to latitude and longitude.
	 * @param xin The scaled Mercator x coordinate.
	 * @param yin The scaled Mercator y coordinate.
	 * @return The latitude and longitude in degrees, at float precision.
	 */
	public static LatLng normalizedMercatorToLatLon(double xin, double yin) {
		final double normalizedCoorX = xin * convertToNormalizedMercator - 0.5;

		float  latitude = (float) (90 - 360 * Math.atan(
				Math.exp(-(0.5 - yin * convertToNormalizedMercator) * 2 * Math.PI))/Math.PI);

		float longitude = (float) (360 * normalizedCoorX);

		LatLng converted = new LatLng(latitude, longitude) ;
		return converted;
	}

    /**
     * At zoom 22 the map is 2^30 pixels wide, the same scale as the normalized Mercator input.
     */
    public static PointF getAbsoluteMapCoordinateFromLatLng(ILatLng point, PointF reuse) {
        return latLongToPixelXY(point.getLatitude(), point.getLongitude(), MAXIMUM_ZOOMLEVEL, reuse);
    }

    public static ILatLng getLatLngFromAbsoluteMapCoorindate(PointF coordinate) {
        return pixelXYToLatLong(coordinate.x, coordinate.y, MAXIMUM_ZOOMLEVEL);
    }

	public static ArrayList<double[]> ExtractLatLonsFromPath(DrawingPathList pathlist)
	{

		 // One PointF is reused for every point.
		 PointF p = new PointF(0,0);

         ArrayList<double[]> pathList = new ArrayList<double[]>();
         for (DrawingPath dp : pathlist.paths) {

             // Three doubles per point: latitude, longitude, and an altitude of 0. An empty path
             // gives an empty array.
             double[] latlons = new double[dp.latitudes.size() * 3];

             // The longitudes list must be at least as long as latitudes, or get(i) throws.
             for (int i = 0; i < dp.latitudes.size(); i++) {

             	// The stored longitude is passed as the Mercator x and the latitude as y; the
             	// result goes through float precision.
             	p.x = dp.longitudes.get(i).floatValue();
                p.y = dp.latitudes.get(i).floatValue();

                Projection.normalizedMercatorToLatLon(p);


                 // After the conversion p.x holds the latitude and p.y the longitude.
                 latlons[i * 3 + 0] = p.x;
                 latlons[i * 3 + 1] = p.y;
                 latlons[i * 3 + 2] = 0;
             }
             pathList.add(latlons);
         }

         return pathList;
	}

}
