/*
 * Draws merged airspace areas over the map in GL. Each change of view bounds is posted to a shared
 * service's remote thread. Each frame draws whichever of that service's airspaces are visible by
 * default and intersect the current view, using an alpha from fadeFromZoomLevel. The overlay
 * reports itself enabled only when the density-dependent zoom is above 8.
 */
package com.evvevan.app.view.map;

import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.model.airspace.Airspace;
import com.evvevan.app.model.airspace.MergedAirspace;
import com.evvevan.app.model.airspace.MergedAirspaceService;
import com.evvevan.app.util.map.BoundingBox;

public class MergedAirspaceOverlay extends Overlay {
	/**
	 * This is static, so every overlay instance shares the one service that the first constructor
	 * call creates.
	 */
	private static MergedAirspaceService _mergedAirspace;

	/** Configuration */
	private String             TAG               = MergedAirspaceOverlay.class.getSimpleName();
	private boolean            drawAirportRings;
	private boolean            drawArea          = false;

	/** Current drone state */
	private Airspace.AirspaceArea _currentDroneArea;
	private Airspace              _currentDroneAirspace;

	private final float MIN_AIRSPACE_ZOOM = 8.0f; // Zoom level at which airspace starts to render

	public MergedAirspaceOverlay(MapView mapView) {
		super(mapView);
		if (_mergedAirspace == null) _mergedAirspace = new MergedAirspaceService("MergedAirspaceService", mapView);
	}

	@Override public void onViewBoundsChanged(BoundingBox boundingBox, MapView mapView)  { _mergedAirspace.postToRemoteThread(boundingBox); }

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && getDensityDependentZoom() > MIN_AIRSPACE_ZOOM;
	}

	@Override
	public void drawGL(MapGLCanvas c, MapView mapView) {
		BoundingBox mapBounds = mapView.getBoundingBox();

		double alpha = fadeFromZoomLevel(); // scales area fill based on the current zoom level

		for (MergedAirspace airspace : _mergedAirspace.airspaces) {
			// Skips airspaces that are hidden by default or lie wholly outside the view bounds.
			if (airspace.defaultVisiblity && airspace.bounds.intersects(mapBounds)) airspace.drawGL(c, mapView, alpha);
		}
	}

	@Override public void onResume() {}
}
