package com.evvevan.app.view.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.evvevan.app.App;
import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.aircraft.Airplane;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;

/**
 * Offscreen indicators are small graphical pointers to targets that exist on
 * the map but are too far from the viewport and currently out of view. This
 * class is responsible for the display and approximate respective locations of
 * these offscreen indicators.
 */
public class OffscreenIndicator {
	private final static String TAG = OffscreenIndicator.class.getSimpleName();
	private static final Drawable DEFAULT_DRAWABLE = App.Resources.getDrawable(R.drawable.ic_map_offscreen_drone);
	private final static float MIN_HIT_BOX_SIDE = UnitUtil.dpToPx(72);
	private final static float MIN_HIT_BOX_RADIUS = UnitUtil.dpToPx(110);
	private final static int HIT_BOX_INSET = Math.min((int) (.5f * (DEFAULT_DRAWABLE.getIntrinsicWidth() - MIN_HIT_BOX_SIDE)), 0);

	private final Drawable drawable;
	private ILatLng _location;
	private Airplane _airplane;
	private Point _reusePoint = new Point();
	private PointF _locationPointF = new PointF();
	private Rect _screenRect = new Rect();
	private float _maximumZoom = 12;

	/**
	 * The tooltip being displayed for this airplane
	 */
	private AirplaneIndicatorInfoWindow _currentTooltip;

	public OffscreenIndicator(Drawable drawable) {
		// Each indicator gets its own Drawable from the shared constant state, so setBounds on one
		// does not move another built from the same resource. The drawable must supply a constant
		// state.
		this.drawable = drawable.getConstantState().newDrawable();
	}

	public OffscreenIndicator(Drawable drawable, ILatLng latLng) {
		this.drawable = drawable.getConstantState().newDrawable();
		_location = latLng;
	}

	public OffscreenIndicator(Airplane airplane, Drawable drawable) {
		this.drawable = drawable.getConstantState().newDrawable();
		_airplane = airplane;
	}

	public OffscreenIndicator() {
		this(DEFAULT_DRAWABLE);
	}

	/**
	 *
	 * @return Maximum zoom level the drawable can be seen at
	 */
	public float getMaximumZoom() {
		return _maximumZoom;
	}

	/**
	 * 
	 * Sets the maximum zoom level at which this offscreen indicator is visible
	 * (not offscreen). Default value: 12.
	 * 
	 * @param maximumZoom
	 */
	public void setMaximumZoom(float maximumZoom) {
		this._maximumZoom = maximumZoom;
	}

	/**
	 * @return the indicator's location
	 */
	public ILatLng getLocation() {
		return _location;
	}

	/**
	 * Update the indicator's location
	 * 
	 * @param point
	 */
	public void setLocation(ILatLng point) {
		_location = point;
	}

	/**
	 * Behavior on receiving onDoubleTap(). If the off-screen indicator was
	 * tapped, the map is centered on its target.
	 * 
	 * @param e
	 * @param mapView
	 * @return true if off-screen indicator was tapped, false otherwise
	 */
	public boolean onDoubleTap(MotionEvent e, MapView mapView) {
		boolean result = false;
		if (_location != null && hitTest(e, mapView)) {
			Blog.d(TAG, "Double tap off screen indicator. Zooming to target.");
			mapView.setCenter(getLocation());
			result = true;
		}
		return result;
	}

	/**
	 * 
	 * Behavior on receiving onSingleTap(). If the off screen indicator was
	 * tapped, open the Tooltip for the Airplane.
	 * 
	 * @param e
	 * @param mapView
	 * @return true if off-screen indicator was tapped, false otherwise
	 */
	public boolean onSingleTap(MotionEvent e, MapView mapView) {
		boolean result = false;
		if (_location != null && hitTest(e, mapView)) {
			Blog.d(TAG, "single tap offscreen indicator.");
			if (_airplane != null) {
				openTooltip(_airplane, _airplane, mapView);
			}
			// The map is centred even when there is no airplane to show a tooltip for.
			mapView.setCenter(getLocation());
			result = true;
		} else {
			// A tap anywhere other than this indicator closes its tooltip.
			closeTooltip();
		}
		return result;
	}

