/*
 * Draws temporary flight restrictions. Each time the visible bounds change, they are posted to a
 * TfrService. Each GL frame then draws the service's restrictions that intersect the current view.
 * The overlay stays disabled at a density-dependent zoom of 7 or below.
 */
package com.evvevan.app.view.map;

import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.model.airspace.TemporaryFlightRestriction;
import com.evvevan.app.model.airspace.TfrService;
import com.evvevan.app.util.map.BoundingBox;

public class TfrOverlay extends Overlay{

	private TfrService _restrictions;
	
	public TfrOverlay(MapView mapView) {
		super(mapView);
		
		_restrictions = new TfrService("TfrService", mapView);
	}
	
	@Override
	public boolean isEnabled(){
		return (super.isEnabled() && getDensityDependentZoom()>7);
	}
	
	@Override
	public void onViewBoundsChanged(BoundingBox view, MapView mapView){
		_restrictions.postToRemoteThread(view);
	}
	
	
	@Override
	public void drawGL(MapGLCanvas c, MapView mapView) {
		for(TemporaryFlightRestriction restriction: _restrictions.flightRestrictions) {
			// Restrictions outside the current view are skipped.
			if (restriction.bounds.intersects(mapView.getBoundingBox())) {
				restriction.drawGL(c, mapView);
		    }
		}
	}

}
