/*
 * Shows airports from a spatial tree on the GL map, fades them in by zoom, and opens an info
 * window for the airport the user taps. onStart builds an empty tree and starts the service with
 * this overlay, and onViewBoundsChanged hands the new view bounds to that service. add inserts
 * airports while holding a lock on the tree, and drawGL and get search the tree for the visible
 * box. A tap goes from onSingleTapConfirmed through hit testing to the gesture listener, which
 * selects the marker or closes the open tooltip. onStop drops the tree, so drawGL and get check it
 * for null.
 */
package com.evvevan.app.view.map;

import android.util.Log;
import android.view.MotionEvent;

import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.airport.Airport;
import com.evvevan.app.model.airport.AirportService;
import com.evvevan.app.util.Blog;
import com.evvevan.app.util.map.BoundingBox;
import com.evvevan.app.util.map.QuadTree;

import java.util.ArrayList;
import java.util.List;

public class AirportOverlay extends ItemizedIconOverlay {

	private static final String TAG = AirportOverlay.class.getSimpleName();

	/**
	 * Zoom at which minor airports start to fade in; drawGL passes it to getFadeForZoomLevel.
	 */
	static final float MINOR_AIRPORT_MIN_ZOOM = 10f;
	/**
	 * The overlay is enabled only above this zoom, and major airports fade in from it;
	 * fadeFromZoomLevel also measures from it.
	 */
	static final float MAJOR_AIRPORT_MIN_ZOOM = 8f;

	private AirportService _airportService;
	private AirportInfoWindow currentTooltip;
	/**
	 * Loaded airports, indexed by location; null before onStart and after onStop. add and get lock
	 * on this object.
	 */
	public QuadTree<Airport> airports;

	public AirportOverlay(final MapView mapView) {
		super(mapView);
		
		if(_airportService == null) {
			_airportService = new AirportService("AirportService");
		}
		
		// Long presses are consumed with no action. A single tap selects the marker that was hit,
		// or closes the open tooltip when given null, which activateSelectedItems passes when no
		// marker accepted the tap.
		mOnItemGestureListener = new OnItemGestureListener<Marker>() {

			@Override
			public boolean onItemLongPress(final int index, final Marker item) {
				return true;
			}

			@Override
			public boolean onItemSingleTapUp(final int index, final Marker item) {
				if (item != null)
					selectMarker(item);
				else
					closeCurrentTooltip();

				return true;
			}
 
		};
	}
	