	/**
	 * Test if a tap gesture was within the indicated range
	 * 
	 * @param e
	 * @param mapView
	 * @return true if a distance between event and indicator is less than
	 *         MIN_HIT_BOX_RADIUS
	 */
	public boolean hitTest(MotionEvent e, MapView mapView) {
		double[] intersection = new double[2];
		// The tap is measured against the edge-clamped position, not the true target pixel, so
		// taps must land near the drawn indicator. Callers check that _location is non-null first.
		mapView.projectLatLngToPixels(_location, intersection);
		intersection = GetScreenSpaceLocation(intersection, mapView);
		double tapScreenPosY = e.getY(), droneScreenPosX = intersection[0], screenPosY = intersection[1];
		double deltaX = e.getX() - droneScreenPosX, deltaY = tapScreenPosY - screenPosY;
		// Squared distances are compared to avoid a square root.
		return (deltaX * deltaX + deltaY * deltaY) < (MIN_HIT_BOX_RADIUS * MIN_HIT_BOX_RADIUS);
	}

	/**
	 * Open a InfoWindow for an Airplane
	 * 
	 * @param airplane
	 *            the airplane in question
	 * @param mapView
	 *            the mapView on which to open the InfoWindow
	 */
	public void openTooltip(Airplane airplane, Marker marker, MapView mapView) {
		try {
			AirplaneIndicatorInfoWindow toolTip =
					new AirplaneIndicatorInfoWindow(R.layout.tooltip_airplane_indicator, mapView);

			// Any open tooltip is closed first, so an indicator holds at most one.
			closeTooltip();

			if (toolTip != _currentTooltip) {
				_currentTooltip = toolTip;
				// Shifts the indicator's screen point by the screen rect's top-left corner before
				// converting it back to a map position.
				double[] pos = new double[2];
				mapView.projectLatLngToPixels(_location, pos);
				pos = GetScreenSpaceLocation(pos, mapView);
				_locationPointF.set((float) pos[0] - _screenRect.left, (float) pos[1]
						- _screenRect.top);
				ILatLng position = mapView.projectPixelsToLatLng(_locationPointF);
				Blog.d(TAG, "position: " + position);
				int offsetX = 0, offsetY = 0;
				toolTip.open(airplane, position, offsetX, offsetY);
			}

		} catch (Exception e) {
			Blog.e(TAG, e);
		}
	}

	/**
	 * Close the currently active InfoWindow
	 */
	public void closeTooltip() {
		try {
			if (_currentTooltip != null) {
				// If close() throws, the reference is kept and the error is only logged.
				_currentTooltip.close();
				_currentTooltip = null;
			}
		} catch (Exception e) {
			Blog.e(TAG, e);
		}
	}

	/**
	 * Translate the location to edge screen positions when drone's location is
	 * beyond screen bounds
	 * 
	 * @param screenPos
	 * @param mapView
	 * @return the edge position
	 */
	private double[] GetScreenSpaceLocation(double[] screenPos, MapView mapView) {
		float deltaX = (float) screenPos[0];
		float deltaY = (float) screenPos[1];

		float marginScale = 1.05f;
		float halfWidth = mapView.getWidth() * 0.5f;
		float halfHeight = mapView.getHeight() * 0.5f;

		// Offsets are normalised to -1..1 around the view centre. The larger axis is then scaled
		// to 1/1.05, so the result always lies on a box just inside the view, even for an
		// on-screen target. For example, width 1000 and x 3000 give 5; 5/5.25*0.5+0.5 = 0.976, so
		// x is about 976 px. A target exactly at the centre divides by zero.
		deltaX = (deltaX / halfWidth) - 1.0f;
		deltaY = (deltaY / halfHeight) - 1.0f;

		float maxLength = Math.max(Math.abs(deltaX), Math.abs(deltaY)) * marginScale;
		deltaX = (deltaX / maxLength) * 0.5f + 0.5f;
		deltaY = (deltaY / maxLength) * 0.5f + 0.5f;
		screenPos[0] = deltaX * mapView.getWidth();
		screenPos[1] = deltaY * mapView.getHeight();
		return screenPos;
	}

	/**
	 * Draw a texture when drone's location is beyond screen bounds
	 * 
	 * @param c
	 *            - the GLCanvas upon which to draw
	 * @param mapView
	 *            - the MapView
	 * @param resourceId
	 *            - the resource ID for this OffscreenIndicator's drawable
	 */
	protected void drawGL(MapGLCanvas c, MapView mapView, int resourceId) {
		drawGL(c, mapView, resourceId, -1, 0.0f);
	}

