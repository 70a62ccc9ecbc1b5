/*
 * Airplane tooltip that inflates a layout, fills it with the plane's id, altitude in feet and
 * ground speed in knots, and pins it to the map above a given position through LatLngViewParams.
 * open fills the views, detaches any earlier copy, then measures the view and attaches it. close
 * detaches the view once, unbinds the marker and calls the onClose hook.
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
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;

public class AirplaneInfoWindow {

	/**
	 * Resource ids looked up by name in setResIds and cached across all instances.
	 */
	static int mTitleId = 0;
	static int mDescriptionId = 0;
	static int mSubDescriptionId = 0;
	static int mImageId = 0;

	private Airplane _airplane;
	private Marker _boundMarker;
	private MapView _mapView;
	private boolean _isVisible;
	private View _view;

	public AirplaneInfoWindow(int layoutResId, MapView mapView) {
		_mapView = mapView;
		_isVisible = false;

		ViewGroup parent = (ViewGroup)_mapView.getParent();
		LayoutInflater inflater = (LayoutInflater)mapView.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_view = inflater.inflate(layoutResId, parent, false);

		// Zero means not yet resolved; if a name is missing, getIdentifier keeps returning 0, so
		// the lookup repeats on each construction.
		if (mTitleId == 0){
			setResIds(mapView.getContext());
		}

		_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					close();
				}
				return true;
			}
		});
	}
	public AirplaneInfoWindow open(Airplane item, ILatLng aPosition) {

		onOpen(item);
		close(); /* if it was already opened */

		/* size the tooltip and place it centered above the position */
		_view.measure(_mapView.getWidth(), _mapView.getHeight());
		int PADDING = (int)UnitUtil.dpToPx(16);
		int HEIGHT_OF_ARROW = (int)UnitUtil.dpToPx(16);

		int w = _view.getMeasuredWidth() + PADDING;
		int h = _view.getMeasuredHeight() + PADDING;
		// Centers the window horizontally on the anchor and lifts its bottom an arrow height above
		// it; for example, a 200 x 100 px view with 16 dp equal to 32 px gives w 232, h 132,
		// offsetX -116 and offsetY -164.
		int offsetX = -(w/2);
		int offsetY = -h - HEIGHT_OF_ARROW;

		MapView.LatLngViewParams params = new MapView.LatLngViewParams(w, h, offsetX, offsetY, aPosition);

		_mapView.addView(_view, params);

		_isVisible = true;
		return this;
	}

	public AirplaneInfoWindow close(){

		if (_isVisible) {
			_isVisible = false;
			((ViewGroup)_view.getParent()).removeView(_view);
			setBoundMarker(null);

			onClose();
		}
		return this;
	}

	public View getView() {
		return this._view;
	}

	public MapView getMapView() {
		return this._mapView;
	}

	public void onOpen(Airplane overlayItem) {
		TextView title = (TextView)_view.findViewById(R.id.tooltip_airplane_title);
		TextView altTextView = (TextView)_view.findViewById(R.id.tooltip_airplane_alt);
        TextView speedTextView = (TextView)_view.findViewById(R.id.tooltip_airplane_speed);

		this._airplane = overlayItem;
		title.setText(_airplane.id);
        // Relative altitude is converted from meters and shown in whole feet, so 1524 m reads
        // "5000ft".
        altTextView.setText(String.format("%.0fft", UnitUtil.mToFt(_airplane.getRelativeAltitude())));
        speedTextView.setText(String.format("%.0fkn", _airplane.getGroundSpeed()));
	}

	public void onClose() {

	}

	public AirplaneInfoWindow setBoundMarker(Marker aBoundMarker) {
		_boundMarker = aBoundMarker;
		return this;
	}

	public Marker getBoundMarker() {
		return _boundMarker;
	}

	static private void setResIds(Context context) {
		String packageName = context.getPackageName();
		mTitleId = context.getResources().getIdentifier("id/tooltip_title", null, packageName);
		mDescriptionId = context.getResources().getIdentifier("id/tooltip_description", null, packageName);
		mSubDescriptionId = context.getResources().getIdentifier("id/tooltip_subdescription", null, packageName);
		mImageId = context.getResources().getIdentifier("id/tooltip_image", null, packageName);
	}

}
