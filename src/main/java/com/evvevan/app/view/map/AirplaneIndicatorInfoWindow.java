/*
 * Fills an inflated tooltip view with an airplane's id, its distance from the current drone in
 * nautical miles and its heading, then adds the view to the map. open fills the view first, then
 * detaches any earlier copy, then attaches it. Every touch on the view is consumed, and lifting
 * the finger closes it.
 */
package com.evvevan.app.view.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.aircraft.Airplane;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;
import com.evvevan.app.util.map.SphericalUtil;

public class AirplaneIndicatorInfoWindow {
    private String TAG = AirplaneIndicatorInfoWindow.class.getSimpleName();

	private Airplane _airplane;

	private MapView _mapView;
	private boolean _isVisible;
	private View _view;

	public AirplaneIndicatorInfoWindow(int layoutResId, MapView mapView) {
		_mapView = mapView;
		_isVisible = false;

		ViewGroup parent = (ViewGroup)_mapView.getParent();
		LayoutInflater inflater = (LayoutInflater)_mapView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against the map's parent to get layout parameters but not attached; open
		// attaches it.
		_view = inflater.inflate(layoutResId, parent, false);

		_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					close();
				}
				// Returning true consumes every touch, so none reaches the map below.
				return true;
			}
		});
	}

	public AirplaneIndicatorInfoWindow open(Airplane item, ILatLng aPosition, int aOffsetX, int aOffsetY) {

		onOpen(item);
		close(); /* if it was already opened */

		_mapView.addView(_view);
		_isVisible = true;

		return this;
	}

	public void onOpen(Airplane overlayItem){
        this._airplane = overlayItem;
        TextView title = (TextView)_view.findViewById(R.id.tooltip_airplane_title);
        TextView distanceTextView = (TextView)_view.findViewById(R.id.tooltip_airplane_distance);
        TextView headingTextView = (TextView)_view.findViewById(R.id.tooltip_airplane_heading);

        title.setText(_airplane.id);

        // Distance runs from the plane's indicator location to the drone, converted to nautical
        // miles and truncated, so 2.9 nm shows as "2nm".
        double dis = SphericalUtil.computeDistanceBetween(overlayItem.getIndicator().getLocation(), DroneManager.getDrone());
        dis = UnitUtil.metersToNauticalMiles(dis);

        distanceTextView.setText("Distance: " + String.valueOf((int) dis) + "nm");
        headingTextView.setText("Heading: " + String.valueOf(this._airplane.getHeading()) + "\u00B0");
	}

	public AirplaneIndicatorInfoWindow close() {
		// The visibility flag makes close do nothing when the view is not attached, so calling it
		// twice has no further effect.
		if (_isVisible) {
			_isVisible = false;
			((ViewGroup)_view.getParent()).removeView(_view);
		}

		return this;
	}
}