	/**
	 * Draw a texture when drone's location is beyond screen bounds
	 * 
	 * @param c
	 *            - the GLCanvas upon which to draw
	 * @param mapView
	 *            - the MapView
	 * @param resourceId
	 *            - the resource ID for this OffscreenIndicator's drawable
	 * @param cameraResourceId
	 *            - the resource ID for a camera icon on this off-screen
	 *            indicator
	 * @param facingRadians
	 *            - the rotation of the camera icon, in radians
	 */
	protected void drawGL(MapGLCanvas c, MapView mapView, int resourceId, int cameraResourceId,
			float facingRadians) {
		if (_location == null)
			return;
		double[] pos = new double[2];

		ILatLng location = getLocation();
		mapView.projectLatLngToPixels(location, pos);

		float deltaX = (float) pos[0], deltaY = (float) pos[1];

		float halfWidth = mapView.getWidth() * 0.5f;
		float halfHeight = mapView.getHeight() * 0.5f;

		deltaX = (deltaX / halfWidth) - 1.0f;
		deltaY = (deltaY / halfHeight) - 1.0f;

		float maxLength = Math.max(Math.abs(deltaX), Math.abs(deltaY));

		// A target inside the view (both normalised offsets within -1..1) draws nothing.
		if (!(maxLength < 1)) {
			/*
			 * Dealing with out of bounds drone
			 */
			float angle = (float) (Math.atan2(deltaY, deltaX) + Math.PI / 2);
			float marginScale = 1.05f;
			maxLength = maxLength * marginScale;
			deltaX = (deltaX / maxLength) * 0.5f + 0.5f;
			deltaY = (deltaY / maxLength) * 0.5f + 0.5f;

			// deltaX * halfWidth * 2 turns the 0..1 fraction back into pixels, the same as deltaX
			// * width.
			c.drawScreenSprite(resourceId, deltaX * halfWidth * 2, deltaY * halfHeight * 2, -angle,
					-1);

			// -1 means no camera icon; the four-argument overload always passes it.
			if (cameraResourceId != -1) {
				// This is the unit vector from the indicator toward the screen centre, along which
				// the camera icon is pushed inward.
				double lengthDraw = Math.sqrt(Math.pow((halfWidth - deltaX * halfWidth * 2.0), 2)
						+ Math.pow((halfHeight - deltaY * halfHeight * 2.0), 2));
				double offsetXNorm = (halfWidth - deltaX * halfWidth * 2.0) / lengthDraw;
				double offsetYNorm = (halfHeight - deltaY * halfHeight * 2.0) / lengthDraw;

				// finds the width and height of the camera icon
				float camWidth =
						mapView.getContext().getResources().getDrawable(cameraResourceId)
								.getIntrinsicWidth()
								/ 1.3f;
				float camHeight =
						mapView.getContext().getResources().getDrawable(cameraResourceId)
								.getIntrinsicHeight()
								/ 1.3f;

				/*
				 * the scaled width and height of the camera icon are the
				 * distance from the center of the drone icon, towards the
				 * screen center, at which the camera icon is placed
				 */

				float cameraXPos = (float) (deltaX * halfWidth * 2 + (camWidth * offsetXNorm));
				float cameraYPos = (float) (deltaY * halfHeight * 2 + (camHeight * offsetYNorm));

				c.drawScreenSprite(cameraResourceId, cameraXPos, cameraYPos, -facingRadians, -1);

			}

		}
	}

	//
	// Static Tools
	//

	/**
	 * 
	 * Intersection of a line from the rect center to the drawable center, and
	 * the Rect.
	 * 
	 * @param drawable
	 * @param rect
	 * @param point
	 */
	public static void setDrawableAtIntersectionFromRectCenter(Drawable drawable, Rect rect,
			PointF point) {
		// Comparing |dx| * height/width against |dy| picks the side the ray leaves through. For
		// example, with rect 0,0,200,100 and point (400,100): dx 300, dy 50, 150 > 50, so it hits
		// the right side at y = 100*50/300 + 50 = 66.7. The point is overwritten in place. A point
		// at the exact centre yields NaN, and a zero-width rect divides by zero.
		float slope = (float) rect.height() / rect.width();

		int centerX = rect.centerX(), centerY = rect.centerY();
		float pointCenterX = point.x - centerX, pointCenterY = point.y - centerY;

		if (Math.abs(pointCenterX) * slope > Math.abs(pointCenterY)) {
			if (pointCenterX < 0) {
				point.y = (rect.left - centerX) * pointCenterY / pointCenterX + centerY;
				point.x = rect.left;
				setDrawableBoundsOnLeft(drawable, point, rect);
			} else {
				point.y = (rect.right - centerX) * pointCenterY / pointCenterX + centerY;
				point.x = rect.right;
				setDrawableBoundsOnRight(drawable, point, rect);
			}
		} else {
			if (pointCenterY < 0) {
				point.x = (rect.top - centerY) * pointCenterX / pointCenterY + centerX;
				point.y = rect.top;
				setDrawableBoundsOnTop(drawable, point, rect);
			} else {
				point.x = (rect.bottom - centerY) * pointCenterX / pointCenterY + centerX;
				point.y = rect.bottom;
				setDrawableBoundsOnBottom(drawable, point, rect);
			}
		}

	}

