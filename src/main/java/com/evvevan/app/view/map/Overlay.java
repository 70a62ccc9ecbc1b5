package com.evvevan.app.view.map;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;

import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.view.ActivityLifecycle;

/**
 * Base of everything MapView draws above its tiles and hands touches to. MapView calls the touch
 * callbacks of each enabled overlay in insertion order until one returns true; every callback here
 * declines, and the lifecycle and drawing methods do nothing, so subclasses override only what
 * they need.
 */
public abstract class Overlay implements ActivityLifecycle {

	/** Radius, in dp, within which a touch hits a point on the map. */
	private static final float HIT_RADIUS_DP = 24f;
	/** Density-dependent zoom at which fadeFromZoomLevel starts fading in; the overlays that fade turn on here. */
	private static final float FADE_MIN_ZOOM = 8f;

	protected MapView _mapView;
	private boolean _enabled = true;

	public Overlay(MapView mapView) {
		_mapView = mapView;
	}

	public boolean isEnabled() {
		return _enabled;
	}

	public void setEnabled(boolean enabled) {
		_enabled = enabled;
	}

	public void onEnable() {}

	public void onDisable() {}

	public void onDetach(MapView mapView) {}

	public void drawGL(MapGLCanvas canvas, MapView mapView) {}

	public void onViewBoundsChanged(BoundingBox bounds, MapView mapView) {}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) { return false; }

	public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) { return false; }

	public boolean onSingleTapUp(MotionEvent event, MapView mapView) { return false; }

	public boolean onDoubleTap(MotionEvent event, MapView mapView) { return false; }

	public boolean onDown(MotionEvent event, MapView mapView) { return false; }

	public boolean onLongPress(MotionEvent event, MapView mapView) { return false; }

	public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY, MapView mapView) { return false; }

	public boolean onFling(MotionEvent first, MotionEvent current, float velocityX, float velocityY, MapView mapView) { return false; }

	@Override public void onCreate(Bundle savedInstanceState) {}
	@Override public void onStart() {}
	@Override public void onSaveInstanceState(Bundle outState) {}
	@Override public void onPause() {}
	@Override public void onResume() {}
	@Override public void onStop() {}
	@Override public void onDestroy() {}

	/**
	 * The map's zoom as seen on a 1x screen: the native zoom counts screen pixels, so a denser
	 * screen shows the same area at a zoom log2(density) higher.
	 */
	public float getDensityDependentZoom() {
		float density = _mapView.getResources().getDisplayMetrics().density;
		return _mapView.getZoomLevel() - (float)(Math.log(density) / Math.log(2));
	}

	/** 0 at or below minZoom, rising to 1 one zoom level above it. */
	public double getFadeForZoomLevel(float minZoom) {
		return Math.max(0.0, Math.min(1.0, getDensityDependentZoom() - minZoom));
	}

	public double fadeFromZoomLevel() {
		return fadeFromZoomLevel(0);
	}

	/** The fade from FADE_MIN_ZOOM moved by offset zoom levels. */
	public double fadeFromZoomLevel(int offset) {
		return getFadeForZoomLevel(FADE_MIN_ZOOM + offset);
	}

	/** True when screen point (x, y) lies within the hit radius of position. */
	public static boolean hitTest(MapView mapView, ILatLng position, float x, float y) {
		PointF p = mapView.projectLatLngToPixels(position);
		float radius = HIT_RADIUS_DP * mapView.getResources().getDisplayMetrics().density;
		float dx = p.x - x;
		float dy = p.y - y;
		return dx * dx + dy * dy <= radius * radius;
	}

	public static boolean hitTest(MapView mapView, ILatLng position, MotionEvent event) {
		return hitTest(mapView, position, event.getX(), event.getY());
	}

	public static boolean hitTest(MapView mapView, ILatLng position, MotionEvent event, int pointerIndex) {
		return hitTest(mapView, position, event.getX(pointerIndex), event.getY(pointerIndex));
	}
}
