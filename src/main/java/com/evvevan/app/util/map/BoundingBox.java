package com.evvevan.app.util.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvevan.app.util.GeometryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * An immutable latitude/longitude box in degrees: north >= south and east >= west for a valid box.
 * Methods that combine boxes return new ones. Parcelable, because OfflineMapDownloadService takes one as an intent extra.
 */
public class BoundingBox implements Parcelable {
	private final double _north;
	private final double _east;
	private final double _south;
	private final double _west;

	/**
	 * The default box is the single point 0,0.
	 */
	public BoundingBox() {
		this(0, 0, 0, 0);
	}

	public BoundingBox(double north, double east, double south, double west) {
		_north = north;
		_east = east;
		_south = south;
		_west = west;
	}

	/**
	 * The box spanned by two corner points, in any order.
	 */
	public BoundingBox(ILatLng a, ILatLng b) {
		this(Math.max(a.getLatitude(), b.getLatitude()), Math.max(a.getLongitude(), b.getLongitude()),
				Math.min(a.getLatitude(), b.getLatitude()), Math.min(a.getLongitude(), b.getLongitude()));
	}

	/**
	 * The smallest box holding all points, or null for an empty list.
	 */
	public static BoundingBox fromLatLngs(List<? extends ILatLng> points) {
		if (points == null || points.isEmpty()) {
			return null;
		}
		double north = -Double.MAX_VALUE, east = -Double.MAX_VALUE;
		double south = Double.MAX_VALUE, west = Double.MAX_VALUE;
		for (ILatLng point : points) {
			north = Math.max(north, point.getLatitude());
			south = Math.min(south, point.getLatitude());
			east = Math.max(east, point.getLongitude());
			west = Math.min(west, point.getLongitude());
		}
		return new BoundingBox(north, east, south, west);
	}

	public static BoundingBox CreateSinglePointBox(ILatLng point) {
		return new BoundingBox(point, point);
	}

	/**
	 * Cuts the box into a grid of pieces no larger than factor degrees on either side, listed row
	 * by row from the south-west. Null for an invalid box or a factor that is not positive.
	 */
	public static List<BoundingBox> split(BoundingBox box, float factor) {
		if (box == null || !box.isValid() || !(factor > 0)) {
			return null;
		}
		int rows = Math.max(1, (int) Math.ceil(box.getLatitudeSpan() / factor));
		int columns = Math.max(1, (int) Math.ceil(box.getLongitudeSpan() / factor));
		double height = box.getLatitudeSpan() / rows;
		double width = box.getLongitudeSpan() / columns;
		List<BoundingBox> result = new ArrayList<>(rows * columns);
		for (int row = 0; row < rows; row++) {
			double south = box._south + row * height;
			double north = row == rows - 1 ? box._north : south + height;
			for (int column = 0; column < columns; column++) {
				double west = box._west + column * width;
				double east = column == columns - 1 ? box._east : west + width;
				result.add(new BoundingBox(north, east, south, west));
			}
		}
		return result;
	}

	public double getLatNorth() {
		return _north;
	}

	public double getLatSouth() {
		return _south;
	}

	public double getLonEast() {
		return _east;
	}

	public double getLonWest() {
		return _west;
	}

	public double getLatitudeSpan() {
		return _north - _south;
	}

	public double getLongitudeSpan() {
		return _east - _west;
	}

	public LatLng getCenter() {
		return new LatLng((_north + _south) / 2, (_east + _west) / 2);
	}

	public LatLng getNortheast() {
		return new LatLng(_north, _east);
	}

	public LatLng getNorthwest() {
		return new LatLng(_north, _west);
	}

	public LatLng getSoutheast() {
		return new LatLng(_south, _east);
	}

	public LatLng getSouthwest() {
		return new LatLng(_south, _west);
	}

	/**
	 * True for a box with north >= south and east >= west within the earth's range.
	 */
	public boolean isValid() {
		return _north >= _south && _east >= _west
				&& _north <= 90 && _south >= -90 && _east <= 180 && _west >= -180;
	}