	public static void setDrawableBoundsOnBottom(Drawable drawable, PointF point, Rect rect) {
		int ih = drawable.getIntrinsicHeight();
		int iw = drawable.getIntrinsicWidth();

		int left, right, top, bottom;

		// Near a corner, the drawable is clamped so it stays fully inside the rect horizontally.
		// It sits above the bottom edge.
		if (point.x - rect.left < iw * 0.5) {
			left = rect.left;
			right = rect.left + iw;
		} else if (rect.right - point.x < iw * 0.5) {
			left = rect.right - iw;
			right = rect.right;
		} else {
			left = (int) (point.x - iw * 0.5);
			right = (int) (point.x + iw * 0.5);
		}
		top = (int) (point.y - ih);
		bottom = (int) (point.y);
		drawable.setBounds(left, top, right, bottom);
	}

	public static void setDrawableBoundsOnTop(Drawable drawable, PointF point, Rect rect) {
		int ih = drawable.getIntrinsicHeight();
		int iw = drawable.getIntrinsicWidth();

		int left, right, top, bottom;

		// Clamped horizontally like the bottom case, but hangs below the top edge.
		if (point.x - rect.left < iw * 0.5) {
			left = rect.left;
			right = rect.left + iw;
		} else if (rect.right - point.x < iw * 0.5) {
			left = rect.right - iw;
			right = rect.right;
		} else {
			left = (int) (point.x - iw * 0.5);
			right = (int) (point.x + iw * 0.5);
		}
		top = (int) (point.y);
		bottom = (int) (point.y + ih);
		drawable.setBounds(left, top, right, bottom);
	}

	public static void setDrawableBoundsOnRight(Drawable drawable, PointF point, Rect rect) {
		int ih = drawable.getIntrinsicHeight();
		int iw = drawable.getIntrinsicWidth();

		int left, right, top, bottom;

		// The drawable sits left of the right edge and is clamped vertically to stay inside the
		// rect.
		left = (int) (point.x - iw);
		right = (int) (point.x);
		if (point.y - rect.top < ih * 0.5) {
			top = rect.top;
			bottom = rect.top + ih;
		} else if (rect.bottom - point.y < ih * 0.5) {
			top = rect.bottom - ih;
			bottom = rect.bottom;
		} else {
			top = (int) (point.y - ih * 0.5);
			bottom = (int) (point.y + ih * 0.5);
		}
		drawable.setBounds(left, top, right, bottom);
	}

	public static void setDrawableBoundsOnLeft(Drawable drawable, PointF point, Rect rect) {
		int ih = drawable.getIntrinsicHeight();
		int iw = drawable.getIntrinsicWidth();

		int left, right, top, bottom;

		// The drawable sits right of the left edge and is clamped vertically to stay inside the
		// rect.
		left = (int) (point.x);
		right = (int) (point.x + iw);
		if (point.y - rect.top < ih * 0.5) {
			top = rect.top;
			bottom = rect.top + ih;
		} else if (rect.bottom - point.y < ih * 0.5) {
			top = rect.bottom - ih;
			bottom = rect.bottom;
		} else {
			top = (int) (point.y - ih * 0.5);
			bottom = (int) (point.y + ih * 0.5);
		}
		drawable.setBounds(left, top, right, bottom);
	}

	public double calculateAngle(PointF point1, PointF point2) {
		// Returns radians in -pi..pi for the direction from point2 to point1, in screen
		// coordinates where y grows downward.
		double angle = Math.atan2(point1.y - point2.y, point1.x - point2.x);
		return angle;
	}

}
