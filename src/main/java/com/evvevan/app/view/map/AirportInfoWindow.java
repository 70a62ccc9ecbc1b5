/*
 * Airport tooltip that either inflates its layout or wraps a given view. It fills the view with
 * the airport's name, city and state and phone number, and pins it above a map position through
 * LatLngViewParams. Opening marks the airport selected and closing clears that flag, so the order
 * of steps inside open matters. Lifting a finger on the window closes it.
 */
package com.evvevan.app.view.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvevan.app.MapView;
import com.evvevan.app.R;
import com.evvevan.app.model.airport.Airport;
import com.evvevan.app.util.UnitUtil;
import com.evvevan.app.util.map.ILatLng;

public class AirportInfoWindow {

    private Airport airport;

    /**
     * Resource ids looked up by name and shared by all instances; the inflating constructor fills
     * them while they are still 0.
     */
    static int mTitleId = 0;
	static int mDescriptionId = 0;
	static int mSubDescriptionId = 0;
	static int mImageId = 0;

	private Marker boundMarker;
	private MapView mMapView;
	private boolean mIsVisible;
	private View mView;

	public AirportInfoWindow(int layoutResId, MapView mapView){
		mMapView = mapView;
		mIsVisible = false;

		ViewGroup parent = (ViewGroup)mapView.getParent();
		LayoutInflater inflater = (LayoutInflater)mapView.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(layoutResId, parent, false);

		if (mTitleId == 0){
			setResIds(mapView.getContext());
		}

		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					close();
				}
				return true;
			}
		});
	}

	/**
	 * Wraps a view supplied by the caller instead of inflating one, and does not resolve the
	 * shared resource ids.
	 */
	public AirportInfoWindow(View view, MapView mapView){
		mMapView = mapView;
		mIsVisible = false;

		ViewGroup parent = (ViewGroup)mapView.getParent();
		LayoutInflater inflater = (LayoutInflater)mapView.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = view;

		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					close();
				}
				return true;
			}
		});
	}

	public AirportInfoWindow open(Marker item, ILatLng aPosition){

		// Closing first deselects the previously shown airport; reversing these two calls would
		// make onClose deselect the airport that onOpen had just selected.
		close(); /* if it was already opened */
		onOpen(item);

		/* size the tooltip and place it centered above the position */
		mView.measure(mMapView.getWidth(), mMapView.getHeight());
		int PADDING = (int)UnitUtil.dpToPx(16);
		int HEIGHT_OF_ARROW = (int)UnitUtil.dpToPx(16);

		// Width and height add 16 dp of padding, and the offsets center the window horizontally
		// and place its bottom an arrow height above the anchor; with a measured 180 x 90 px view
		// and 16 dp equal to 48 px, the window is 228 x 138 px at offsets -114 and -186.
		int w = mView.getMeasuredWidth() + PADDING;
		int h = mView.getMeasuredHeight() + PADDING;
		int offsetX = -(w/2);
		int offsetY = -h - HEIGHT_OF_ARROW;

		MapView.LatLngViewParams params =
				new MapView.LatLngViewParams(w, h, offsetX, offsetY, aPosition);
		mMapView.addView(mView, params);


		mIsVisible = true;
		return this;
	}

	public void updatePosition(ILatLng aPosition, int aOffsetX, int aOffsetY){

	}

	public AirportInfoWindow close(){

		if (mIsVisible) {
			// The flag is checked first so that only an attached view is removed and deselected;
			// repeated close calls do nothing.
			mIsVisible = false;
			((ViewGroup)mView.getParent()).removeView(mView);
			setBoundMarker(null);

			onClose();
		}
		return this;
	}

	public View getView() {
		return this.mView;
	}

	public MapView getMapView() {
		return this.mMapView;
	}

	/**
	 * onOpen is called to fill the bubble with the airport's name,
	 * location and phone number, and marks the airport as selected.
	 * @param overlayItem the item which was just tapped / touched
	 */
	public void onOpen(Marker overlayItem) {

		TextView title = (TextView)mView.findViewById(R.id.tooltip_airspace_title);
		TextView descriptionTextView = (TextView)mView.findViewById(R.id.tooltip_airport_description);
		TextView phoneTextView = (TextView)mView.findViewById(R.id.tooltip_airport_phone);

		// The marker must be an Airport; the cast fails for any other Marker.
		this.airport = (Airport) overlayItem;
        this.airport.setSelected(true);
        title.setText(airport.name);
        descriptionTextView.setText(airport.city + ", " + airport.state);
        // A null number and an empty number both show as "Unlisted".
        if (!TextUtils.isEmpty(airport.telephone)) {
            phoneTextView.setText(airport.telephone);
        } else {
            phoneTextView.setText("Unlisted");
        }
	}

	/**onClose is called when the InfoWindow is closed; it deselects the airport.
	 */
	public void onClose(){
        // onClose is public, so it may run before any onOpen has set the airport.
        if(airport != null) {
            this.airport.setSelected(false);
        }
	}

	public AirportInfoWindow setBoundMarker(Marker aBoundMarker){
		boundMarker = aBoundMarker;
		return this;
	}

	public Marker getBoundMarker(){
		return boundMarker;
	}

	/**
	 * set the textview ids from their names
	 */
	static private void setResIds(Context context){
		String packageName = context.getPackageName();
		mTitleId = context.getResources().getIdentifier(
				"id/tooltip_title", null, packageName);
		mDescriptionId = context.getResources().getIdentifier(
				"id/tooltip_description", null, packageName);
		mSubDescriptionId = context.getResources().getIdentifier(
				"id/tooltip_subdescription", null, packageName);
		mImageId = context.getResources().getIdentifier(
				"id/tooltip_image", null, packageName);

	}

}