	/**
	 * Surface area in square meters.
	 */
	public double getArea() {
		return SphericalUtil.EARTH_RADIUS * SphericalUtil.EARTH_RADIUS
				* Math.toRadians(getLongitudeSpan())
				* Math.abs(Math.sin(Math.toRadians(_north)) - Math.sin(Math.toRadians(_south)));
	}

	/**
	 * Edges count as inside.
	 */
	public boolean contains(ILatLng point) {
		return _south <= point.getLatitude() && _north >= point.getLatitude()
				&& _west <= point.getLongitude() && _east >= point.getLongitude();
	}

	public boolean contains(BoundingBox other) {
		return GeometryUtil.contains(this, other);
	}

	/**
	 * Boxes that only share an edge intersect.
	 */
	public boolean intersects(BoundingBox other) {
		return GeometryUtil.intersects(this, other);
	}

	/**
	 * The overlap of both boxes, or null when they do not intersect.
	 */
	public BoundingBox intersect(BoundingBox other) {
		if (!intersects(other)) {
			return null;
		}
		return new BoundingBox(Math.min(_north, other._north), Math.min(_east, other._east),
				Math.max(_south, other._south), Math.max(_west, other._west));
	}

	/**
	 * Grows this box to hold other. The result is the grown box; the changes are the parts of it
	 * this box did not cover (a north and a south strip over the full width, then west and east
	 * strips between them), each cut by split into pieces no larger than factor degrees.
	 */
	public BoundingBoxDiff expand(BoundingBox other, float factor) {
		BoundingBox result = expandTo(other);
		List<BoundingBox> strips = new ArrayList<>(4);
		if (result._north > _north) {
			strips.add(new BoundingBox(result._north, result._east, _north, result._west));
		}
		if (result._south < _south) {
			strips.add(new BoundingBox(_south, result._east, result._south, result._west));
		}
		if (result._west < _west) {
			strips.add(new BoundingBox(_north, _west, _south, result._west));
		}
		if (result._east > _east) {
			strips.add(new BoundingBox(_north, result._east, _south, _east));
		}
		List<BoundingBox> changes = new ArrayList<>();
		for (BoundingBox strip : strips) {
			List<BoundingBox> pieces = split(strip, factor);
			if (pieces != null) {
				changes.addAll(pieces);
			}
		}
		return new BoundingBoxDiff(result, changes);
	}

	public BoundingBox expandTo(ILatLng point) {
		return new BoundingBox(Math.max(_north, point.getLatitude()), Math.max(_east, point.getLongitude()),
				Math.min(_south, point.getLatitude()), Math.min(_west, point.getLongitude()));
	}

	public BoundingBox expandTo(BoundingBox other) {
		return new BoundingBox(Math.max(_north, other._north), Math.max(_east, other._east),
				Math.min(_south, other._south), Math.min(_west, other._west));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof BoundingBox)) {
			return false;
		}
		BoundingBox other = (BoundingBox) o;
		return Double.compare(_north, other._north) == 0 && Double.compare(_east, other._east) == 0
				&& Double.compare(_south, other._south) == 0 && Double.compare(_west, other._west) == 0;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(_north);
		bits = 31 * bits + Double.doubleToLongBits(_east);
		bits = 31 * bits + Double.doubleToLongBits(_south);
		bits = 31 * bits + Double.doubleToLongBits(_west);
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		return "BoundingBox(N " + _north + ", E " + _east + ", S " + _south + ", W " + _west + ")";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(_north);
		out.writeDouble(_east);
		out.writeDouble(_south);
		out.writeDouble(_west);
	}

	public static final Parcelable.Creator<BoundingBox> CREATOR = new Parcelable.Creator<BoundingBox>() {
		@Override
		public BoundingBox createFromParcel(Parcel in) {
			return new BoundingBox(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
		}

		@Override
		public BoundingBox[] newArray(int size) {
			return new BoundingBox[size];
		}
	};
}
