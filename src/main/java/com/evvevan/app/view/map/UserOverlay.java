/*
 * Draws the user's location and an offscreen indicator from the shared UserLocation instance,
 * repainting whenever it reports a change. Enabling or starting registers the listener and plots
 * the location. Disabling or stopping unregisters it, and detaching deplots. Taps and double taps
 * go to the indicator.
 */
package com.evvevan.app.view.map;

import android.os.Bundle;
import android.view.MotionEvent;

import com.evvevan.app.App;
import com.evvevan.app.MapGLCanvas;
import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.UserLocation;

public class UserOverlay extends Overlay implements UserLocation.Listener {

	private OffscreenIndicator _indicatorUser = new OffscreenIndicator(App.Resources.getDrawable(R.drawable.ic_map_offscreen_drone));
	
	public UserOverlay(MapView mapView) {
		super(mapView);
	}
	
	@Override
	public void drawGL(MapGLCanvas c, MapView mapView) {
		//draw marker
		UserLocation user = UserLocation.instance;
		// Nothing is drawn while there is no instance or its fix is invalid.
		if (user != null && user.isValid()) {
			c.drawGeoSprite(R.drawable.ic_map_user, user, -1);
			
			// The indicator gets the location every frame before drawing, so it follows the user.
			_indicatorUser.setLocation(user);
			_indicatorUser.drawGL(c, mapView, R.drawable.ic_map_offscreen_drone, R.drawable.ic_map_user, 0);
		}
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e, MapView map) {
		return _indicatorUser.onDoubleTap(e, map);
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e, MapView map) {
		return _indicatorUser.onSingleTap(e, map);
	}
	
	@Override
	public void onEnable() {
		onStart();
	}
	
	@Override
	public void onDisable() {
		onStop();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {}
	
	@Override
	public void onResume() {}
	
	@Override
	public void onPause() {}
	
	@Override
	public void onStart() {
		UserLocation.addListener(this);
		UserLocation.instance.plot();
	}
	
	@Override
	public void onStop() {
		UserLocation.removeListener(this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle instanceState) {}

	@Override
	public void onDestroy() {}

	@Override
	public void onUserLocationChange(UserLocation userLocation) {
		//just forces repainting of the overlays.
		//the Overlays will take care of positioning them accordingly.
		_mapView.invalidate();
	}
	
	@Override
	public void onDetach(MapView mapView) {
		super.onDetach(mapView);
		
		// Deplotting happens after the base class has detached the overlay.
		UserLocation.instance.deplot();
	}
}