	// iterate over items, run task on the first hit-tested item that accepts it;
	// if none accepts, run task with null
	private boolean activateSelectedItems(final MotionEvent event, final MapView mapView, final ActiveItem task) {
		// Unlike the base class version, this one ends by running the task with null when no hit
		// marker accepted it. Here that closes the tooltip. The listener always returns true, so
		// the first hit marker is selected and the loop stops.
		final float x = event.getX();
		final float y = event.getY();

		final List<Marker> markers = get(mapView.getBoundingBox());
		for (int i = 0; i < markers.size(); i++) {
			final Marker item = markers.get(i);
			if (hitTest(mapView, item, x, y)) {
				if (task.run(item)) {
					return true;
				}
			}
		}
		task.run(null);
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(final MotionEvent event, final MapView mapView) {
		return activateSelectedItems(event, mapView, new ActiveItem() {
			@Override
			public boolean run(final Marker item) {
				return onSingleTapUpHelper(0, item, mapView);
			}
		});
	}

	@Override
	protected boolean onSingleTapUpHelper(final int index, final Marker item, final MapView mapView) {
		// Unlike the base helper, this checks for a null listener. The index is ignored by this
		// overlay's listener.
		return ((mOnItemGestureListener == null) ? false : mOnItemGestureListener.onItemSingleTapUp(index, item));
	}

	@Override
	public void onViewBoundsChanged(final BoundingBox bounds, final MapView mapView) {
		// Only forwards the bounds; loading is left to the service's remote thread, and nothing is
		// drawn from here.
		_airportService.postToRemoteThread(bounds);

	}

	@Override
	public boolean isEnabled() {
		// Uses the density-dependent zoom: at 8.0 the overlay is off, and at 8.1 it is on.
		return getDensityDependentZoom() > MAJOR_AIRPORT_MIN_ZOOM;
	}

	@Override
	public double fadeFromZoomLevel() {
		// Clamps the raw zoom minus 8 into 0..1: zoom 8.4 gives 0.4, zoom 7 gives 0, and zoom 10
		// gives 1.
		return Math.max(0.0, Math.min(1.0, _mapView.getZoomLevel() - MAJOR_AIRPORT_MIN_ZOOM));
	}

	@Override
	public void drawGL(final MapGLCanvas canvas, final MapView mapView) {

		if (airports == null)
			return;

		// Major airports (renderPriority 1) and the selected airport take the alpha from the lower
		// threshold, so they show before minor ones, which fade in from zoom 10.
		final double alphaForMajorAirports = getFadeForZoomLevel(MAJOR_AIRPORT_MIN_ZOOM);
		final double alphaForMinorAirports = getFadeForZoomLevel(MINOR_AIRPORT_MIN_ZOOM);

		final BoundingBox bounds = mapView.getBoundingBox();
		final List<Airport> airportsInBounds = airports.search(bounds);
		for (int i = 0; i < airportsInBounds.size(); i++) {
			final Airport airport = airportsInBounds.get(i);
			canvas.drawGeoSprite(airport, (airport.renderPriority == 1) || airport.isSelected() ? alphaForMajorAirports : alphaForMinorAirports);
		}
	}

	@Override
	public List<Marker> get(final BoundingBox bounds) {
		// Returns a new list, so callers can iterate it outside the lock while add changes the
		// tree. The list is empty when there is no tree or no bounds.
		List<Marker> result = new ArrayList<>();

		if (airports == null || bounds == null) {
			return new ArrayList<>();
		}

		// add items from region
		synchronized (airports) {
			final List<Airport> airportsInBounds = airports.search(bounds);
			for (Airport airport : airportsInBounds) {
				result.add(airport);
			}
		}

		return result;
	}

	public void add(final List<Airport> value) {
		synchronized(airports) {
			for (final Airport airport : value)
				airports.add(airport);
		}
	}

	/**
	 * 
	 * If you have a currently open tool tip, close it.
	 */
	public void closeCurrentTooltip() {
		// An exception from close is logged and swallowed before the field is cleared, so
		// currentTooltip stays set in that case.
		try {
			if (currentTooltip != null) {
				currentTooltip.close();
				currentTooltip = null;
			}
		} catch (final Exception e) {
			Blog.e(TAG, e);
		}
	}

	public void selectMarker(final Marker marker) {
		try {
			// Load the info window layout from Resources
			final AirportInfoWindow toolTip = new AirportInfoWindow(
					R.layout.tooltip_airport, _mapView);

			// toolTip is a new object, so it never equals currentTooltip and the block below
			// always runs.
			closeCurrentTooltip();

			if (toolTip != currentTooltip) {
				currentTooltip = toolTip;

				// Opens the window on the marker, centres the map on it and logs its altitude,
				// then binds the marker to the window.
				toolTip.open(marker, marker);
				_mapView.setCenter(marker);

				Log.d(TAG, "Airport: " + marker.getDescription() + " is at alt: "
						+ _mapView.getAltitude(marker) + " meters.");
				toolTip.setBoundMarker(marker);
			}
		} catch (final Exception e) {
			Blog.e(TAG, e);
		}
	}

	@Override
	public void onStart() {
		// Each start creates a new empty tree with fixed bounds, so airports loaded before a stop
		// are gone. The tree exists before the service is started with this overlay.
		airports = new QuadTree<Airport>(-124.7844079, -65.9513812, 24.7433195, 49.3457868);

		_airportService.start(this);
		if(_mapView != null) {
			_mapView.invalidate();
		}
	}

	@Override
	public void onStop() {
		// With the tree cleared, drawGL and get return early until the next onStart.
		this.airports = null;
		_airportService.stop();
	}
}
